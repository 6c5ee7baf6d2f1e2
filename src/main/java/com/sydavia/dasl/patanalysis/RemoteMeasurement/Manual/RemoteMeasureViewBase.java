/*
 * Abstract Android fragment base for a remote measurement screen that drives a PAT8x meter through
 * the app's shared remote controller. onCreateView inflates the layout, binds the views, lets the
 * subclass build its settings list, creates the warning dialog, wires the footer buttons, routes
 * every meter response to parseMeterResponse, and finally sends a Monitoring command. Each
 * incoming Status frame passes through setMainValue, which moves the screen between the
 * monitoring, running and end-of-test layouts and may raise the warning dialog. Subclasses provide
 * the settings, the main value text and the measurement configuration JSON. They share state with
 * this class through measureType, m_testController, m_currentChoosenParams, m_measureConfiguration
 * and m_adapter.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sydavia.dasl.patanalysis.Adapters.MeasureSettingsAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMachineStatus;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureResult;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasurementStep;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeterState;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.Dialogs.EWarningMeasurement;
import com.sydavia.dasl.patanalysis.Dialogs.WarningMeasurementDialog;
import com.sydavia.dasl.patanalysis.FooterMenu;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.BatteryStatusController;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.MeasurementFrame;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.MeasurementSettings;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.ParametersType;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteController;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteErrorController;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.StatusFrame;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.ProcedureController;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.TestType;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.GlobalTestConfigurationParser;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.MeasureController;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RemoteMeasureViewBase extends FooterMenu {

    /**
     * Root view inflated in onCreateView; every findViewById lookup in findAllElements goes
     * through it, so those lookups only work after inflation.
     */
    protected View FragmentView;

    protected LinearLayout m_iconLayout;

    protected TextView m_statusText;
    protected TextView m_mainValue;
    protected TextView m_dateTime;
    protected TextView m_progressSeconds;
    protected TextView m_evaluate;
    protected ProgressBar m_progressBar;


    // footer
    protected FooterItem m_btnBack;
    protected FooterItem m_btnStart;
    protected FooterItem m_btnStop;
    protected FooterItem m_btnSave;


    /**
     * The ten bottom-panel text fields are bound to ids text1 to text10, shifted by one from the
     * field names; cleanBottomPanel resets all ten and addIleakAdditionsInfo writes only the first
     * two.
     */
    protected TextView m_text0;
    protected TextView m_text1;
    protected TextView m_text2;
    protected TextView m_text3;
    protected TextView m_text4;
    protected TextView m_text5;
    protected TextView m_text6;
    protected TextView m_text7;
    protected TextView m_text8;
    protected TextView m_text9;
    /**
     * Expanded in measureStartConditions and collapsed when a measurement is started.
     */
    protected BottomSheetBehavior m_bottomSheet;
    protected LinearLayout m_resultsLayout;
    protected CheckBox m_checkPos;
    protected CheckBox m_checkNeg;

    /**
     * Stays null until a subclass assigns it; setEnabledHoldersInAdapter returns early while it is
     * null.
     */
    protected MeasureSettingsAdapter m_adapter = null ;
    protected ListView m_settings;


    /**
     * Rebuilt by downloadConfiguration with only the meter configurations for one measure type;
     * getTestFromConfig searches it.
     */
    protected List<JSONObject> m_measureConfiguration;

    /**
     * Decides whether addIleakAdditionsInfo writes anything and whether the Next button appears at
     * the end of a test (it stays hidden for IECComplete).
     */
    protected EPAT8xMasureType measureType;

    /**
     * Test phase: set to AfterStartPressed when Start is pressed and to FinishTest at the end of a
     * test or on dialog cancel; setMonitoringInterface reads it so it does not re-enable the
     * settings between the Start press and the meter entering Measurement.
     */
    protected MeasureController m_testController = MeasureController.BeforeTest;
    /**
     * Chosen key per parameter type; getParamKey, addPair and currentValue iterate it, so a
     * subclass must assign it before they run.
     */
    protected Vector<Pair<ParametersType, String >> m_currentChoosenParams;

    /**
     * Created in fillElements; its accept and cancel callbacks are forwarded to dialogOnAccept and
     * dialogOnCancel.
     */
    protected WarningMeasurementDialog m_warningDialog;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle esavedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        FragmentView = inflater.inflate(R.layout.fragment_remote_measurement, container, false);
        setHasOptionsMenu(true);

        // Views must be bound first, because every later step reads the fields assigned here.
        findAllElements();


        // A JSONException from generateSettings is only printed; it skips creating the warning
        // dialog, and the view is still returned.
        try { fillElements();
        } catch (JSONException e) {  e.printStackTrace();}

        // Runs after fillElements so the warning dialog already exists when the response redirect
        // starts delivering Status frames.
        addEvents();

        // Sent last, after the redirect is registered, so the meter's replies to Monitoring reach
        // parseMeterResponse.
        measureStartConditions();

        return FragmentView;
    }

    /**
     * Linear scan using exact string equality; returns false for an empty array or when reading an
     * element throws.
     */
    protected Boolean arrayContainsFlag(JSONArray flags, String key){
        try{
            for(int i = 0 ; i < flags.length() ; i ++){
                if(flags.getString(i).equals(key))
                    return true;

            }
        } catch (JSONException e) { e.printStackTrace(); }
       return false;
    }


    /**
     * Hides every result widget and the Next button, but leaves the status text and main value as
     * they are.
     */
    protected  void setStartTestScreen(){
        m_dateTime.setVisibility(View.GONE);
        m_progressSeconds.setVisibility(View.GONE);
        m_progressBar.setVisibility(View.GONE);
        m_evaluate.setVisibility(View.GONE);
        m_resultsLayout.setVisibility(View.GONE);
        m_btnSave.button().setVisibility(View.GONE);

    }


    protected abstract void setLastParameters();

    /**
     * Resets the screen to its pre-test state and puts the meter into Monitoring.
     */
    protected void measureStartConditions(){
        m_progressBar.setVisibility(View.GONE);
        m_bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.Monitoring, null));
    }



    @Override
    public void onDestroyView(){
        // Clears the redirect so meter responses stop reaching this destroyed view; the null check
        // covers a missing controller.
        if(MainActivity.ApplicationContext.getRemoteController() != null)
            MainActivity.ApplicationContext.getRemoteController().setRedirectResponse(null);

        super.onDestroyView();
    }

    protected abstract void generateSettings() throws JSONException;
    // builds the settings list and the warning dialog
    protected void fillElements() throws JSONException{

        generateSettings();

        m_warningDialog = new WarningMeasurementDialog();
        m_warningDialog.setErrorResponse(new WarningMeasurementDialog.IErrorResponse() {
            @Override
            public void onAccept(EWarningMeasurement m) {
                dialogOnAccept(m);
            }

            @Override
            public void onCancel(EWarningMeasurement m) {
                dialogOnCancel(m);

            }
        });
    }

    /**
     * Hazard and disconnected-object warnings send their matching confirmation commands; every
     * other warning type returns the meter to Monitoring and, unless the procedure is Manual,
     * switches to the automatic measurement view.
     */
    protected void dialogOnAccept(EWarningMeasurement m){
        switch (m){
            case AcceptHazard:
                MainActivity.ApplicationContext.getRemoteController().setCommand
                        (new RemoteCommand(EPAT8xCommand.AcceptHazard,null));
                break;
            case ObjectDisconected:
                MainActivity.ApplicationContext.getRemoteController().setCommand
                        (new RemoteCommand(EPAT8xCommand.CheckObjectStatusAccept,null));
                break;
            default:
                MainActivity.ApplicationContext.getRemoteController().setCommand
                        (new RemoteCommand(EPAT8xCommand.Monitoring,null));

                TestType t = ProcedureController.instance().getTestType();
                if (t != TestType.Manual)
                    MainActivity.ApplicationContext.changeView(EViewId.AutoMeasurement, null);
                break;
        }
    }

    /**
     * Cancelling any warning returns the meter to Monitoring, resets the dialog and marks the test
     * finished.
     */
    protected void dialogOnCancel(EWarningMeasurement m){
        MainActivity.ApplicationContext.getRemoteController().setCommand(
                new RemoteCommand(EPAT8xCommand.Monitoring,null));
        m_warningDialog.defaultState();
        setTestController(MeasureController.FinishTest);
    }

    // events handler
    // add even to element on view
    protected void addEvents(){

        m_btnBack.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        m_btnStart.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartMeasureClicked();
            }
        });


        m_btnStop.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop carries an empty JSON object rather than null; the settings are unlocked
                // again only in a Manual procedure.
                MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.StopMeasurement, new JSONObject()));

                if(ProcedureController.instance().getTestType() == TestType.Manual)
                    setEnabledHoldersInAdapter(true);

            }
        });


        m_btnSave.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });


        // From here on, every meter response for this screen is handled by parseMeterResponse
        // until onDestroyView clears the redirect.
        MainActivity.ApplicationContext.getRemoteController().setRedirectResponse(new RemoteController.IRedirectResponse() {
            @Override
            public void response(JSONObject response) {
                parseMeterResponse(response);
            }
        });
    }


    /**
     * Puts the meter back into Monitoring before leaving for the manual measurement view.
     */
    protected void onBackClicked(){
        MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.Monitoring, null));
        MainActivity.ApplicationContext.changeView(EViewId.ManualMeasurement, null);
    }


    protected void onNextClicked(){
        MainActivity.ApplicationContext.changeView(EViewId.SummaryView, null);
    }

    /**
     * The phase is set to AfterStartPressed before the start command is sent, so Status frames
     * that arrive before the meter reports Measurement do not re-enable the settings through
     * setMonitoringInterface.
     */
    protected void onStartMeasureClicked(){
        m_progressBar.setProgress(0);
        m_progressSeconds.setText("");
        m_bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        m_btnSave.button().setVisibility(View.GONE);

        setTestController(MeasureController.AfterStartPressed);
        cleanBottomPanel();

        // The payload comes from getConfiguration, which reads the subclass configuration and the
        // user preferences at the moment Start is pressed.
        MainActivity.ApplicationContext.getRemoteController().setCommand(
                new RemoteCommand(EPAT8xCommand.StartMeasurement,getConfiguration()));
        //disableSettings
        setEnabledHoldersInAdapter(false);
    }

    /**
     * Only Status responses are acted on; an unknown type name makes valueOf throw
     * IllegalArgumentException, and a missing "type" or "result" key throws JSONException, and
     * both are printed and ignored.
     */
    protected void parseMeterResponse(JSONObject o){

        try {
            EPAT8xCommand type = EPAT8xCommand.valueOf(o.getString("type"));

            switch (type){
                // get status from meter
                case Status:
                    JSONObject res = o.getJSONObject("result");
                    StatusFrame s = new StatusFrame(res);

                    // The warning check runs before the main value is updated; setMainValue
                    // repeats the same check.
                    visibleWarningDialog(s);
                    setMainValue(s);

                    // When the error controller reports a meter-state level error, the Next button
                    // is hidden so a faulty result cannot be carried forward.
                    if(RemoteErrorController.instance().checkErrors(s) == RemoteErrorController.ErrorTypeLevel.MeterState)
                        m_btnSave.button().setVisibility(View.GONE);

                    BatteryStatusController.instance().checkBatteryStatus(s);
                    break;


                default:
                    break;
            }

        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on a single space and keeps the first token, so "12.5 MOhm" becomes "12.5"; a value
     * with no space, such as "12.5", returns an empty string.
     */
    protected String cutUnit(String value){
        String[] a = value.split(" ");
        if(a.length> 1 )
            return a[0];
        else return "";
    }

    /**
     * Returns true only when the machine is in Measurement and no warning applies; it returns
     * false both when not measuring and when a dialog was shown. Machine results are checked
     * before meter states, and the first match wins.
     */
    protected Boolean visibleWarningDialog(StatusFrame s){

        EPAT8xMachineStatus machineState = s.machineState();

        if(machineState != EPAT8xMachineStatus.Measurement)
            return false;

        switch (s.marchineResult()){
            case ShortCircuit:
                m_warningDialog.show(EWarningMeasurement.ShortCircuit, getContext());
                return false;
            case ObjectDisconected:
                m_warningDialog.show(EWarningMeasurement.ObjectDisconected,getContext());
                return false;
            case IncorectMeasurementParameters:
                m_warningDialog.show(EWarningMeasurement.IncorectMeasurementParameters,getContext());
                return false;
            case MeasurmentNotSuported:
                m_warningDialog.show(EWarningMeasurement.MeasurmentNotSuported,getContext());
                return false;
            case DelayedStart:
                m_warningDialog.show(EWarningMeasurement.DelayedStart,getContext());
                return false;
            case error:
                m_warningDialog.show(EWarningMeasurement.Error,getContext());
                return false;
        }

        switch (s.meterState()){
            case Hazard:
                m_warningDialog.show(EWarningMeasurement.AcceptHazard,getContext());
                return false;
            case TurnOnRcd:
                m_warningDialog.show(EWarningMeasurement.TurnOnRcd,getContext());
                return false;
            case TurnOnPRcd:
                m_warningDialog.show(EWarningMeasurement.TurnOnPRcd,getContext());
                return false;
        }


        // Reached only while measuring with no warning condition, so any earlier dialog is reset
        // and closed.
        m_warningDialog.defaultState();
        m_warningDialog.dismiss();
        return true;
    }



    /**
     * set value and displays test progress
     *
     * @param mF MeasurementFrame
     */
    protected void  setProgress(MeasurementFrame mF){
        // Example: time "12" and total "30" show "12 s" and set the bar to max 30 with progress
        // 12.
        m_progressSeconds.setText(mF.time() + " s");
        Integer total = Integer.valueOf(mF.timeTotal());

        // 65535 means the total time is unknown
        if(total == 65535) {
            m_progressBar.setIndeterminate(true);
            return;
        } else m_progressBar.setIndeterminate(false);

        m_progressBar.setMax(total);
        m_progressBar.setProgress(Integer.valueOf(mF.time()));
    }

    /**
     * Pass takes priority over Fail, and Fail over Interrupted; if none is present, the label
     * stays visible with its previous text and color.
     */
    protected void setEvaluate(MeasurementFrame mF){
        m_evaluate.setVisibility(View.VISIBLE);

        List<EPAT8xMeasureResult> eval =  mF.results();

        if (eval.contains(EPAT8xMeasureResult.Pass)){
            m_evaluate.setText(R.string.positiveEvaluate);
            m_evaluate.setTextColor(Color.GREEN);
        }
        else if (eval.contains(EPAT8xMeasureResult.Fail)) {
            m_evaluate.setText(R.string.negativeEvaluate);
            m_evaluate.setTextColor(Color.RED);
        }
        else if(eval.contains(EPAT8xMeasureResult.Interrupted)) {

            // An interrupted test shows no verdict or timestamp and returns the meter to
            // Monitoring.
            m_evaluate.setVisibility(View.GONE);
            m_dateTime.setVisibility(View.GONE);
            MainActivity.ApplicationContext.getRemoteController().setCommand(
                    new RemoteCommand(EPAT8xCommand.Monitoring,null));



        }


    }



    protected abstract String mainValue(StatusFrame statusFrame);
    protected abstract void setDefaultMainResult();
    protected abstract Boolean isMeasureExecuted(MeasurementFrame mF);
    protected abstract JSONObject generateMeasureConfiguration();



    /**
     * Called for every Status frame. It chooses among four paths: the monitoring layout when not
     * measuring, a warning-dialog update, or one of three measurement steps.
     */
    protected void setMainValue(StatusFrame statusFrame){  // this is main actual measured value

        setStatus(statusFrame.meterState());

        MeasurementFrame mF =  statusFrame.measurement();
        // Without a measurement frame, or outside the Measurement state, the screen falls back to
        // the monitoring layout and the subclass default result.
        if(mF == null || statusFrame.machineState() != EPAT8xMachineStatus.Measurement ) {
            setMonitoringInterface();
            setDefaultMainResult();
            return;
        }

        // Measurement was already confirmed above, so false here means a warning dialog is
        // showing.
        if(! visibleWarningDialog(statusFrame))
        {
            if(m_warningDialog.getType() == EWarningMeasurement.DelayedStart) {
                String text = MainActivity.ApplicationContext.getContext().getResources().getString(R.string.delayedStart);
                // The delay arrives in milliseconds and integer division truncates it, so 4500
                // becomes 4, which replaces "%1" in the delayed-start text.
                int time = statusFrame.getStatus().optInt(PropertyName.TIME_TO_START_MEASUREMENT) / 1000 ;
                text = text.replace("%1",Integer.toString(time));

                m_warningDialog.setErrorText(text);


            }
            return;
        }

        // While the measurement runs, the settings and the Start button are locked and the
        // progress widgets are shown.
        if(statusFrame.marchineResult().equals(EPAT8xMeasurementStep.waitForEndOfMeasurement)){
            setEnabledHoldersInAdapter(false);
            m_dateTime.setVisibility(View.VISIBLE);
            m_progressSeconds.setVisibility(View.VISIBLE);
            m_progressBar.setVisibility(View.VISIBLE);
            m_evaluate.setVisibility(View.GONE);
            m_btnSave.button().setVisibility(View.GONE);


            m_mainValue.setText(mainValue(statusFrame));
            m_btnStart.layout().setEnabled(false);

            addIleakAdditionsInfo(statusFrame);

            // The timestamp and the progress are only updated once the subclass reports that the
            // measurement is actually executing.
            if (isMeasureExecuted(mF)) {
                setCurrentDateTime();
                setProgress(mF);
            }

        } else if(statusFrame.marchineResult().equals(EPAT8xMeasurementStep.waitForUserInteraction)) {

            // Each command the meter offers is handled independently: EndAutoprocedure is sent
            // back, and StartPreparedMeasurement switches to the end-of-test view.
            if(statusFrame.posibleResponseContains(EPAT8xCommand.EndAutoprocedure))
                MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.EndAutoprocedure, null));

            if(statusFrame.posibleResponseContains(EPAT8xCommand.StartPreparedMeasurement))
                setEndTestView(mF);

            m_mainValue.setText(mainValue(statusFrame));
        } else  if(statusFrame.marchineResult().equals(EPAT8xMeasurementStep.endOfMeasurement))
        {
            setEndTestView(mF);
            m_mainValue.setText(mainValue(statusFrame));
        }

    }


    /**
     * The settings are unlocked unless Start was just pressed, which keeps them locked until the
     * meter begins measuring.
     */
    protected void setMonitoringInterface(){
        m_btnStart.layout().setEnabled(true);


        setStartTestScreen();
        cleanBottomPanel();

        if(getTestController() != MeasureController.AfterStartPressed)
            setEnabledHoldersInAdapter(true);
    }

    /**
     * Shows the timestamp and verdict and hides the progress; Next appears for every measure type
     * except IECComplete. The settings are unlocked only for a Manual procedure.
     */
    protected void setEndTestView( MeasurementFrame mF){
        m_btnStart.layout().setEnabled(true);


        m_dateTime.setVisibility(View.VISIBLE);
        m_progressSeconds.setVisibility(View.GONE);
        m_progressBar.setVisibility(View.GONE);

        if(measureType != EPAT8xMasureType.IECComplete)
            m_btnSave.button().setVisibility(View.VISIBLE);

        setEvaluate(mF);

        m_warningDialog.defaultState();
        setTestController(MeasureController.FinishTest);

        TestType t = ProcedureController.instance().getTestType();
        setEnabledHoldersInAdapter(t == TestType.Manual? true : false);

    }
    //===========================================================

    protected JSONObject getConfiguration(){
        // Builds the start payload: a one-element measurements array, the automatic flag, two
        // warning switches read from the settings (each defaulting to true) and the start delay.
        // The delay setting defaults to "0"; a non-numeric value makes parseInt throw
        // NumberFormatException, which is not a JSONException.
        JSONObject response = new JSONObject();
        JSONArray configuration = new JSONArray();

        // The object handed to setFreqAndNominalVoltage comes from a separate
        // generateMeasureConfiguration call from the one placed in the array.
        GlobalTestConfigurationParser.setFreqAndNominalVoltage(generateMeasureConfiguration());
        configuration.put(generateMeasureConfiguration());

        try {
            response.put(MeasurementSettings.MEASUREMENTS, configuration);
            response.put(MeasurementSettings.DO_IT_AUTOMATICALLY, true);
            response.put(MeasurementSettings.WARNING_ABOUT_HIGH_VOLTAGE, MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.HighVoltage,true));
            response.put(MeasurementSettings.WARNING_ABOUT_NOT_CONNECTED_DEVICE, MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.SwitchedOffAppliance,true));

            int delay = Integer.parseInt(MainActivity.ApplicationContext
                        .getSettings().getPreferences(Property.Settings.MeasureDelay, "0"));


            response.put(MeasurementSettings.DELAYED_START_MEASUREMENT,delay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;

    }

    /**
     * Meter states that are not listed leave the status text unchanged; all failure and warning
     * states share the same text.
     */
    protected void setStatus(EPAT8xMeterState statusValue){
        int stringId;
        switch (statusValue){
            case Idle:
                stringId = R.string.ready;
                break;
            case Test:
                stringId = R.string.testing;
                break;
            case RpeGeneratorFailed:
            case Warning1:
            case Warning2:
            case Warning3:
            case Warning4:
            case Error:
            case BatteryDead:
                stringId = R.string.breaking;
                break;
            default:
                return;
        }
        m_statusText.setText(stringId);
    }

    /**
     * Save current configuration for selected measure type in algorithm
     *
     *
     * @param type for which downloading configuration
     */
    protected void downloadConfiguration(EPAT8xMasureType type ){
        // The list is replaced, not appended to; entries whose measureType is missing or not a
        // known enum name are printed and skipped.
        m_measureConfiguration = new ArrayList<>();
        JSONArray configArray = MainActivity.ApplicationContext.getRemoteController().meterConfiguration();
        for(int i =0 ; i < configArray.length() ; i ++){
            try {
                JSONObject testConfig = configArray.getJSONObject(i);
                EPAT8xMasureType measType = EPAT8xMasureType.valueOf(testConfig.getString("measureType"));

                if(measType == type){
                    m_measureConfiguration.add(testConfig);
                }

            } catch (JSONException | IllegalArgumentException e) { e.printStackTrace(); }
        }
    }

    protected void findAllElements(){


        m_iconLayout = (LinearLayout) FragmentView.findViewById(R.id.warinigIcons);

        m_statusText = (TextView) FragmentView.findViewById(R.id.statusText);
        m_mainValue = (TextView) FragmentView.findViewById(R.id.mainValue);
        m_dateTime = (TextView) FragmentView.findViewById(R.id.dateTime);
        m_progressSeconds = (TextView) FragmentView.findViewById(R.id.seconds);
        m_progressBar = (ProgressBar) FragmentView.findViewById(R.id.progressBar);
        m_evaluate = (TextView) FragmentView.findViewById(R.id.evaluate);

        m_settings = (ListView) FragmentView.findViewById(R.id.settingsList);


        // m_footerLayout must be bound before addButton is called, since the buttons are created
        // inside it.
        m_footerLayout = (LinearLayout) FragmentView.findViewById(R.id.footerLayout);
        m_btnBack = addButton(Property.FooterButton.Back);
        m_btnStart = addButton(Property.FooterButton.Start);
        m_btnStop = addButton(Property.FooterButton.Stop);
        m_btnSave = addButton(Property.FooterButton.Next);
        // Next starts hidden and appears only in setEndTestView.
        m_btnSave.button().setVisibility(View.GONE);


        m_bottomSheet = BottomSheetBehavior.from(FragmentView.findViewById(R.id.bootom_sheet));
        m_text0 = (TextView)FragmentView.findViewById(R.id.text1);
        m_text1 = (TextView)FragmentView.findViewById(R.id.text2);
        m_text2 = (TextView)FragmentView.findViewById(R.id.text3);
        m_text3 = (TextView)FragmentView.findViewById(R.id.text4);
        m_text4 = (TextView)FragmentView.findViewById(R.id.text5);
        m_text5 = (TextView)FragmentView.findViewById(R.id.text6);
        m_text6 = (TextView)FragmentView.findViewById(R.id.text7);
        m_text7 = (TextView)FragmentView.findViewById(R.id.text8);
        m_text8 = (TextView)FragmentView.findViewById(R.id.text9);
        m_text9 = (TextView)FragmentView.findViewById(R.id.text10);
        m_resultsLayout = (LinearLayout)FragmentView.findViewById(R.id.resultsLayout);
        m_checkPos = (CheckBox)FragmentView.findViewById(R.id.posCheckBox);
        m_checkNeg = (CheckBox)FragmentView.findViewById(R.id.negCheckBox);



    }

    /**
     * Enabled buttons use Property.opacity0 and disabled ones Property.opacity50 as their
     * background alpha.
     */
    protected void setEnabledFooterButton(Boolean val){
        m_btnBack.layout().setEnabled(val);
        m_btnStart.layout().setEnabled(val);

        int transparent = val ?  Property.opacity0 : Property.opacity50 ;

        m_btnBack.button().getBackground().setAlpha(transparent);
        m_btnStart.button().getBackground().setAlpha(transparent);
    }



    /**
     * If the default locale's display language is "polski", a 24-hour format is used, such as
     * 2024-01-05 14:03:09; otherwise a 12-hour format with an AM/PM marker is used, such as
     * 2024-01-05 02:03:09 PM.
     */
    protected void setCurrentDateTime(){

        CharSequence date;
        String lang = Locale.getDefault().getDisplayLanguage();
        if(lang.equals("polski"))
            date  = DateFormat.format("yyyy-MM-dd HH:mm:ss", new java.util.Date());
        else date =  DateFormat.format("yyyy-MM-dd hh:mm:ss a", new java.util.Date());


        m_dateTime.setText(date);
    }

    /**
     * Returns the first stored configuration whose CONFIG_FLAGS array equals the argument under
     * JSONArray.equals, or an empty JSONObject when none matches.
     */
    protected JSONObject getTestFromConfig(JSONArray array){

        for(JSONObject jsonObj : m_measureConfiguration){
            JSONArray arrayS = null;
            try {
                arrayS = jsonObj.getJSONArray(PropertyName.CONFIG_FLAGS);
            } catch (JSONException e) { e.printStackTrace(); }

            if(arrayS.equals(array))
                return jsonObj;
        }


        return new JSONObject();
    }

    /**
     * Returns the key of the first pair of the given type, or an empty string when the type has
     * not been chosen.
     */
    protected String getParamKey(ParametersType type){
        for(Pair<ParametersType, String> pair : m_currentChoosenParams){
            if(pair.first.equals(type))
                return pair.second;
        }

        return "";
    }


    /**
     * Removes the existing pair of the same type before appending, so each type keeps at most one
     * pair and an updated pair moves to the end. The break stops the for-each loop right after
     * remove, before the iterator can throw ConcurrentModificationException.
     */
    protected void addPair(ParametersType type, String value){
        for(Pair<ParametersType,String> pair : m_currentChoosenParams){
            if(pair.first.equals(type)) {
                m_currentChoosenParams.remove(pair);
                break;
            }
        }

        m_currentChoosenParams.add(new Pair<>(type,value));
    }

    /**
     * Picks the last entry whose key equals the chosen key, falling back to index 0. Example with
     * getPolarities: chosen "1" gives ("1", yes), and an unset key gives ("0", no). An empty
     * vector makes elementAt throw.
     */
    protected Pair<String,String> currentValue(Vector<Pair<String,String>> tab, ParametersType type){
        int index = 0;
        for(Pair<String,String> pairValue : tab){
            if(getParamKey(type).equals(pairValue.first)){
                index = tab.indexOf(pairValue);
            }
        }

        return tab.elementAt(index);
    }



    public MeasureController getTestController() {
        return m_testController;
    }

    public void setTestController(MeasureController val) {
        m_testController = val;
    }


    /**
     * Keys "0" and "1" map to the localized no and yes labels, in the shape currentValue expects.
     */
    protected Vector<Pair<String,String>> getPolarities(){
        Vector<Pair<String,String>> list = new Vector<>();

        list.add(new Pair<>("0",getResources().getString(R.string.dialog_no)));
        list.add(new Pair<>("1",getResources().getString(R.string.dialog_yes)));

        return list;
    }

    /**
     * Only an empty string or exactly "0 " (zero followed by a space) is replaced; for example, ""
     * becomes on_error while "0" is returned unchanged.
     */
    protected String getValidatedValue(String val, String on_error){
        if(val.isEmpty() || val.equals("0 "))
            return on_error;
        else return val;
    }

    protected void addIleakAdditionsInfo(StatusFrame sF){
        // Extra information is written only for the four leakage measure types; every other type
        // leaves the panel untouched.
        if(measureType != EPAT8xMasureType.ip && measureType != EPAT8xMasureType.ipe &&
                measureType != EPAT8xMasureType.idelta && measureType != EPAT8xMasureType.il)
            return;

        try {

            // A missing measurement object, frequency or per-type key throws JSONException, which
            // is printed and leaves the panel as it was.
            JSONObject measureObj = sF.getStatus().getJSONObject(PropertyName.MEASUREMENT);
            String freq = sF.getStatus().get(PropertyName.FREQUENCY).toString();

            String s,name;
            switch (measureType){
                case il:
                    name="itS";
                    break;
                case ip:
                case ipe:
                    name="ipeS";
                    break;
                case idelta:
                    name="ideltaS";
                    break;
                default:
                    return;

            }

            // The field name is chosen by measure type: il reads itS, ip and ipe read ipeS, and
            // idelta reads ideltaS; an invalid value shows as "---".
            s = getValidatedValue(measureObj.get(name).toString(),"---");

            String t0 = "S="+s;
            String t1 = "f="+freq;


            m_text0.setText(t0);
            m_text1.setText(t1);

        } catch (JSONException e) { e.printStackTrace(); }

    }

    // clean bottom panel result
    protected void cleanBottomPanel(){
        // Every field is also reset to black, so a color set by a subclass does not carry over
        // into the next test.
        m_text0.setText("");
        m_text0.setTextColor(Color.BLACK);
        m_text1.setText("");
        m_text1.setTextColor(Color.BLACK);
        m_text2.setText("");
        m_text2.setTextColor(Color.BLACK);
        m_text3.setText("");
        m_text3.setTextColor(Color.BLACK);
        m_text4.setText("");
        m_text4.setTextColor(Color.BLACK);
        m_text5.setText("");
        m_text5.setTextColor(Color.BLACK);
        m_text6.setText("");
        m_text6.setTextColor(Color.BLACK);
        m_text7.setText("");
        m_text7.setTextColor(Color.BLACK);
        m_text8.setText("");
        m_text8.setTextColor(Color.BLACK);
        m_text9.setText("");
        m_text9.setTextColor(Color.BLACK);
    }

    public EPAT8xMasureType getMeasureType() {
        return measureType;
    }

    public void setMeasureType(EPAT8xMasureType measureType) {
        this.measureType = measureType;
    }

    /**
     * Locks or unlocks each settings row and gives the list a light gray background when locked
     * and a white one when unlocked.
     */
    protected void setEnabledHoldersInAdapter(Boolean val){
        if(m_adapter ==null)
            return;

        for(int i =0 ; i < m_adapter.getCount() ; i ++){
            m_adapter.getItem(i).setEnabled(val);
        }

        if(val == false)
            m_settings.setBackgroundColor(Color.LTGRAY);
        else m_settings.setBackgroundColor(Color.WHITE);

    }


    protected String getLabelTime(){
        // The infinity sign is returned without a unit; any other time gets " s" appended, so "10"
        // becomes "10 s" and an unchosen time becomes " s".
        String time = getParamKey(ParametersType.time);

        if(time.equals("\u221e"))
            return time;
        else return time + " s";
    }

}
