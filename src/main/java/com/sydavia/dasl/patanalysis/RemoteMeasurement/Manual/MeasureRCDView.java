/*
 * An Android screen that drives an RCD measurement on a remote meter and shows its results. It
 * builds four settings rows (RCD type, rated current, phase, methods) from defaults plus the last
 * saved choices. It turns the chosen keys into a measurement configuration of meter flags, and
 * saves the keys as JSON when the view is destroyed. It also reads each incoming status frame to
 * switch the screen between monitoring, running and finished states, and fills one label per
 * method and phase. Adapter positions 0 to 3 are fixed by the order in generateSettings and are
 * read by position in onDestroyView, getFuseType, getIdn, getPhase and getShape.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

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
 * Specialises the shared remote-measure view for the rcd measurement type; the base class calls
 * back into the overrides below.
 */
public class MeasureRCDView extends RemoteMeasureViewBase {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.RCDtitle));
        // Records rcd as this view's measurement kind in the base class, right after the base view
        // setup has run.
        setMeasureType(EPAT8xMasureType.rcd);
    }

    @Override
    public void onDestroyView() {
        // Reads the adapter by position (0 type, 1 current, 2 phase, 3 methods), so this must stay
        // in step with generateSettings. It runs before super.onDestroyView so the adapter is
        // still in place.
        JSONObject object = new JSONObject();
        try {
            object.put("type", m_adapter.getItem(0).key());
            object.put("current", m_adapter.getItem(1).key());
            object.put("phase", m_adapter.getItem(2).key());
            object.put("methods", m_adapter.getItem(3).key());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored as a string such as {"type":"o","current":"10","phase":"-","methods":"Ia"}, under
        // the same keys that setLastParameters reads back.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastRCDTestParams, object.toString());
        super.onDestroyView();
    }

    @Override
    protected void setLastParameters() {
        // An empty string means nothing was saved, so the defaults from getDefaultParams stay as
        // they are. If the text is malformed or a key is missing, JSONException is caught, and any
        // pairs added before the failure remain.
        String lastAutoTest = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastRCDTestParams, "");
        if (!lastAutoTest.isEmpty()) {
            try {
                JSONObject object = new JSONObject(lastAutoTest);
                addPair(ParametersType.rcdType, object.get("type").toString());
                addPair(ParametersType.current, object.get("current").toString());
                addPair(ParametersType.phase, object.get("phase").toString());
                addPair(ParametersType.method, object.get("methods").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void generateSettings() {
        List<SettingsStructure> settings = new ArrayList<>();
        // Defaults must be set before the saved values are added; both feed getParamKey and
        // currentValue below.
        getDefaultParams();
        setLastParameters();
        // The methods row carries a checked flag per method instead of a single preselected key,
        // so it gets no currentValue argument.
        Vector<Pair<ERCDMethods, Boolean>> rcdMethods = getRCDMethods();
        Vector<Pair<String, String>> rcdTypes = getRCDTypes();
        Vector<Pair<String, String>> phases = getPhases();
        Vector<Pair<String, String>> currents = getCurrents();
        // The order of these adds sets adapter positions 0 to 3, which every getter below relies
        // on.
        settings.add(new SettingsStructure(EMeasureSettings.RCDType, rcdTypes, currentValue(rcdTypes, ParametersType.rcdType)));
        settings.add(new SettingsStructure(EMeasureSettings.RCDcurrent, currents, currentValue(currents, ParametersType.current)));
        settings.add(new SettingsStructure(EMeasureSettings.Phase, phases, currentValue(phases, ParametersType.phase)));
        settings.add(new SettingsStructure(EMeasureSettings.RCDMethods, rcdMethods));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settings);
        m_settings.setAdapter(m_adapter);
   }

   private Vector<Pair<ERCDMethods, Boolean>> getRCDMethods () {
        Vector<Pair<ERCDMethods, Boolean>> methods = new Vector<>();
        // Uses substring tests, so the stored key can hold several method names in any order. For
        // example, a key containing "Ia" and "x2" ticks Ia and x2 only.
        String currentMethods = getParamKey(ParametersType.method);
        methods.add(new Pair(ERCDMethods.Ia, currentMethods.contains("Ia")));
        methods.add(new Pair(ERCDMethods.x05, currentMethods.contains("x05")));
        methods.add(new Pair(ERCDMethods.x1, currentMethods.contains("x1")));
        methods.add(new Pair(ERCDMethods.x2, currentMethods.contains("x2")));
        methods.add(new Pair(ERCDMethods.x5, currentMethods.contains("x5")));
        return methods;
    }

    private Vector<Pair<String, String>> getPhases() {
        Vector<Pair<String, String>> phases = new Vector<>();
        // The keys "+", "-" and "+-" are the ones getPhase maps to phase values; only the labels
        // come from resources.
        phases.add(new Pair("+", getResources().getString(R.string.rcdPosivitePhase)));
        phases.add(new Pair("-", getResources().getString(R.string.rcdNegavitePhase)));
        phases.add(new Pair("+-", getResources().getString(R.string.rcdMixedPhase)));
        return phases;
    }

    private Vector<Pair<String, String>> getRCDTypes () {
        Vector<Pair<String, String>> types = new Vector<>();
        // getFuseType maps key "k" to PrcdAC_Hi and any other key, including "o", to PrcdAC.
        types.add(new Pair("k", getResources().getString(R.string.rcdShort)));
        types.add(new Pair("o",getResources().getString(R.string.rcdMain)));
        return types;
    }

    private Vector<Pair<String, String>> getCurrents () {
        Vector<Pair<String, String>> currents = new Vector<>();
        // getIdn matches these exact keys to the 10, 15 and 30 mA flags.
        currents.add(new Pair("10", "10 mA"));
        currents.add(new Pair("15", "15 mA"));
        currents.add(new Pair("30", "30 mA"));
        return currents;
    }

    @Override
    protected JSONObject generateMeasureConfiguration () {
        JSONObject object = new JSONObject();
        try {
            object.put(PropertyName.MEASURE_TYPE,EPAT8xMasureType.rcd.toString());
            object.put(PropertyName.CONFIG_RCD_FUSETYPE,getFuseType());
            object.put(PropertyName.CONFIG_RCD_PHASE, getPhase());
            object.put(PropertyName.CONFIG_RCD_SHAPE,getShape());
            object.put(PropertyName.CONFIG_RCD_IDN, getIdn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private String getFuseType () {
        String retValue = m_adapter.getItem(0).key();
        String pACFuses = EPAT8xMeasureFlags.PrcdAC.toString();
        // Only key "k" selects the high variant; every other key falls back to PrcdAC.
        return retValue.equals("k") ? EPAT8xMeasureFlags.PrcdAC_Hi.toString() : pACFuses;
    }

    private JSONArray getPhase () {
        String sPhase  = m_adapter.getItem(2).key();
        JSONArray phases = new JSONArray();
        // "+-" puts negative before positive. A key matching none of the three cases gives an
        // empty array.
        if (sPhase.equals("-"))
            phases.put(PropertyName.CONFIG_RCD_PHASE_VALUE_NEGATIVE);
        if (sPhase.equals("+"))
            phases.put(PropertyName.CONFIG_RCD_PHASE_VALUE_POSITIVE);
        if (sPhase.equals("+-")) {
            phases.put(PropertyName.CONFIG_RCD_PHASE_VALUE_NEGATIVE);
            phases.put(PropertyName.CONFIG_RCD_PHASE_VALUE_POSITIVE);
        }
        return phases;
    }

    private JSONArray getShape () {
        String shapes = m_adapter.getItem(3).key();
        JSONArray sShape = new JSONArray();
        // Uses the same substring tests as getRCDMethods, so the ticked rows and the flags sent to
        // the meter agree.
        if (shapes.contains("Ia"))
            sShape.put(EPAT8xMeasureFlags.PrcdIA);
        if (shapes.contains("x05"))
            sShape.put(EPAT8xMeasureFlags.PrcdM05);
        if (shapes.contains("x1"))
            sShape.put(EPAT8xMeasureFlags.PrcdM1);
        if (shapes.contains("x2"))
            sShape.put(EPAT8xMeasureFlags.PrcdM2);
        if (shapes.contains("x5"))
            sShape.put(EPAT8xMeasureFlags.PrcdM5);
        return sShape;
    }

    private String getIdn () {
        String value10mA = EPAT8xMeasureFlags.Prcd10mA.toString();
        String value15mA = EPAT8xMeasureFlags.Prcd15mA.toString();
        String value30mA = EPAT8xMeasureFlags.Prcd30mA.toString();
        String retValue = m_adapter.getItem(1).key();
        if (retValue.equals("10"))
            return value10mA;
        if (retValue.equals("15"))
            return value15mA;
        // A key other than "10", "15" or "30" yields an empty string, not a flag.
        return retValue.equals("30") ? value30mA : "";
    }

    protected void getDefaultParams() {
        // Replaces the vector on each call, so earlier choices are dropped before
        // setLastParameters adds the saved ones again.
        m_currentChoosenParams = new Vector<>();
        m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.rcdType, "o"));
        m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.current, "10"));
        m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.phase, "-"));
        m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.method, "Ia"));
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame frame) {
        // A missing frame counts as not executed; otherwise only a frame whose type is rcd counts.
        if (frame == null)
            return false;
        return frame.type() == EPAT8xMasureType.rcd;
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("---");
    }

    @Override
    protected void setMainValue(StatusFrame frame) {
        // The meter state is applied on every frame. The measurement branch runs only when the
        // frame carries a measurement and the machine is in the Measurement state; every other
        // frame resets to monitoring and "---".
        setStatus(frame.meterState());
        MeasurementFrame measurement = frame.measurement();
        if (measurement != null && frame.machineState() == EPAT8xMachineStatus.Measurement) {
            // When visibleWarningDialog returns false, nothing else in this frame is processed.
            // For a DelayedStart warning, the dialog text gets the countdown in whole seconds by
            // integer division, so 4500 ms shows 4, and a missing value shows 0.
            if (!visibleWarningDialog(frame)) {
                if (m_warningDialog.getType() == EWarningMeasurement.DelayedStart) {
                    String value = MainActivity.ApplicationContext.getContext().getResources().getString(R.string.delayedStart).replace("%1", Integer.toString(frame.getStatus().optInt(PropertyName.TIME_TO_START_MEASUREMENT) / 1000));
                    m_warningDialog.setErrorText(value);
                }
                return;
            }
            // While the meter runs, any open dialog is closed and Start is disabled. An
            // indeterminate progress bar replaces the date and evaluation, and finished steps are
            // already drawn into their labels.
            if (frame.marchineResult().equals(EPAT8xMeasurementStep.waitForEndOfMeasurement)) {
                if (m_warningDialog.dialogIsShowing())
                    m_warningDialog.dismiss();
                m_btnStart.layout().setEnabled(false);
                m_dateTime.setVisibility(View.GONE);
                m_progressSeconds.setVisibility(View.VISIBLE);
                m_progressBar.setVisibility(View.VISIBLE);
                m_progressBar.setIndeterminate(true);
                m_evaluate.setVisibility(View.GONE);
                m_mainValue.setText(mainValue(frame));
                updateAdditionInfo(frame.getStatus());
                setCurrentDateTime();
            }
            else if (frame.marchineResult().equals(EPAT8xMeasurementStep.waitForUserInteraction)) {
                // The meter's offer to end the autoprocedure is answered at once by sending that
                // command with no parameters.
                if (frame.posibleResponseContains(EPAT8xCommand.EndAutoprocedure)) {
                    MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.EndAutoprocedure, null));
                }
                if (frame.posibleResponseContains(EPAT8xCommand.StartPreparedMeasurement)) {
                    // Before Start was pressed, the frame is dropped here and the main value is
                    // left as it was.
                    if (getTestController() != MeasureController.AfterStartPressed)
                        return;
                    setEndTestView(measurement);
                }
                m_mainValue.setText(mainValue(frame));
            }
            else if (frame.marchineResult().equals(EPAT8xMeasurementStep.endOfMeasurement)) {
                // An end-of-measurement frame is likewise ignored unless Start was pressed in this
                // view.
                if (getTestController() != MeasureController.AfterStartPressed)
                    return;
                setEndTestView(measurement);
                updateAdditionInfo(frame.getStatus());
                m_mainValue.setText(mainValue(frame));
            }
        }
        else {
            setMonitoringInterface();
            setDefaultMainResult();
        }
    }

    /**
     * Fills the per-method labels from a status object. A missing MEASUREMENT_STEP_MEASURED object
     * throws and is caught, so no label changes. If that object has no MEASURE_STEP array, the
     * single MEASUREMENT object is treated as a one-step list.
     */
    private void  updateAdditionInfo (JSONObject status) {
        if (status == null)
            return;
        JSONObject  measurement = new JSONObject();
        JSONArray steps = new JSONArray();
        try {
            measurement = status.getJSONObject(PropertyName.MEASUREMENT_STEP_MEASURED);
            steps = measurement.optJSONArray(PropertyName.MEASURE_STEP);
            if (steps == null) {
                steps = new JSONArray();
                steps.put(status.getJSONObject(PropertyName.MEASUREMENT));
            }
            if (steps.length() == 0)
                return;
            for (int i = 0; i < steps.length(); i++) {
                JSONObject findValue = steps.getJSONObject(i);
                JSONArray globalFlags = findValue.getJSONArray(PropertyName.MEASURE_GLOBAL_FLAGS);
                JSONArray result = findValue.getJSONArray(PropertyName.MEASURE_RESULTS);
                ERCDresults testResult = ERCDresults.none;
                // Without PrcdPhase180 among the global flags, element 0 is taken as the method
                // flag with phase "+". With it, element 1 is used with phase "-". For example,
                // flags [PrcdM1] give x1pos, which goes to m_text5.
                testResult = (!arrayContainsFlag(globalFlags, EPAT8xMeasureFlags.PrcdPhase180.toString())) ?  getTestType(EPAT8xMeasureFlags.valueOf(globalFlags.get(0).toString()), "+") : getTestType(EPAT8xMeasureFlags.valueOf(globalFlags.get(1).toString()), "-");
                // Steps still in progress are skipped, so their labels keep their previous text
                // until a final result arrives.
                if (arrayContainsFlag(result, EPAT8xMeasureResult.InProgress.toString()))
                    continue;
                // Each result has a fixed label: Ia, x0.5, x1, x2 and x5 use m_text0/1, 2/3, 4/5,
                // 6/7 and 8/9, negative first. The text is the prefix joined directly to the
                // value, e.g. "x1+" and "23" give "x1+23". It is green if the results contain Pass
                // and red otherwise.
                switch (testResult) {
                    case none:
                        continue;
                    case x05pos: {
                        String time = findValue.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text3.setText("x0.5+" + time);
                        m_text3.setTextColor((arrayContainsFlag(result, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED));
                        break;}
                    case x05neg: {
                        String time = findValue.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text2.setText("x0.5-" + time);
                        m_text2.setTextColor((arrayContainsFlag(result, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED));
                        break;}
                    case x1pos: {
                        String time = findValue.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text5.setText("x1+" + time);
                        m_text5.setTextColor((arrayContainsFlag(result, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED));
                        break;}
                    case x1neg: {
                        String time = findValue.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text4.setText("x1-" + time);
                        m_text4.setTextColor((arrayContainsFlag(result, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED));
                        break;}
                    case x2pos: {
                        String time = findValue.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text7.setText("x2+" + time);
                        m_text7.setTextColor((arrayContainsFlag(result, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED));
                        break;}
                    case x2neg: {
                        String time = findValue.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text6.setText("x2-" + time);
                        m_text6.setTextColor((arrayContainsFlag(result, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED));
                        break;}
                    case x5pos: {
                        String time = findValue.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text9.setText("x5+" + time);
                        m_text9.setTextColor((arrayContainsFlag(result, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED));
                        break;}
                    case x5neg: {
                        String time = findValue.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text8.setText("x5-" + time);
                        m_text8.setTextColor((arrayContainsFlag(result, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED));
                        break;}
                    case Iapos: {
                        // Ia steps show the measured current, read through get().toString() so a
                        // numeric value also works; the other cases show the trip time string.
                        String valueIa = findValue.get(PropertyName.MEASURE_RCD_IA).toString();
                        m_text1.setText("Ia+" + valueIa);
                        m_text1.setTextColor((arrayContainsFlag(result, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED));
                        break;}
                    case Ianeg: {
                        String valueIa = findValue.get(PropertyName.MEASURE_RCD_IA).toString();
                        m_text0.setText("Ia-" + valueIa);
                        m_text0.setTextColor((arrayContainsFlag(result, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED));
                        break;}
                }

            }
        }
        catch (JSONException e) {
            // A JSON error ends the loop, and labels already set for earlier steps stay as they
            // are.
            e.printStackTrace();
        }
    }

    /**
     * Maps a method flag and phase to a result slot. Any phase other than "+" gives the negative
     * slot, and any flag that is not a method flag gives none, which the caller skips.
     */
    private ERCDresults getTestType (EPAT8xMeasureFlags value, String phase) {
        switch (value) {
            case PrcdIA:
                return phase.equals("+") ? ERCDresults.Iapos : ERCDresults.Ianeg;
            case PrcdM05:
                return phase.equals("+") ? ERCDresults.x05pos : ERCDresults.x05neg;
            case PrcdM1:
                return phase.equals("+") ? ERCDresults.x1pos : ERCDresults.x1neg;
            case PrcdM2:
                return phase.equals("+") ? ERCDresults.x2pos : ERCDresults.x2neg;
            case PrcdM5:
                return phase.equals("+") ? ERCDresults.x5pos : ERCDresults.x5neg;
        }
        return ERCDresults.none;
    }

    @Override
    protected String mainValue(StatusFrame frame) {
        // Returns an empty string, so the main value text is cleared during and after the
        // measurement while the results are shown in the per-method labels.
        return "";
    }
}
