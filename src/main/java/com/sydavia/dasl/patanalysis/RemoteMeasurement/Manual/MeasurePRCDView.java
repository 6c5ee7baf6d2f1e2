/*
 * Drives a remote PRCD test screen: it offers three settings (trip current, phase and test
 * methods), restores them from and saves them to preferences as JSON, and turns the chosen values
 * into the JSON measure configuration sent to the meter. The settings adapter is read by position,
 * so index 0 is current, 1 is phase and 2 is methods; generateSettings, onDestroyView, getIdn,
 * getPhase and getShape all depend on that order. Incoming status frames are routed by machine
 * step in setMainValue, which toggles the start button and progress views and fills per-method
 * result texts through updateAdditionInfo.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Adapters.MeasureSettingsAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMachineStatus;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureResult;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasurementStep;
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

/**
 * Screen for the PRCD measurement type; the settings list, result text views, warning dialog and
 * start button it uses are all inherited fields.
 */
public class MeasurePRCDView extends RemoteMeasureViewBase {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.PRCDtitle));

        // Marks this screen as the PRCD measurement so the inherited logic knows which measurement
        // type it is handling.
        setMeasureType(EPAT8xMasureType.prcd);
    }

    @Override
    public void onDestroyView() {
        //Store last used parameters into a preferences
        JSONObject jsonSettings = new JSONObject();
        try {
            // Positions 0, 1 and 2 follow the order in which generateSettings adds the current,
            // phase and methods settings; reordering those settings requires changing these
            // indices too.
            jsonSettings.put("current", m_adapter.getItem(0).key());
            jsonSettings.put("phase", m_adapter.getItem(1).key());
            // The key is "methods", not "method", and setLastParameters reads back the same key.
            jsonSettings.put("methods", m_adapter.getItem(2).key());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a put above failed, the object still holds the keys written before the failure, and
        // that partial JSON is what gets stored.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastPRCDTestParams, jsonSettings.toString());
        super.onDestroyView();
    }

    @Override
    protected void setLastParameters(){
        // An empty default means nothing has been saved yet, so the defaults from getDefaultParams
        // stay in effect.
        String values = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastPRCDTestParams, "");
        if (!values.isEmpty()) {
            try {
                JSONObject jsonSettings = new JSONObject(values);
                // A missing key throws JSONException; pairs added before that point remain, so a
                // saved object without "phase" still restores the current but not the phase or
                // methods.
                addPair(ParametersType.current, jsonSettings.get("current").toString());
                addPair(ParametersType.phase,   jsonSettings.get("phase").toString());
                addPair(ParametersType.method,  jsonSettings.get("methods").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void generateSettings() {
        List<SettingsStructure> systemSettings = new ArrayList<>();

        // getDefaultParams replaces m_currentChoosenParams with a new vector, so it must run
        // before setLastParameters; in the reverse order the restored pairs would be discarded.
        getDefaultParams();
        setLastParameters();

        Vector<Pair<ERCDMethods, Boolean>> methods = getRCDMethods();
        Vector<Pair<String, String>> phases = getPhases();
        Vector<Pair<String, String>> currents = getCurrents();

        systemSettings.add(new SettingsStructure(EMeasureSettings.RCDcurrent, currents, currentValue(currents, ParametersType.current)));
        systemSettings.add(new SettingsStructure(EMeasureSettings.Phase, phases, currentValue(phases, ParametersType.phase)));
        // Unlike the other two settings this one gets no single current value, because each
        // method's selected state travels as the Boolean in its pair.
        systemSettings.add(new SettingsStructure(EMeasureSettings.RCDMethods, methods));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, systemSettings);
        m_settings.setAdapter(m_adapter);
    }

    /**
     * Builds the five method choices in a fixed order, marking each one selected when its token
     * occurs anywhere in the stored method key.
     */
    private Vector<Pair<ERCDMethods, Boolean>> getRCDMethods() {
        Vector<Pair<ERCDMethods, Boolean>> ret = new Vector<>();
        String cfgParam = getParamKey(ParametersType.method);

        // Matching is by substring, so one key can select several methods; the default "Ia"
        // selects only Ia, while a key such as "Iax2" selects Ia and x2.
        ret.add(new Pair<>(ERCDMethods.Ia, cfgParam.contains("Ia")));
        ret.add(new Pair<>(ERCDMethods.x05, cfgParam.contains("x05")));
        ret.add(new Pair<>(ERCDMethods.x1, cfgParam.contains("x1")));
        ret.add(new Pair<>(ERCDMethods.x2, cfgParam.contains("x2")));
        ret.add(new Pair<>(ERCDMethods.x5, cfgParam.contains("x5")));

        return ret;
    }

    /**
     * The keys "+", "-" and "+-" are what getPhase compares against; only the labels come from
     * resources.
     */
    private Vector<Pair<String, String>> getPhases() {
        Vector<Pair<String, String>> ret = new Vector<>();

        ret.add(new Pair<>("+", getResources().getString(R.string.rcdPosivitePhase)));
        ret.add(new Pair<>("-", getResources().getString(R.string.rcdNegavitePhase)));
        ret.add(new Pair<>("+-", getResources().getString(R.string.rcdMixedPhase)));

        return ret;
    }

    /**
     * The keys "10", "15" and "30" are what getIdn compares against; the labels are fixed milliamp
     * strings.
     */
    private Vector<Pair<String, String>> getCurrents() {
        Vector<Pair<String, String>> ret = new Vector<>();

        ret.add(new Pair<>("10", "10 mA"));
        ret.add(new Pair<>("15", "15 mA"));
        ret.add(new Pair<>("30", "30 mA"));

        return ret;
    }

    @Override
    protected JSONObject generateMeasureConfiguration() {
        JSONObject out = new JSONObject();

        try {
            out.put(PropertyName.MEASURE_TYPE, EPAT8xMasureType.prcd.toString());
            out.put(PropertyName.CONFIG_RCD_FUSETYPE, EPAT8xMeasureFlags.Prcd.toString());
            out.put(PropertyName.CONFIG_RCD_PHASE, getPhase());
            out.put(PropertyName.CONFIG_RCD_SHAPE, getShape());
            out.put(PropertyName.CONFIG_RCD_IDN, getIdn());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return out;

    }
    /**
     * Turns the phase key into a JSON array of phase values; "+-" yields negative followed by
     * positive, and an unknown key yields an empty array.
     */
    private JSONArray getPhase(){
        String sVal = m_adapter.getItem(1).key(); //Value
        JSONArray phases = new JSONArray();

        if (sVal.equals("-"))
            phases.put(PropertyName.CONFIG_RCD_PHASE_VALUE_NEGATIVE);
        if (sVal.equals("+"))
            phases.put(PropertyName.CONFIG_RCD_PHASE_VALUE_POSITIVE);
        if (sVal.equals("+-")) {
            phases.put(PropertyName.CONFIG_RCD_PHASE_VALUE_NEGATIVE);
            phases.put(PropertyName.CONFIG_RCD_PHASE_VALUE_POSITIVE);
        }
        return phases;
    }

    /**
     * Adds one shape flag for each method token found in the key, always in the order Ia, x05, x1,
     * x2, x5, so "x5Ia" still gives PrcdIA before PrcdM5; a key with no token gives an empty
     * array.
     */
    private JSONArray getShape() {
        String sVal = m_adapter.getItem(2).key(); //Value
        JSONArray shape = new JSONArray();

        if (sVal.contains("Ia"))
            shape.put(EPAT8xMeasureFlags.PrcdIA);

        if(sVal.contains("x05"))
            shape.put(EPAT8xMeasureFlags.PrcdM05);

        if(sVal.contains("x1"))
            shape.put(EPAT8xMeasureFlags.PrcdM1);

        if(sVal.contains("x2"))
            shape.put(EPAT8xMeasureFlags.PrcdM2);

        if(sVal.contains("x5"))
            shape.put(EPAT8xMeasureFlags.PrcdM5);

        return shape;
    }

    /**
     * Maps the current key to its rated-current flag name; any key other than "10", "15" or "30"
     * returns an empty string.
     */
    private String getIdn(){
        String sVal = m_adapter.getItem(0).key(); //Value

        if (sVal.equals("10"))
            return EPAT8xMeasureFlags.Prcd10mA.toString();

        if(sVal.equals("15"))
            return EPAT8xMeasureFlags.Prcd15mA.toString();

        if(sVal.equals("30"))
            return EPAT8xMeasureFlags.Prcd30mA.toString();

        return "";
    }

    /**
     * Defaults are 10 mA, negative phase and the Ia method, using the same keys as the option
     * lists.
     */
    protected void getDefaultParams(){
        m_currentChoosenParams = new Vector<>();
        m_currentChoosenParams.add(new Pair<>(ParametersType.current, "10"));
        m_currentChoosenParams.add(new Pair<>(ParametersType.phase, "-"));
        m_currentChoosenParams.add(new Pair<>(ParametersType.method, "Ia"));
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame measureResult) {
        // A null frame counts as not executed, and so does any frame whose type is not prcd.
        if (measureResult == null)
            return false;

        return (measureResult.type() == EPAT8xMasureType.prcd);
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("---");
    }

    @Override
    protected void setMainValue(StatusFrame statusFrame) {
        // The meter state is shown on every frame, before any early return below.
        setStatus(statusFrame.meterState());
        MeasurementFrame measureResult = statusFrame.measurement();

        // With no measurement, or with the machine outside the Measurement state, the screen falls
        // back to monitoring mode and the "---" placeholder.
        if (measureResult == null || statusFrame.machineState() != EPAT8xMachineStatus.Measurement) {
            setMonitoringInterface();
            setDefaultMainResult();
            return;
        }

        // When visibleWarningDialog returns false, processing of this frame ends here; the only
        // extra work is refreshing the delayed-start countdown text.
        if (!visibleWarningDialog(statusFrame)) {
            if (m_warningDialog.getType() == EWarningMeasurement.DelayedStart) {
                String msg = MainActivity.ApplicationContext.getContext().getResources().getString(R.string.delayedStart);
                // The start delay is read as milliseconds and shown in whole seconds by integer
                // division, so 4500 becomes 4; a missing key gives 0.
                int value = (statusFrame.getStatus().optInt(PropertyName.TIME_TO_START_MEASUREMENT) / 1000);
                msg = msg.replace("%1", Integer.toString(value));
                m_warningDialog.setErrorText(msg);
            }
            return;
        }

	    //Update of the views depending from state of result
        if (statusFrame.marchineResult().equals(EPAT8xMeasurementStep.waitForEndOfMeasurement)) {
            // While the meter is still measuring, Start is disabled and the date is replaced by an
            // indeterminate progress indicator.
            m_btnStart.layout().setEnabled(false);
            m_dateTime.setVisibility(View.GONE);
            m_progressSeconds.setVisibility(View.VISIBLE);
            m_progressBar.setVisibility(View.VISIBLE);
            m_progressBar.setIndeterminate(true);
            m_evaluate.setVisibility(View.GONE);

            // mainValue returns an empty string, so this clears the main value text instead of
            // showing a number.
            m_mainValue.setText(mainValue(statusFrame));
            updateAdditionInfo(statusFrame.getStatus());
            setCurrentDateTime();
            return;
        }

        if (statusFrame.marchineResult().equals(EPAT8xMeasurementStep.waitForUserInteraction)){
            // When the meter offers to end the automatic procedure, that command is sent at once
            // without asking the user.
            if (statusFrame.posibleResponseContains(EPAT8xCommand.EndAutoprocedure)) {
                MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.EndAutoprocedure, null));
            }

            if (statusFrame.posibleResponseContains(EPAT8xCommand.StartPreparedMeasurement)) {
                //If Start was not pressed, ignore
                if (getTestController() != MeasureController.AfterStartPressed)
                    return;

                // Only reached when Start has been pressed; the final test view is then shown from
                // this frame's measurement.
                setEndTestView(measureResult);
            }

            m_mainValue.setText(mainValue(statusFrame));
            return;
        }
        // The final step reuses the guard from the user-interaction branch, so frames arriving
        // before Start was pressed leave the view unchanged.
        if (statusFrame.marchineResult().equals(EPAT8xMeasurementStep.endOfMeasurement)){
            //If Start was not pressed, ignore
            if (getTestController() != MeasureController.AfterStartPressed)
                return;

            setEndTestView(measureResult);
            updateAdditionInfo(statusFrame.getStatus());
            m_mainValue.setText(mainValue(statusFrame));
        }
    }

    /**
     * Shows per-method partial results from the status JSON; any JSONException aborts the whole
     * update, leaving later steps unshown.
     */
    private void updateAdditionInfo(JSONObject status) {
        if (status == null)
            return;

        JSONObject jsonStep = null;
        JSONArray measureStep = new JSONArray();
        try {
            //MEASURE_STEP_MEASURED
            jsonStep = status.getJSONObject(PropertyName.MEASUREMENT_STEP_MEASURED);
            measureStep = jsonStep.optJSONArray(PropertyName.MEASURE_STEP);

            // With no step array, the single measurement object is wrapped in a one-element array
            // so the loop below handles both layouts.
            if (measureStep == null)
                measureStep = new JSONArray().put(status.getJSONObject(PropertyName.MEASUREMENT));

            for(int iIndex = 0; iIndex < measureStep.length(); iIndex++) {
                JSONObject stepObject = measureStep.getJSONObject(iIndex);
                JSONArray flags = stepObject.getJSONArray(PropertyName.MEASURE_GLOBAL_FLAGS);

                JSONArray results = stepObject.getJSONArray(PropertyName.MEASURE_RESULTS);

                ERCDresults type;

                // The flag positions carry meaning: without PrcdPhase180 the first flag names the
                // method and the phase is positive; with it, the second flag names the method and
                // the phase is negative.
                if (!arrayContainsFlag(flags, EPAT8xMeasureFlags.PrcdPhase180.toString())){
                    type = getTestType(EPAT8xMeasureFlags.valueOf(flags.get(0).toString()), "+");
                }
                else{
                    type = getTestType(EPAT8xMeasureFlags.valueOf(flags.get(1).toString()), "-");
                }

                // The type is worked out before this check, but in-progress steps are skipped so
                // their texts keep their earlier values.
                if (arrayContainsFlag(results, EPAT8xMeasureResult.InProgress.toString()))
                    continue;

                String curr;
                // Each method and phase pair has its own fixed text view; the Ia cases show the
                // MEASURE_RCD_IA value and the rest show MEASURE_RCD_TIME, coloured green when the
                // results contain Pass and red otherwise. A none type matches no case and changes
                // nothing.
                switch (type){
                    case Iapos:
                        curr = stepObject.get(PropertyName.MEASURE_RCD_IA).toString();
                        m_text1.setText("Ia+" + curr);
                        m_text1.setTextColor(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString())?Color.GREEN : Color.RED);
                        break;
                    case Ianeg:
                        curr = stepObject.get(PropertyName.MEASURE_RCD_IA).toString();
                        m_text0.setText("Ia-" + curr);
                        m_text0.setTextColor(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString())?Color.GREEN : Color.RED);
                        break;
                    case x05neg:
                        curr = stepObject.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text2.setText("x0.5-" + curr);
                        m_text2.setTextColor(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString())?Color.GREEN : Color.RED);
                        break;
                    case x05pos:
                        curr = stepObject.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text3.setText("x0.5+" + curr);
                        m_text3.setTextColor(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString())?Color.GREEN : Color.RED);
                        break;
                    case x1neg:
                        curr = stepObject.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text4.setText("x1-" + curr);
                        m_text4.setTextColor(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString())?Color.GREEN : Color.RED);
                        break;
                    case x1pos:
                        curr = stepObject.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text5.setText("x1+" + curr);
                        m_text5.setTextColor(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString())?Color.GREEN : Color.RED);
                        break;
                    case x2neg:
                        curr = stepObject.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text6.setText("x2-" + curr);
                        m_text6.setTextColor(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString())?Color.GREEN : Color.RED);
                        break;
                    case x2pos:
                        curr = stepObject.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text7.setText("x2+" + curr);
                        m_text7.setTextColor(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString())?Color.GREEN : Color.RED);
                        break;
                    case x5neg:
                        curr = stepObject.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text8.setText("x5-" + curr);
                        m_text8.setTextColor(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString())?Color.GREEN : Color.RED);
                        break;
                    case x5pos:
                        curr = stepObject.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text9.setText("x5+" + curr);
                        m_text9.setTextColor(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString())?Color.GREEN : Color.RED);
                        break;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a method flag and phase to the result slot; any phase other than "+" counts as
     * negative.
     */
    private ERCDresults getTestType(EPAT8xMeasureFlags flag, String phase) {
        switch (flag){
            case PrcdIA:
                if (phase.equals("+"))
                    return ERCDresults.Iapos;
                else
                    return ERCDresults.Ianeg;

            case PrcdM05:
                if (phase.equals("+"))
                    return ERCDresults.x05pos;
                else
                    return ERCDresults.x05neg;

            case PrcdM1:
                if (phase.equals("+"))
                    return ERCDresults.x1pos;
                else
                    return ERCDresults.x1neg;

            case PrcdM2:
                if (phase.equals("+"))
                    return ERCDresults.x2pos;
                else
                    return ERCDresults.x2neg;

            case PrcdM5:
                if (phase.equals("+"))
                    return ERCDresults.x5pos;
                else
                    return ERCDresults.x5neg;

        }

        // Any flag that is not one of the five PRCD method flags maps to none, which
        // updateAdditionInfo ignores.
        return ERCDresults.none;
    }

    @Override
    protected String mainValue(StatusFrame statusFrame) {
        // Returns an empty string, so every branch of setMainValue that sets the main text clears
        // it.
        return "";
    }
}
