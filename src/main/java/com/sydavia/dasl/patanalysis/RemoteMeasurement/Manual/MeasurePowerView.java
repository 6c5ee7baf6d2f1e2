/*
 * Runs the power measurement screen: it offers a clamp yes/no choice and a time choice, turns them
 * into a measurement configuration, and updates the screen from incoming status frames. It reads
 * and changes the first JSON object in m_measureConfiguration, so downloadConfiguration in
 * generateSettings must run before getDefaultParams or generateMeasureConfiguration. Several
 * methods assume the settings adapter keeps the clamp setting at index 0 and the time setting at
 * index 1. The last clamp and time keys are saved as JSON when the view is destroyed and restored
 * when the settings are next built. While waiting for user interaction, two mutually exclusive
 * checkboxes send a Pass or Fail evaluation to the meter before the user saves.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Adapters.MeasureSettingsAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMachineStatus;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureResult;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasurementStep;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.Dialogs.EWarningMeasurement;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.EMeasureSettings;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.MeasurementFrame;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.ParametersType;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.SettingsStructure;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.StatusFrame;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.MeasureController;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasurePowerView extends RemoteMeasureViewBase {

    public MeasurePowerView() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.PowerTitle));
        // Marks this screen as a power measurement; isMeasureExecuted compares incoming frames
        // against the same type.
        setMeasureType(EPAT8xMasureType.power);
    }

    @Override
    public void onDestroyView () {

        // Stores the selected keys as {"clamp": ..., "time": ...}, reading adapter items 0 and 1
        // in the order generateSettings adds them. If a put fails, the partly filled object is
        // still saved.
        JSONObject params = new JSONObject();
        try{
            params.put("clamp", m_adapter.getItem(0).key());
            params.put("time", m_adapter.getItem(1).key());
        } catch (JSONException e) {
                e.printStackTrace();
        }
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastPowerTestParams, params.toString());
        super.onDestroyView();
    }

    @Override
    protected void setLastParameters() {

        // With no saved value, nothing is restored and the defaults from getDefaultParams stay in
        // effect.
        String val = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastPowerTestParams, "");
        if (!val.isEmpty()){
            try {
                JSONObject jObject = new JSONObject(val);
                // A missing "time" key throws after the clamp pair has already been added, so a
                // damaged saved value can restore only the clamp.
                addPair( ParametersType.clamp, jObject.get("clamp").toString());
                addPair( ParametersType.time, jObject.get("time").toString());
            } catch (JSONException e) {
                    e.printStackTrace();
            }
        }
    }

    protected Vector<Pair<String, String>> getClamps(){

        Vector<Pair<String, String>> clampsList = new Vector<>();
        // The keys "0" and "1" are the values generateMeasureConfiguration tests and
        // getDefaultParams produces.
        clampsList.add(new Pair<>("0", getResources().getString(R.string.dialog_no) ));
        clampsList.add(new Pair<>("1", getResources().getString(R.string.dialog_yes) ));
        return clampsList;
    }

    @Override
    protected void generateSettings(){

        downloadConfiguration(EPAT8xMasureType.power);

        // getDefaultParams replaces m_currentChoosenParams with a new vector, so it must come
        // before setLastParameters or it would drop anything that call stored there.
        getDefaultParams();
        setLastParameters();

        List<SettingsStructure> params = new ArrayList<>();
        Vector<Pair<String, String>> clamps = getClamps();

        Vector<Pair<String,String>> autoList = new Vector<>();
        Vector<Pair<ParametersType, String>> manualList = new Vector<>();

        // The time list holds one automatic entry, which is also its preselected value, plus
        // manual entries for max, min and the infinite-time option.
        autoList.add(new Pair<>(getParamKey(ParametersType.time),
                getLabelTime()));

        manualList.add(new Pair<>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        manualList.add(new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        manualList.add(new Pair<>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        // Adding Clamp first and Time second fixes the adapter indices 0 and 1 used by getItem
        // elsewhere in this class.
        params.add(new SettingsStructure(EMeasureSettings.Clamp, clamps, currentValue(clamps, ParametersType.clamp)));
        params.add(new SettingsStructure(EMeasureSettings.Time, autoList, autoList.get(0), manualList));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list , params);
        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected JSONObject generateMeasureConfiguration() {

        // Changes the shared configuration object in place and returns that same object, so
        // repeated calls overwrite the same keys.
        JSONObject params = m_measureConfiguration.get(0);

        JSONArray flags = new JSONArray();
        String clamp = m_adapter.getItem(0).key();
        String time = m_adapter.getItem(1).key();

        // Clamp "1" adds both clamp flags. With clamp "0" the array stays empty and becomes
        // ["None"] below.
        if ( clamp.equals("1"))  {
            flags.put(EPAT8xMeasureFlags.Power_CLAMPS.toString());
            flags.put(EPAT8xMeasureFlags.PowerVoltT1.toString());
        }

        if (flags.length() == 0)
            flags.put(EPAT8xMeasureFlags.None.toString());
        try {
            params.put(PropertyName.CONFIG_FLAGS, flags);
            // The "∞" choice is sent as "65535" (0xFFFF); any other time key, for example "30", is
            // sent unchanged.
            params.put(PropertyName.CONFIG_TIME, time.equals("∞") ? String.valueOf(0xFFFF) : time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    protected void getDefaultParams(){

        JSONObject params = m_measureConfiguration.get(0);

        try {
            // These casts throw ClassCastException, which the catch below does not handle, if the
            // configuration stores a time as a non-string.
            String time = (String) params.get(PropertyName.CONFIG_TIME);
            String minTime = (String) params.get(PropertyName.CONFIG_TIME_MIN);
            String maxTime = (String) params.get(PropertyName.CONFIG_TIME_MAX);

            // Clamp defaults to "1" or "0" here, matching the keys of the clamp choices.
            boolean clamp = arrayContainsFlag(params.getJSONArray(PropertyName.FLAGS), EPAT8xMeasureFlags.Power_CLAMPS.toString());
            String clampStr = clamp ? "1" : "0";

            // The TimeInf entry among the global flags becomes the string "true" or "false" for
            // the timeInf parameter.
            JSONArray globalFlags = params.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);
            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin, minTime));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax, maxTime));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeInf, arrayContainsFlag(globalFlags, "TimeInf") ? "true" : "false"));
            m_currentChoosenParams.add(new Pair<>(ParametersType.clamp, clampStr));
        } catch (JSONException e) {
            // If a key is missing before the new vector is created, m_currentChoosenParams keeps
            // its previous contents.
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame measurement) {

        // A missing measurement counts as not executed.
        if (measurement == null)
            return false;
        return measurement.type() ==  EPAT8xMasureType.power;
    }
    @Override
    protected void setDefaultMainResult(){
        m_mainValue.setText("---");
    }
    @Override
    protected void setMainValue(StatusFrame status) {

        // The meter state is shown on every frame, even when no measurement is running.
        setStatus(status.meterState());
        MeasurementFrame measurement =  status.measurement();
        // Without a measurement, or when the machine is not in the Measurement state, the screen
        // returns to monitoring and shows "---".
        if (measurement == null || status.machineState() != EPAT8xMachineStatus.Measurement){
            setMonitoringInterface();
            setDefaultMainResult();
            return;
        }

        // While the warning dialog is visible, nothing else is updated. For a delayed start, "%1"
        // is replaced by whole seconds: 4500 ms becomes 4 through integer division. A missing time
        // gives 0.
        if (visibleWarningDialog(status) == false){

            if (m_warningDialog.getType() == EWarningMeasurement.DelayedStart){

                String text = MainActivity.ApplicationContext.
                        getContext().
                        getResources().getString(R.string.delayedStart);

                int secs = status.getStatus().optInt(PropertyName.TIME_TO_START_MEASUREMENT) / 1000;
                text = text.replace("%1", Integer.toString(secs));
                m_warningDialog.setErrorText(text);
            }

            return;
        }

        EPAT8xMeasurementStep machineResult = status.marchineResult();

        // During measurement, Start is disabled, the progress widgets are shown and the evaluation
        // area is hidden.
        if (machineResult.equals(EPAT8xMeasurementStep.waitForEndOfMeasurement)) {

            if (m_warningDialog.dialogIsShowing())
                m_warningDialog.dismiss();

            m_btnStart.layout().setEnabled(false);

            m_dateTime.setVisibility(View.VISIBLE);
            m_progressSeconds.setVisibility(View.VISIBLE);
            m_progressBar.setVisibility(View.VISIBLE);

            m_evaluate.setVisibility(View.GONE);

            m_mainValue.setText(mainValue(status));
            updateAdditionInfo(status.getStatus());

            // Time and progress are updated only when the frame reports a power measurement.
            if (isMeasureExecuted(measurement)) {
                setCurrentDateTime();
                setProgress(measurement);
            }
        }
        else if (machineResult.equals((EPAT8xMeasurementStep.waitForUserInteraction))) {

            // The results and checkboxes appear only when the meter accepts a user evaluation as
            // its next command.
            if (status.posibleResponseContains(EPAT8xCommand.SetUserEvaluate)) {

                m_progressSeconds.setVisibility(View.GONE);
                m_progressBar.setVisibility(View.GONE);
                m_evaluate.setVisibility(View.GONE);
                m_dateTime.setVisibility(View.VISIBLE);
                m_resultsLayout.setVisibility(View.VISIBLE);

                setEnabledHoldersInAdapter(true);
                setUserEvaluateCheckBoxes();
            }

            if (status.posibleResponseContains(EPAT8xCommand.StartPreparedMeasurement)){
                // Returns before the main value is refreshed unless the test was started from this
                // screen.
                if (getTestController() != MeasureController.AfterStartPressed)
                    return;
                setEndTestView(measurement);
            }
            m_mainValue.setText(mainValue(status));

        }else if (machineResult.equals((EPAT8xMeasurementStep.endOfMeasurement))){

            // Same guard as above: an end-of-measurement frame for a test not started here leaves
            // the screen unchanged.
            if (getTestController() != MeasureController.AfterStartPressed)
                return;
            setEndTestView(measurement);
            updateAdditionInfo(status.getStatus());
            m_mainValue.setText(mainValue(status));

        }
    }

    /**
     * Checking one box unchecks the other and sends the result at once; unchecking a box only
     * hides Save. setChecked does not trigger these click listeners, so clearing the other box
     * sends nothing extra.
     */
    private void setUserEvaluateCheckBoxes(){

        m_checkPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (((CheckBox) v).isChecked()){

                    if (m_checkNeg.isChecked())
                        m_checkNeg.setChecked(false);

                    sendPowerTestResult();

                }else {
                    m_btnSave.button().setVisibility(View.GONE);
                }
            }
        });
        m_checkNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (((CheckBox) v).isChecked()){

                    if (m_checkPos.isChecked())
                        m_checkPos.setChecked(false);

                    sendPowerTestResult();

                }else {
                    m_btnSave.button().setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A failed put still sends the command, with an empty status object.
     */
    private void sendPowerTestResult(){

        JSONObject status = new JSONObject();
        try {
            status.put(PropertyName.MEASUREMENT_USER_EVALUATE, getPowerTestResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainActivity.ApplicationContext.getRemoteController().
                setCommand( new RemoteCommand(EPAT8xCommand.SetUserEvaluate, status));

        m_btnSave.button().setVisibility(View.VISIBLE);
        // The listener is replaced each time a result is sent. Saving ends the automatic procedure
        // and then opens the summary view.
        m_btnSave.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.ApplicationContext.getRemoteController().
                        setCommand( new RemoteCommand(EPAT8xCommand.EndAutoprocedure, null));
                MainActivity.ApplicationContext.changeView(EViewId.SummaryView, null);
            }
        });
    }

    /**
     * With neither box checked the result is Fail. In practice this runs only after a box has been
     * checked.
     */
    private String getPowerTestResult(){
        if (m_checkPos.isChecked())
            return EPAT8xMeasureResult.Pass.
                    toString();
        else if (m_checkNeg.isChecked())
            return EPAT8xMeasureResult.Fail.
                    toString();
        return EPAT8xMeasureResult.Fail.
                toString();
    }

    /**
     * All nine values are read before any label is set, so one missing key leaves every label
     * unchanged.
     */
    private void updateAdditionInfo(JSONObject status){

        try {
            JSONObject measurement = status.getJSONObject(PropertyName.MEASUREMENT);

            // The keys map to labels as follows: P→m_text0, PF→m_text1, Q→m_text2, S→m_text3,
            // current→m_text4, voltage→m_text5, ThdI→m_text6, ThdU→m_text7, cosfi→m_text8.
            String p    = measurement.get("P").toString();
            String pf   = measurement.get("PF").toString();
            String q    = measurement.get("Q").toString();
            String s    = measurement.get("S").toString();
            String i    = measurement.get("current").toString();
            String u    = measurement.get("voltage").toString();
            String thdu = measurement.get("ThdU").toString();
            String thdi = measurement.get("ThdI").toString();
            String cosfi= measurement.get("cosfi").toString();

            setPLabel(p);
            setPfLabel(pf);
            setQLabel(q);
            setSLabel(s);
            setILabel(i);
            setULabel(u);
            setThdULabel(thdu);
            setThdILabel(thdi);
            setCosfiLabel(cosfi);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setQLabel(String val){
        // A bound value such as "<0.01" drops the "= ", giving "Q <0.01". A plain value such as
        // "12" gives "Q = 12". The other label setters below follow the same rule.
        String text = "Q = ";
        if (val.contains("<") || val.contains(">"))
            text = text.replace("= ", "");
        m_text2.setText( text + val );
    }
    private void setThdILabel(String val){
        String text = "THD I = ";
        if (val.contains("<") || val.contains(">"))
            text = text.replace("= ", "");
        m_text6.setText( text + val );
    }
    private void setThdULabel(String val){
        String text = "THD U = ";
        if (val.contains("<") || val.contains(">"))
            text = text.replace("= ", "");
        m_text7.setText( text + val );
    }
    private void setCosfiLabel(String val){
        String text = "cos\u03C6 = ";
        if (val.contains("<") || val.contains(">"))
            text = text.replace("= ", "");
        m_text8.setText( text + val );
    }
    private void setULabel(String val){
        String text = "U = ";
        if (val.contains("<") || val.contains(">"))
            text = text.replace("= ", "");
        m_text5.setText( text + val );
    }
    private void setSLabel(String val){
        String text = "S = ";
        if (val.contains("<") || val.contains(">"))
            text = text.replace("= ", "");
        m_text3.setText( text + val );
    }
    private void setPfLabel(String val){
        String text = "PF = ";
        if (val.contains("<") || val.contains(">"))
            text = text.replace("= ", "");
        m_text1.setText( text + val );
    }
    private void setILabel(String val){
        String text = "I = ";
        if (val.contains("<") || val.contains(">"))
            text = text.replace("= ", "");
        m_text4.setText( text + val );
    }
    private void setPLabel(String val){
        String text = "P = ";
        if (val.contains("<") || val.contains(">"))
            text = text.replace("= ", "");
        m_text0.setText( text + val );
    }
    @Override
    protected String mainValue(StatusFrame meterResult) {
        return "";
    }
}
