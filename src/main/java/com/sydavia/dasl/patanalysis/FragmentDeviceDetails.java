/*
 * Shows one stored device, lists its saved test sessions, and lets the user open or delete a
 * session or fetch a new one from a connected meter. The device arrives as JSON under the "Device"
 * argument key and is parsed with Gson into m_measurementPoint. Its fields fill the text views,
 * and its id loads the session list from data access. Row selection takes two taps: the first
 * selects a row and enables Delete, and a second tap on the same row opens it. A download
 * registers a receiver on the meter and requests data, then turns the returned MemoryResult into a
 * TestsPoint, stores it on the application context and switches to the save view.
 */
package com.sydavia.dasl.patanalysis;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.sydavia.dasl.patanalysis.Adapters.TestsAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.IDataReceiver;
import com.sydavia.dasl.patanalysis.Communication.Meters.MeterBasicInformation;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.MemoryResult;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.BaseTest;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.EMeasurementType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.IDelta;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.IEC;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.ISub;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.IT;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.RCD;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.RISO;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests.RPE;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.HeaderManager;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IDeltaTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.ISubTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IecTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.ItTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RcdTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RisoTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RpeTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.VisualTestResult;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * findAllElement assigns the inherited m_footerLayout before calling the inherited addButton three
 * times to build the Back, Download and Delete footer items.
 */
public class FragmentDeviceDetails extends FooterMenu {

    /**
     * Root of the inflated layout; every findViewById in this class searches under it.
     */
    private View FragmentView;

    private ListView m_testList;
    private TestsAdapter m_testsAdapter;

    /**
     * The device being shown; it stays null when there are no arguments or the JSON string is
     * empty. It is serialized again into the bundles passed to the next views.
     */
    private MeasurementPoint m_measurementPoint = null;

    /**
     * Created once in findAllElement and not cancelable, so only code can close it; each branch of
     * the download receiver dismisses it.
     */
    private ProgressDialog m_progressDialog;

    /**
     * Position of the selected row in m_testList, or -1 for none. It controls whether Delete is
     * enabled and whether a tap opens a row, and deleteItem resets it to -1.
     */
    private int m_selectedItem = -1;

    private TextView m_tvShortName;
    private TextView m_tvName;
    private TextView m_tvMaker;
    private TextView m_tvModel;
    private TextView m_tvSerialNumber;
    private TextView m_tvProductionYear;
    private TextView m_tvClass;
    private TextView m_tvTestInterval;
    private TextView m_tvNextTest;

    private FooterItem m_btnBack;
    private FooterItem m_download;
    /**
     * Only this footer item is enabled and disabled; Back and Download stay active.
     */
    private FooterItem m_btnDelete;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        FragmentView = inflater.inflate(R.layout.measurement_points_details, container, false);

        setHasOptionsMenu(true);
        // Must come before setEnabledFooterButton, fillElements and reloadList, which all use the
        // views and footer items assigned here.
        findAllElement();
        // On a fresh instance m_selectedItem is -1, so Delete starts disabled.
        setEnabledFooterButton(m_selectedItem != -1);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields "", and Gson returns null for empty input, so fillElements then
            // returns early.
            String txt = bundle.getString("Device", "");
            Gson gson = new Gson();
            m_measurementPoint = gson.fromJson(txt, MeasurementPoint.class);

            fillElements();
        }
        // Loads the session list using the device's id.
        reloadList();
        // Listeners are attached once the list has its adapter.
        addEvents();
        return FragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has returned the view; the title is the current data access
        // path.
        getActivity().setTitle(MainActivity.ApplicationContext.getDataAccess().getPath());
    }

    /**
     * Looks up every view, builds the footer items and the progress dialog, and applies the
     * locale-specific labels.
     */
    private void findAllElement()
    {
        m_footerLayout = FragmentView.findViewById(R.id.footerLayout);
        m_btnBack = addButton(Property.FooterButton.Back);
        m_download = addButton(Property.FooterButton.Download);
        m_btnDelete = addButton(Property.FooterButton.Delete);

        m_testList = FragmentView.findViewById(R.id.testsList);

        m_tvShortName = FragmentView.findViewById(R.id.shortNameValue);
        m_tvName = FragmentView.findViewById(R.id.nameValue);
        m_tvMaker = FragmentView.findViewById(R.id.makerValue);
        m_tvModel = FragmentView.findViewById(R.id.modelValue);
        m_tvSerialNumber = FragmentView.findViewById(R.id.serialNumberValue);
        m_tvProductionYear = FragmentView.findViewById(R.id.productionYearValue);
        m_tvClass = FragmentView.findViewById(R.id.classValue);
        m_tvTestInterval = FragmentView.findViewById(R.id.testIntervalValue);
        m_tvNextTest = FragmentView.findViewById(R.id.nextDateTestValue);

        m_progressDialog = new ProgressDialog(getContext());
        m_progressDialog.setMessage(MainActivity.ApplicationContext.getString(R.string.download));
        m_progressDialog.setCancelable(false);

        // Only for the NZ country code are these two labels replaced with fixed English text;
        // every other locale keeps the layout's text.
        if(Locale.getDefault().getCountry().equals("NZ")){
            TextView m_deviceIDLabel = FragmentView.findViewById(R.id.deviceIDLabel);
            TextView m_deviceNameLabel = FragmentView.findViewById(R.id.deviceNameLabel);

            m_deviceIDLabel.setText("Appliance ID");
            m_deviceNameLabel.setText("Description");
        }
    }

    private void addEvents()
    {
        // Goes back to the Memory view and passes the Device node type under the "type" key.
        m_btnBack.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundles = new Bundle();
                bundles.putString("type", DataBaseFields.NodeType.Device.toString());
                MainActivity.ApplicationContext.changeView(EViewId.Memory ,bundles);
            }
        });

        m_testList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A valid position enables Delete, and -1 disables it and ends handling.
                setEnabledFooterButton(position != -1);

                if(position == -1){
                    return;
                }

                // Two-tap rule: tapping row 2 selects it, tapping row 2 again opens it, and
                // tapping row 4 instead only moves the selection to 4.
                if(m_selectedItem == position){
                    onItemClicked();
                }else{
                    m_selectedItem = position;
                }
            }
        });

        m_download.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFromMeter();
            }
        });

        m_btnDelete.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    /**
     * Asks for confirmation before deleting. The dialog is not cancelable, so the user must
     * choose; Yes calls deleteItem and No only closes it.
     */
    private void showDeleteDialog(){
        new AlertDialog.Builder(this.getContext())
                .setCancelable(false)
                .setTitle(MainActivity.ApplicationContext.getString(R.string.dialog_delete))
                .setMessage(MainActivity.ApplicationContext.getString(R.string.dialog_delete_msg))
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton(MainActivity.ApplicationContext.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteItem();
                    }
                })
                .setNegativeButton(MainActivity.ApplicationContext.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Deletes the selected session from the database, then clears the selection and rebuilds the
     * list.
     */
    private void deleteItem(){
        if(m_selectedItem == -1){
            return;
        }

        // The cast relies on the adapter items being TestsPoint objects.
        TestsPoint selectedItem = (TestsPoint) m_testList.getItemAtPosition(m_selectedItem);

        MainActivity.ApplicationContext.getDataAccess().deleteTest(selectedItem.getID());
        // the deleted row no longer exists, so drop the selection
        m_selectedItem = -1;
        setEnabledFooterButton(false);
        // Builds a new adapter from the database so the removed row disappears.
        reloadList();
    }

    /**
     * Enables or disables the Delete item. Its background alpha is Property.opacity0 when enabled
     * and Property.opacity50 when disabled.
     */
    private void setEnabledFooterButton(Boolean enabled){
        m_btnDelete.layout().setEnabled(enabled);
        m_btnDelete.button().getBackground().setAlpha(enabled ? Property.opacity0 : Property.opacity50);
    }


    /**
     * Opens the selected session. It passes both the device and the session as JSON, using the
     * same "Device" key this fragment reads.
     */
    private void onItemClicked(){
        if(m_selectedItem == -1){
            return;
        }
        TestsPoint selectedItem = (TestsPoint) m_testList.getItemAtPosition(m_selectedItem);

        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString("Device",gson.toJson(m_measurementPoint));
        bundle.putString("TestPoint", gson.toJson(selectedItem));

        MainActivity.ApplicationContext.changeView(EViewId.MemoryDeviceTestList,bundle);
    }

    /**
     * Copies the device into the views. Year, class and next test date are written only when set
     * (year above 0, class not NaN, date not null); otherwise those views keep their layout text.
     * The test interval is always written, including 0.
     */
    private void fillElements() {
        if (m_measurementPoint == null) return;
        m_tvShortName.setText(m_measurementPoint.getShortName());
        m_tvName.setText(m_measurementPoint.getName());
        m_tvMaker.setText(m_measurementPoint.getMaker());
        m_tvModel.setText(m_measurementPoint.getModel());
        m_tvSerialNumber.setText(m_measurementPoint.getSerialNumber());
        if (m_measurementPoint.getMadeYear() > 0)
            m_tvProductionYear.setText(String.valueOf(m_measurementPoint.getMadeYear()));

        if (m_measurementPoint.getDeviceClass() != DataBaseFields.SaveClassDevice.NaN)
            m_tvClass.setText(m_measurementPoint.getDeviceClass().toString());

        m_tvTestInterval.setText(String.valueOf(m_measurementPoint.getTestInterval()));

        // The date pattern comes from a string resource and uses the default locale.
        SimpleDateFormat df = new SimpleDateFormat(MainActivity.ApplicationContext.getString(R.string.DateFormat));
        if(m_measurementPoint.getNextTest()!=null)m_tvNextTest.setText(df.format(m_measurementPoint.getNextTest()));
    }

    /**
     * Creates a new adapter on every call rather than updating the old one, so the list always
     * reflects the current database rows for this device id.
     */
    private void reloadList(){
        m_testsAdapter = new TestsAdapter(this.getContext(),R.layout.tests_element_list,
                MainActivity.ApplicationContext.getDataAccess().getTestPoint(m_measurementPoint.getId()));
        m_testList.setAdapter(m_testsAdapter);
    }

    /**
     * Reads the meter memory and moves to the save view. It refuses and shows an alert unless the
     * header state is Connected and the SerchMeterType preference is false, which is its default.
     * For example, when connected but with that preference true, only the alert appears.
     */
    private void downloadFromMeter(){
        if(MainActivity.ApplicationContext.getHeaderManager().getState() != HeaderManager.EHeaderState.Connected
        || MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.SerchMeterType, Boolean.valueOf(false))){
            showDialogAllert();
            return;
        }

        // Shown before the request is sent; each receiver branch dismisses it.
        m_progressDialog.show();

        // The receiver is set before getData so the reply is delivered to this fragment; it is
        // replaced on each download.
        MainActivity.ApplicationContext.getFetcher().getMeter().setOnDataReceiver(new IDataReceiver() {
            @Override
            public void onDataReceiver(MemoryResult memoryResult) {
                // A null or empty test list means there is nothing to save, so the view does not
                // change.
                if(memoryResult.getTests() == null || memoryResult.getTests().size() == 0){
                    MainActivity.showToast(MainActivity.ApplicationContext.getString(R.string.no_found_test_in_meter));
                    m_progressDialog.dismiss();
                    return;
                }else if(!MainActivity.ApplicationContext.getDataAccess().checkIsNewTest(memoryResult.getTestDate())){
                    MainActivity.showToast(MainActivity.ApplicationContext.getString(R.string.test_already_saved));
                    m_progressDialog.dismiss();
                    return;
                }

                // The built session goes through the application context; the bundle carries only
                // the device.
                MainActivity.ApplicationContext.setTestPointToSave(generateTestPoint(memoryResult));

                Bundle bundles = new Bundle();
                Gson gson = new Gson();
                bundles.putString("Device", gson.toJson(m_measurementPoint));
                m_progressDialog.dismiss();
                MainActivity.ApplicationContext.changeView(EViewId.MemorySaveTestsFromDevice, bundles);
            }
            // Only memory results matter here, so socket messages are ignored.
            @Override public void onSocketMessageReceived(JSONObject Response) { }
        });
        // The no-argument Handler is bound to the looper of the calling thread, which is the UI
        // thread because this runs from a click.
        MainActivity.ApplicationContext.getFetcher().getMeter().getData(new Handler());
    }

    /**
     * Builds a session from the meter result. It sets inspector, meter and overall verdict, adds
     * the measured tests, then adds empty entries for tests that were not made.
     */
    private TestsPoint generateTestPoint(MemoryResult result){
        TestsPoint testPoint = new TestsPoint();
        // The inspector is the Operator preference, or Property.userDefaultValue when it is unset.
        testPoint.setInspector(MainActivity.ApplicationContext.getSettings()
                .getPreferences(Property.Settings.Operator, Property.userDefaultValue));

        MeterBasicInformation info = MainActivity.ApplicationContext.getFetcher().getMeter().getMeterInformation();
        // If the meter has no information, the meter field is left unset; otherwise it reads as
        // name followed by the serial in brackets.
        if(info != null){
            testPoint.setMeter(info.getMeterName() + " ("+ info.getSerialNumber() +")");
        }
        testPoint.setDescription("");

        // The overall verdict comes from the meter's own evaluation, not from the individual
        // tests.
        testPoint.setEvaluate(result.isEvaluate() ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
        testPoint.setTestData(result.getTestDate());

        // Measured tests are added before the not-made placeholders, and this sets the order of
        // the session's test list.
        generateTests(result, testPoint);
        generateNotMadeTests(result.getNotMadeMeasure(), testPoint);
        return testPoint;
    }

    /**
     * Each non-PRCD entry becomes its own result row with verdict, value, limit and the session
     * date. PRCD entries are merged into at most one row per current, and those rows are added
     * last.
     */
    private void generateTests(MemoryResult result, TestsPoint testPoint){
        RcdTestResult rcd10 = null;
        RcdTestResult rcd30 = null;

        // Types without a case here are skipped.
        for (BaseTest test: result.getTests()          ) {
            switch (test._type){
                case VISUAL:
                    VisualTestResult visualTestResult = new VisualTestResult();
                    visualTestResult.setVAL_Verdict(test._evaluate ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
                    visualTestResult.setVAL_DateTime(testPoint.getTestData());
                    testPoint.addToTestList(visualTestResult);
                    break;

                case IEC:
                    IecTestResult iecResult = new IecTestResult();
                    iecResult.setVAL_Verdict(test._evaluate ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
                    iecResult.setVAL_Status(((IEC) test).getIECStatus());
                    iecResult.setVAL_DateTime(testPoint.getTestData());
                    testPoint.addToTestList(iecResult);
                    break;

                case IDELTA:
                    IDeltaTestResult iDeltaTestResult = new IDeltaTestResult();
                    iDeltaTestResult.setVAL_Verdict(test._evaluate ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
                    iDeltaTestResult.setVAL_Idelta_Idelta(((IDelta)test).getValue());
                    iDeltaTestResult.setVAL_Idelta_Idelta_Limit(((IDelta)test).getLimit());
                    iDeltaTestResult.setVAL_DateTime(testPoint.getTestData());
                    testPoint.addToTestList(iDeltaTestResult);
                    break;

                case ISUB:
                    ISubTestResult isubTestResult = new ISubTestResult();
                    isubTestResult.setVAL_Verdict(test._evaluate ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
                    isubTestResult.setVAL_ISUB_ISUB(((ISub)test).getValue());
                    isubTestResult.setVAL_ISUB_ISUB_Limit(((ISub)test).getLimit());
                    isubTestResult.setVAL_DateTime(testPoint.getTestData());
                    testPoint.addToTestList(isubTestResult);
                    break;

                case IT:
                    ItTestResult itTestResult = new ItTestResult();
                    itTestResult.setVAL_Verdict(test._evaluate ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
                    itTestResult.setVAL_It_It(((IT)test).getValue());
                    itTestResult.setVAL_It_It_Limit(((IT)test).getLimit());
                    itTestResult.setVAL_DateTime(testPoint.getTestData());
                    testPoint.addToTestList(itTestResult);
                    break;

                // The two RISO cases differ only in the voltage label written to the row.
                case RISO_250V:
                    RisoTestResult riso250Result = new RisoTestResult();
                    riso250Result.setVAL_Verdict(test._evaluate ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
                    riso250Result.setVAL_RISO_RISO(((RISO)test).getValue());
                    riso250Result.setVAL_RISO_RISO_Limit(((RISO)test).getLimit());
                    riso250Result.setVAL_RISO_Un("250 V");
                    riso250Result.setVAL_DateTime(testPoint.getTestData());
                    testPoint.addToTestList(riso250Result);
                    break;

                case RISO_500V:
                    RisoTestResult riso500Result = new RisoTestResult();
                    riso500Result.setVAL_Verdict(test._evaluate ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
                    riso500Result.setVAL_RISO_RISO(((RISO)test).getValue());
                    riso500Result.setVAL_RISO_RISO_Limit(((RISO)test).getLimit());
                    riso500Result.setVAL_RISO_Un("500 V");
                    riso500Result.setVAL_DateTime(testPoint.getTestData());
                    testPoint.addToTestList(riso500Result);
                    break;

                // The two RPE cases differ only in the current label written to the row.
                case RPE_200MA:
                    RpeTestResult rpe200Result = new RpeTestResult();
                    rpe200Result.setVAL_Verdict(test._evaluate ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
                    rpe200Result.setVAL_RPE_RPE(((RPE)test).getValue());
                    rpe200Result.setVAL_RPE_RPE_Limit(((RPE)test).getLimit());
                    rpe200Result.setVAL_RPE_In("200 mA");
                    rpe200Result.setVAL_DateTime(testPoint.getTestData());
                    testPoint.addToTestList(rpe200Result);
                    break;

                case RPE_10A:
                    RpeTestResult rpe10Result = new RpeTestResult();
                    rpe10Result.setVAL_Verdict(test._evaluate ? DataBaseFields.EvaluateValue.EvaluateValue_Good : DataBaseFields.EvaluateValue.EvaluateValue_Bad);
                    rpe10Result.setVAL_RPE_RPE(((RPE)test).getValue());
                    rpe10Result.setVAL_RPE_RPE_Limit(((RPE)test).getLimit());
                    rpe10Result.setVAL_RPE_In("10 A");
                    rpe10Result.setVAL_DateTime(testPoint.getTestData());
                    testPoint.addToTestList(rpe10Result);
                    break;

                // The first 10 mA entry creates the row with a good verdict; later entries fill
                // further time fields of the same row. For example, the entries 0° 1x, 0° 5x, 180°
                // 1x and 180° 5x fill four fields of one row. A second entry for the same field
                // overwrites the first.
                case PRCD_10MA:
                    if(rcd10 == null){
                        rcd10 = new RcdTestResult();
                        rcd10.setVAL_DateTime(testPoint.getTestData());
                        rcd10.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Good);
                    }

                    // The verdict is good only while every PRCD 10 mA entry in the meter's list
                    // passed. Any failed entry makes the stored verdict bad.
                    if(!test._evaluate){
                        rcd10.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Bad);
                    }

                    // Phase180 selects the negative fields and otherwise the positive ones; Is5x
                    // picks the 5x time slot over the 1x slot.
                    if(((RCD)test).getPhase180()){
                        if(((RCD)test).getIs5x()){
                            rcd10.setVAL_RCD_taSinNegative5x(((RCD)test).getTime());
                        }else{
                            rcd10.setVAL_RCD_taSinNegative1x(((RCD)test).getTime());
                        }
                        rcd10.setVAL_RCD_IaSinNegative("10 mA");
                    }else {
                        if(((RCD)test).getIs5x()){
                            rcd10.setVAL_RCD_taSinPositive5x(((RCD)test).getTime());
                        }else{
                            rcd10.setVAL_RCD_taSinPositive1x(((RCD)test).getTime());
                        }
                        rcd10.setVAL_RCD_IaSinPositive("10 mA");
                    }
                    break;

                // Same merging as the 10 mA case, into a separate row labelled 30 mA.
                case PRCD_30MA:
                    if(rcd30 == null){
                        rcd30 = new RcdTestResult();
                        rcd30.setVAL_DateTime(testPoint.getTestData());
                        rcd30.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Good);
                    }

                    // As with 10 mA, any failed 30 mA entry leaves this row's verdict bad.
                    if(!test._evaluate){
                        rcd30.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Bad);
                    }

                    if(((RCD)test).getPhase180()){
                        if(((RCD)test).getIs5x()){
                            rcd30.setVAL_RCD_taSinNegative5x(((RCD)test).getTime());
                        }else{
                            rcd30.setVAL_RCD_taSinNegative1x(((RCD)test).getTime());
                        }
                        rcd30.setVAL_RCD_IaSinNegative("30 mA");
                    }else {
                        if(((RCD)test).getIs5x()){
                            rcd30.setVAL_RCD_taSinPositive5x(((RCD)test).getTime());
                        }else{
                            rcd30.setVAL_RCD_taSinPositive1x(((RCD)test).getTime());
                        }
                        rcd30.setVAL_RCD_IaSinPositive("30 mA");
                    }
                    break;
            }
        }

        // The merged rows are added after all other rows, the 10 mA row before the 30 mA row.
        if(rcd10 != null){
            testPoint.addToTestList(rcd10);
        }

        if(rcd30 != null){
            testPoint.addToTestList(rcd30);
        }
    }

    /**
     * Adds an empty result object for each test type the meter reports as not made; no verdict or
     * date is set on them here. RISO 250 V and 500 V each add a RisoTestResult, and the RPE types
     * each add an RpeTestResult. The PRCD types together add one RcdTestResult at most, so
     * [PRCD_10MA, PRCD_30MA, RISO_250V] gives one Rcd row and one Riso row.
     */
    private void generateNotMadeTests(List<EMeasurementType> tests, TestsPoint testPoint){
        boolean rcdAdded = false;
        for (EMeasurementType test: tests        ) {

            switch (test){
                case VISUAL:
                    testPoint.addToTestList(new VisualTestResult());
                    break;

                case IEC:
                    testPoint.addToTestList(new IecTestResult());

                    break;

                case IDELTA:
                    testPoint.addToTestList(new IDeltaTestResult());
                    break;

                case ISUB:
                    testPoint.addToTestList(new ISubTestResult());
                    break;

                case IT:
                    testPoint.addToTestList(new ItTestResult());
                    break;

                case RISO_250V:
                case RISO_500V:
                    testPoint.addToTestList(new RisoTestResult());

                    break;

                case RPE_10A:
                case RPE_200MA:
                    testPoint.addToTestList(new RpeTestResult());
                    break;

                case PRCD_10MA:
                case PRCD_30MA:
                    if(!rcdAdded){
                        rcdAdded = true;
                        testPoint.addToTestList(new RcdTestResult());
                    }
                    break;

            }

        }
    }

    /**
     * Explains why the download was refused. The dialog is not cancelable, and the confirm button
     * only closes it.
     */
    private void showDialogAllert(){
        new AlertDialog.Builder(this.getContext())
                .setCancelable(false)
                .setTitle(MainActivity.ApplicationContext.getString(R.string.dialog_download_measurement))
                .setMessage(MainActivity.ApplicationContext.getString(R.string.dialog_download_error))
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton(MainActivity.ApplicationContext.getString(R.string.button_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }
}
