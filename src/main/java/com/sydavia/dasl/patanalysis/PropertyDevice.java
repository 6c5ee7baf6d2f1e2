/*
 * Builds the edit form for a device measurement point, fills it from a MeasurementPoint passed as
 * JSON under "Device" in the fragment arguments, and copies the edited values back through
 * fiillMeasurement for a subclass's onSave. onCreateView inflates a layout chosen by the default
 * locale's country, looks up and filters each field, fills them from the parsed point, then wires
 * the footer buttons. Save runs the required-field check first, then a short-name uniqueness query
 * keyed by nodeType, and only then calls onSave; Cancel returns to the Memory view. The last saved
 * test interval is kept in settings and prefills the interval field of the next new form.
 */
package com.sydavia.dasl.patanalysis;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;
import com.sydavia.dasl.patanalysis.Tools.InputFilterProhibitedChars;
import com.sydavia.dasl.patanalysis.Tools.InputFilterValidator;
import com.sydavia.dasl.patanalysis.Tools.OnFocusChangeListenerValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public abstract class PropertyDevice extends FooterMenu {
    /**
     * Only the short name field is protected, so subclasses can read it directly; the other fields
     * reach subclasses only through fiillMeasurement.
     */
    protected EditText m_etShortName;
    private EditText m_etName;
    private EditText m_etMarker;
    private EditText m_etSerialNumber;
    private EditText m_etModel;
    private EditText m_etProductionYear;
    private EditText m_etTestInterval;
    private EditText m_etNominalI;
    private EditText m_etNominalV;
    private EditText m_etNominalP;
    private EditText m_etDescription;
    private EditText m_etAutoTestMetod;
    private EditText m_etNextTest;
    private EditText m_etDescription1;
    private EditText m_etDescription2;
    private EditText m_etDescription3;

    private FooterItem m_btnSave;
    private FooterItem m_btnCancel;

    private View FragmentView;

    private TextView m_tvWarningText;

    /**
     * The spinner holds "---", "I", "II", "III" at positions 0 to 3, and that position is used
     * directly as the stored device class value in both directions.
     */
    private Spinner m_sClass;

    //Variable
    protected MeasurementPoint m_measurementPoint = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A default locale whose country is "NZ" selects the NZ layout; checkRequiredFields
        // repeats the same test so that the test interval becomes required there.
        Boolean isNZ = Locale.getDefault().getCountry().equals("NZ");
        int resLayout = isNZ ? R.layout.fragment_device_property_nz:
            R.layout.fragment_device_property;

        FragmentView = inflater.inflate(resLayout, container, false);
        // Fields must exist before fillElement writes into them and before addEvents attaches
        // listeners to the footer buttons.
        findAllElement();

        Bundle bundle = getArguments();
        if ( bundle != null ) {
            String json = bundle.getString("Device", "");
            // Gson returns null for the empty default string, so arguments without "Device" leave
            // m_measurementPoint null and the form is treated as a new device; fillElement then
            // returns early.
            m_measurementPoint = new Gson().fromJson(json, MeasurementPoint.class);
            // Runs after findAllElement, so for a loaded device its stored test interval replaces
            // the interval prefilled from settings.
            fillElement();
        }
        addEvents();
        isFreeVersion();
        return FragmentView;
    }


    //********************   Private Zone *************************
    private void addEvents() {
        m_btnCancel.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        m_btnSave.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checkRequiredFields returns true when something is missing, so true shows the
                // warning and stops the save.
                if(checkRequiredFields()){
                    DisplayWarningText();
                }else{
                    // -1 is passed when no device was loaded, otherwise the loaded point's id.
                    int deviceID= m_measurementPoint == null ? -1 : m_measurementPoint.getId();
                    Boolean unique = MainActivity.ApplicationContext.getDataAccess().validateNodeShortName(
                            m_etShortName.getText().toString(), deviceID, nodeType());
                    if(unique){
                        // Clearing focus on the three fields that carry an
                        // OnFocusChangeListenerValidator lets whichever of them holds focus run
                        // its listener before onSave reads the values.
                        onDeleteFocus();
                        MainActivity.hideKeyboard(getActivity());
                        onSave();
                    }else{
                        DisplayWarningUniqueText();
                    }
                }
            }
        });
    }

    private void onDeleteFocus(){
        m_etProductionYear.clearFocus();
        m_etTestInterval.clearFocus();
        m_etAutoTestMetod.clearFocus();
    }

    /**
     * Subclasses override this to reuse the form for another node type; the value feeds both the
     * uniqueness query and the "type" string sent to the Memory view in onClose.
     */
    protected DataBaseFields.NodeType nodeType(){
        return DataBaseFields.NodeType.Device;
    }

    private void onClose(){
        MainActivity.hideKeyboard(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString("type", nodeType().toString());
        MainActivity.ApplicationContext.changeView(EViewId.Memory, bundle);
    }

    private Boolean checkRequiredFields(){
        Boolean isNZ = Locale.getDefault().getCountry().equals("NZ");
        // Outside an NZ locale the interval is never required, and a blank one is saved as 12 by
        // fiillMeasurement. Example: name "Drill", short name "D1", interval blank gives true in
        // NZ and false elsewhere.
        Boolean missNextDue = isNZ ?  m_etTestInterval.getText().toString().isEmpty() : false;
        Boolean missShortName = m_etShortName.getText().toString().isEmpty();
        Boolean missName = m_etName.getText().toString().isEmpty();
        return missName || missShortName || missNextDue;
    }

    private void DisplayWarningText() {
        m_tvWarningText.setText(MainActivity.ApplicationContext.getString(R.string.fill_required));
        m_tvWarningText.setVisibility(View.VISIBLE);
    }

    private void DisplayWarningUniqueText() {
        m_tvWarningText.setText(MainActivity.ApplicationContext.getString(R.string.hint_unique));
        m_tvWarningText.setVisibility(View.VISIBLE);
    }

    //********************   Abstract  *************************
    protected abstract void onSave();

    /**
     * Free-text fields get InputFilterProhibitedChars; the numeric fields (production year, test
     * interval, auto test method) each get an InputFilterValidator and an
     * OnFocusChangeListenerValidator built with the numbers given below.
     */
    private void findAllElement() {
        m_footerLayout = (LinearLayout)FragmentView.findViewById(R.id.footerLayout);
        m_btnSave = addButton(Property.FooterButton.Save);
        m_btnSave.button().getBackground().setAlpha(Property.opacity0);
        m_btnCancel = addButton(Property.FooterButton.Cancel);
        m_tvWarningText = (TextView)FragmentView.findViewById(R.id.warningText);
        m_etShortName = (EditText)FragmentView.findViewById(R.id.etShortName);
        m_etShortName.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etName = (EditText)FragmentView.findViewById(R.id.etName);
        m_etName.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etMarker = (EditText)FragmentView.findViewById(R.id.etMaker);
        m_etMarker.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etSerialNumber = (EditText)FragmentView.findViewById(R.id.etSerialNumber);
        m_etSerialNumber.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etModel = (EditText)FragmentView.findViewById(R.id.etModel);
        m_etModel.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etProductionYear = (EditText)FragmentView.findViewById(R.id.etProductionYear);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The production-year filter is built from the calendar year read once, when the form is
        // created.
        m_etProductionYear.setFilters(new InputFilter[] {new InputFilterValidator(thisYear)});
        m_etProductionYear.setOnFocusChangeListener(new OnFocusChangeListenerValidator(1900));
        m_sClass = (Spinner)FragmentView.findViewById(R.id.spinnerClass);
        List<String> spinnerArray =  new ArrayList<String>();
        spinnerArray.add("---");
        spinnerArray.add("I");
        spinnerArray.add("II");
        spinnerArray.add("III");
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(MainActivity.ApplicationContext.getContext(),
                android.R.layout.simple_spinner_item, spinnerArray);
        m_sClass.setAdapter(spinnerAdapter);

        m_etTestInterval = (EditText)FragmentView.findViewById(R.id.etTestInterval);
        m_etTestInterval.setFilters(new InputFilter[] {new InputFilterValidator(99)});
        m_etTestInterval.setOnFocusChangeListener(new OnFocusChangeListenerValidator(1));
        // A stored setting of 0, the default when none has been saved, leaves the field empty.
        // Since fiillMeasurement writes each saved interval back, saving 24 makes the next new
        // form open with 24.
        int testInterval = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.TestInterval, 0);
        if(testInterval != 0)
            m_etTestInterval.setText(String.valueOf(testInterval));

        m_etNominalI = (EditText)FragmentView.findViewById(R.id.etNominalI);
        m_etNominalI.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etNominalV = (EditText)FragmentView.findViewById(R.id.etNominalV);
        m_etNominalV.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etNominalP = (EditText)FragmentView.findViewById(R.id.etNominalP);
        m_etNominalP.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etDescription = (EditText)FragmentView.findViewById(R.id.etDescription);
        m_etDescription.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etAutoTestMetod = (EditText)FragmentView.findViewById(R.id.etAutoTestMetod);
        m_etAutoTestMetod.setFilters(new InputFilter[] {new InputFilterValidator(999)});
        m_etAutoTestMetod.setOnFocusChangeListener(new OnFocusChangeListenerValidator(101));
        // The next-test field gets no filter or listener and is not read by fiillMeasurement; it
        // is only filled from the loaded point.
        m_etNextTest = (EditText)FragmentView.findViewById(R.id.etNextTest);

        m_etDescription1 = (EditText)FragmentView.findViewById(R.id.etDescription1);
        m_etDescription1.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etDescription2 = (EditText)FragmentView.findViewById(R.id.etdescription2);
        m_etDescription2.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
        m_etDescription3 = (EditText)FragmentView.findViewById(R.id.etdescription3);
        m_etDescription3.setFilters(new InputFilter[] {new InputFilterProhibitedChars()});
    }

    /**
     * Copies every form value into the given point and returns that same object, so a fresh or the
     * loaded point can be passed. Text fields are stored as entered; only production year and test
     * interval are parsed.
     */
    protected MeasurementPoint fiillMeasurement(MeasurementPoint newDevice){

        newDevice.setName(m_etName.getText().toString());
        newDevice.setShortName(m_etShortName.getText().toString());
        newDevice.setMaker(m_etMarker.getText().toString());
        newDevice.setSerialNumber(m_etSerialNumber.getText().toString());
        newDevice.setModel(m_etModel.getText().toString());

        // An empty or non-numeric year makes Integer.valueOf throw, so -1 is stored; fillElement
        // shows only years above 0, so the field comes back blank.
        int madeYear = -1;
        try {
            madeYear = Integer.valueOf(m_etProductionYear.getText().toString());
        }catch (Exception ignored){}
        newDevice.setMadeYear(madeYear);

        // An empty or unparsable interval falls back to 12.
        int testInterval = 12;
        try {
            testInterval = Integer.valueOf(m_etTestInterval.getText().toString());
        }catch (Exception ignored){}

        // The comparison must run before setTestInterval below, or the point would already hold
        // the new value and refreshNextTest would never run. Example: stored 12, entered 24 calls
        // refreshNextTest(24); entered 12 skips it.
        if(testInterval != newDevice.getTestInterval())
            newDevice.refreshNextTest(testInterval);

        // Stored so that findAllElement prefills the next new form with this interval.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.TestInterval, testInterval);
        newDevice.setTestInterval(testInterval);

        // Spinner position maps straight to the enum, 0 for "---" through 3 for "III", the reverse
        // of setSelection in fillElement.
        DataBaseFields.SaveClassDevice classDevice = DataBaseFields.SaveClassDevice.getEnum(m_sClass.getSelectedItemPosition());
        newDevice.setDeviceClass(classDevice);
        newDevice.setNominalI(m_etNominalI.getText().toString());
        newDevice.setNominalP(m_etNominalP.getText().toString());
        newDevice.setNominalV(m_etNominalV.getText().toString());
        newDevice.setAutoTestMetod(m_etAutoTestMetod.getText().toString());
        newDevice.setDescription(m_etDescription.getText().toString());

        newDevice.setCustom1(m_etDescription1.getText().toString());
        newDevice.setCustom2(m_etDescription2.getText().toString());
        newDevice.setCustom3(m_etDescription3.getText().toString());

        return newDevice;
    }

    private void fillElement() {
        if(m_measurementPoint == null)
            return;
        m_etName.setText(m_measurementPoint.getName());
        m_etShortName.setText(m_measurementPoint.getShortName());
        m_etMarker.setText(m_measurementPoint.getMaker());
        m_etSerialNumber.setText(m_measurementPoint.getSerialNumber());
        m_etModel.setText(m_measurementPoint.getModel());

        // A year of 0 or below, including the -1 written for a missing year, leaves the field
        // blank.
        if (m_measurementPoint.getMadeYear() > 0)
            m_etProductionYear.setText(String.valueOf(m_measurementPoint.getMadeYear()));

        // The pattern comes from the DateFormat string resource.
        SimpleDateFormat sdf = new SimpleDateFormat(MainActivity.ApplicationContext.getString(R.string.DateFormat));

        // getValue must stay within the spinner's positions 0 to 3, or setSelection receives a
        // position the adapter does not have.
        m_sClass.setSelection(m_measurementPoint.getDeviceClass().getValue());
        m_etTestInterval.setText(String.valueOf(m_measurementPoint.getTestInterval()));
        m_etNominalI.setText(m_measurementPoint.getNominalI());
        m_etNominalV.setText(m_measurementPoint.getNominalV());
        m_etNominalP.setText(m_measurementPoint.getNominalP());
        m_etDescription.setText(m_measurementPoint.getDescription());
        m_etAutoTestMetod.setText(m_measurementPoint.getAutoTestMetod());
        // A point without a next test date leaves the field empty instead of formatting null.
        if(m_measurementPoint.getNextTest() != null)
            m_etNextTest.setText(sdf.format(m_measurementPoint.getNextTest()));

        m_etDescription1.setText(m_measurementPoint.getCustom1());
        m_etDescription2.setText(m_measurementPoint.getCustom2());
        m_etDescription3.setText(m_measurementPoint.getCustom3());
    }

    private void isFreeVersion() {
    }

}
