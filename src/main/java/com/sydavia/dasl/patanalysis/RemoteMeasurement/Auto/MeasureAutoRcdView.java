/*
 * Runs the RCD step of an automatic test procedure on a PAT8x meter. generateSettings fills the
 * settings adapter in a fixed order: type at position 0, rated current at 1, phase at 2 and
 * methods at 3. generateMeasureConfiguration and its helpers read those positions back to build
 * the JSON sent to the meter, so the two must stay in step. Incoming status frames reach
 * setMainValue, which switches the screen between idle, running and finished states.
 * updateAdditionInfo decodes each finished measurement step into one of ten result text fields,
 * colored by pass or fail.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto;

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
import com.sydavia.dasl.patanalysis.Controller.EViewId;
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
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.ERCDMethods;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.ERCDresults;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.MeasureController;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * An auto procedure RCD test view
 */

public class MeasureAutoRcdView extends RemoteAutoMeasureBase {

    /**
     * Empty constructor; all view setup happens in onViewCreated after the base class has built
     * the layout.
     */
    public MeasureAutoRcdView() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the title first, then tags the base class with the RCD measure type.
        getActivity().setTitle(autoProcTitle(true, MainActivity.ApplicationContext.getString(R.string.RCDtitle)));
        setMeasureType(EPAT8xMasureType.rcd);
    }

    /**
     * Returns false on every path. When the meter reports a measure type other than rcd, the new
     * configuration is passed to ProcedureController.measurementChange so the procedure can react.
     * A missing or unreadable type is only logged.
     */
    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame status){
        JSONObject measurementConfiguration = status.measurementConfiguration();
        try {
            if (measurementConfiguration.getString(PropertyName.MEASURE_TYPE).equals(EPAT8xMasureType.rcd.toString()))
                return false;

                ProcedureController.instance().measurementChange( status.measurementConfiguration());
           return false;
            } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only for a non-null frame whose type is rcd; a null frame counts as not executed.
     */
    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame measurement) {
        if (measurement == null)
            return false;
        return (measurement.type() == EPAT8xMasureType.rcd);
    }

     @Override
    protected void generateSettings() throws JSONException
    {
        // The order of the adds below fixes the adapter positions that getFuseType (0), getIdn
        // (1), getPhase (2) and getShape (3) read. Reordering them would send the wrong values to
        // the meter.
        List<SettingsStructure> settings = new ArrayList<SettingsStructure>();
        Vector<Pair<ERCDMethods, Boolean>> methods = getRCDMethods();
        Vector<Pair<String, String>> type = getRCDTypes();
        Vector<Pair<String, String>> phase = getPhases();
        Vector<Pair<String, String>> current = getCurrents();
        settings.add(new SettingsStructure(EMeasureSettings.RCDType, type, currentValue(type, ParametersType.rcdType)));
        settings.add(new SettingsStructure(EMeasureSettings.RCDcurrent, current, currentValue(current, ParametersType.current)));
        settings.add(new SettingsStructure(EMeasureSettings.Phase, phase, currentValue(phase, ParametersType.phase)));
        settings.add(new SettingsStructure(EMeasureSettings.RCDMethods, methods));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settings);
        // Rows are created with their holders disabled before the adapter is attached to the list.
        setEnabledHoldersInAdapter(false);
        m_settings.setAdapter(m_adapter);
    }

    /**
     * Builds one checked or unchecked entry per method by substring search in the stored method
     * key. For example, a key of "Ia,x1" checks Ia and x1 and leaves x05, x2 and x5 unchecked.
     * "x05" does not contain "x5", so x0.5 and x5 are told apart.
     */
    private Vector<Pair<ERCDMethods, Boolean>> getRCDMethods()
    {
        Vector<Pair<ERCDMethods, Boolean>> methods = new  Vector<>();
        String acq = getParamKey(ParametersType.method);
        methods.add(new Pair(ERCDMethods.Ia, acq.contains("Ia")));
        methods.add(new Pair(ERCDMethods.x05, acq.contains("x05")));
        methods.add(new Pair(ERCDMethods.x1, acq.contains("x1")));
        methods.add(new Pair(ERCDMethods.x2, acq.contains("x2")));
        methods.add(new Pair(ERCDMethods.x5, acq.contains("x5")));

        return methods;
    }

    /**
     * The keys "+", "-" and "+-" are the exact strings getPhase compares against; the labels come
     * from string resources.
     */
    private Vector<Pair<String, String>> getPhases() {
        Vector<Pair<String, String>> phases = new Vector<>();
        phases.add(new Pair<>("+",getResources().getString(R.string.rcdPosivitePhase)));
        phases.add(new Pair<>("-",getResources().getString(R.string.rcdNegavitePhase)));
        phases.add(new Pair<>("+-",getResources().getString(R.string.rcdMixedPhase)));
        return phases;
    }


    /**
     * Key "k" is turned into PrcdAC_Hi by getFuseType; any other key, such as "o", becomes PrcdAC.
     */
    private Vector<Pair<String, String>> getRCDTypes() {
        Vector<Pair<String, String>> rcds = new Vector<>();
        rcds.add(new Pair<>("k", getResources().getString(R.string.rcdShort)));
        rcds.add(new Pair<>("o", getResources().getString(R.string.rcdMain)));
        return rcds;
    }


    /**
     * The keys "10", "15" and "30" are matched literally in getIdn; the labels are fixed text with
     * the mA unit appended.
     */
    private Vector<Pair<String, String>> getCurrents() {
        Vector<Pair<String, String>> currents = new Vector<>();
        currents.add(new Pair<>("10", "10 mA"));
        currents.add(new Pair<>("15", "15 mA"));
        currents.add(new Pair<>("30", "30 mA"));
        return currents;
    }

    @Override
    protected void setMainValue(StatusFrame status) {
        // Status and possible answers are refreshed for every frame, before the frame is checked
        // for a measurement.
        setStatus(status.meterState());

        setPosibleAnswer(status.posibleResponse());
        MeasurementFrame measurement = status.measurement();

        // No measurement in the frame means nothing is running, so the idle interface is shown and
        // the main value is reset to "---".
        if (measurement == null)
        {
            setMonitoringInterface();
            setDefaultMainResult();
            return;
        }

        if (status.machineState() == EPAT8xMachineStatus.Measurement)
        {
            // While no dialog is flagged on the controller and visibleWarningDialog returns false,
            // the frame is consumed here. For a delayed start, the dialog text gets the remaining
            // seconds in place of %1. The value is reported in milliseconds and divided as an
            // integer, so 4500 ms shows as 4.
            if (getTestController() != MeasureController.DialogVisible && !visibleWarningDialog(status))
            {
                if (m_warningDialog.getType() == EWarningMeasurement.DelayedStart) {
                    String tmp = MainActivity.ApplicationContext.getContext().getResources().getString(R.string.delayedStart).replace("%1", Integer.toString(status.getStatus().optInt(PropertyName.TIME_TO_START_MEASUREMENT) / 1000));
                    m_warningDialog.setErrorText(tmp);
                }

                return;
            }
            // While the meter is still measuring, the start button is disabled and an
            // indeterminate progress bar replaces the date and evaluation. Step results received
            // so far are already written to the text fields.
            if (status.marchineResult().equals(EPAT8xMeasurementStep.waitForEndOfMeasurement))
            {
                if (m_warningDialog.dialogIsShowing())
                    m_warningDialog.dismiss();

                m_btnStart.layout().setEnabled(false);
                m_dateTime.setVisibility(View.GONE);
                m_progressSeconds.setVisibility(View.VISIBLE);
                m_progressBar.setVisibility(View.VISIBLE);
                m_progressBar.setIndeterminate(true);
                m_evaluate.setVisibility(View.GONE);
                m_mainValue.setText(mainValue(status));
                updateAdditionInfo(status.getStatus());
                setCurrentDateTime();
            }
            else if (status.marchineResult().equals(EPAT8xMeasurementStep.waitForUserInteraction))
            {
                // If the meter offers to end the autoprocedure, that command is sent at once
                // without asking the user.
                if (status.posibleResponseContains(EPAT8xCommand.EndAutoprocedure))
                    MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.EndAutoprocedure, null));

                if (status.posibleResponseContains(EPAT8xCommand.StartPreparedMeasurement))
                {
                    // The end-of-test view is shown only when the meter offers to start the next
                    // prepared measurement.
                    setEndTestView(measurement);
                }
                m_mainValue.setText(mainValue(status));
            }
            else if (status.marchineResult().equals(EPAT8xMeasurementStep.endOfMeasurement))
            {
                // The final step results are filled in before the view switches to the summary
                // screen.
                setEndTestView(measurement);
                updateAdditionInfo(status.getStatus());
                MainActivity.ApplicationContext.changeView(EViewId.SummaryView, null);
                m_mainValue.setText(mainValue(status));
            }
        }
        else
        {
            // Any machine state other than Measurement is treated like idle.
            setMonitoringInterface();
            setDefaultMainResult();
        }
    }


    /**
     * Reads the array at MEASUREMENT_STEP_MEASURED, then MEASURE_STEP. Any missing key or wrong
     * type throws JSONException, which is logged and ends the update, leaving fields already set
     * unchanged. A null description returns before anything is parsed.
     */
    private void updateAdditionInfo(JSONObject description) {
        JSONObject measurements = new JSONObject();
        if (description == null)
            return;

        measurements = description;
        JSONArray loopMeasurements = new JSONArray();
        try {
            JSONObject measurementStep = measurements.getJSONObject(PropertyName.MEASUREMENT_STEP_MEASURED);
            JSONArray temp = measurementStep.getJSONArray(PropertyName.MEASURE_STEP);
            loopMeasurements = temp == null ? loopMeasurements : temp;
            if (loopMeasurements == null)
                loopMeasurements.put(measurements.getJSONObject(PropertyName.MEASUREMENT));

            // An empty step list leaves every result field as it was.
            if (loopMeasurements.length() == 0)
                return;

            for (int i = 0; i < loopMeasurements.length(); i++)
            {
                JSONObject loopMeasurement = loopMeasurements.getJSONObject(i);

                JSONArray measureFlags = loopMeasurement.getJSONArray(PropertyName.MEASURE_GLOBAL_FLAGS);
                JSONArray measureResults = loopMeasurement.getJSONArray(PropertyName.MEASURE_RESULTS);

                ERCDresults testType = ERCDresults.none;
                // Without the PrcdPhase180 flag, the step is positive phase and its method flag is
                // at index 0. With it, the step is negative phase and the method flag is taken
                // from index 1. valueOf needs the flag text to match an EPAT8xMeasureFlags
                // constant name exactly.
                if (!arrayContainsFlag(measureFlags, EPAT8xMeasureFlags.PrcdPhase180.toString()))
                    testType = getTestType(EPAT8xMeasureFlags.valueOf(measureFlags.get(0).toString()), "+");
                else
                    testType = getTestType(EPAT8xMeasureFlags.valueOf(measureFlags.get(1).toString()), "-");

                // Steps still flagged InProgress are skipped, so a field only changes once its
                // step has finished. Ia shows the MEASURE_RCD_IA value, and the multiples show
                // MEASURE_RCD_TIME. Text is green when the results contain Pass and red otherwise.
                // Negative results go to the even-numbered fields and positive results to the odd
                // ones, for example x2- to m_text6 and x2+ to m_text7.
                if (!arrayContainsFlag(measureResults, EPAT8xMeasureResult.InProgress.toString()))
                {
                    switch (testType)
                    {
                        case Iapos:
                            String Iapos = loopMeasurement.get(PropertyName.MEASURE_RCD_IA).toString();
                            m_text1.setText("Ia+"+Iapos);
                            m_text1.setTextColor(arrayContainsFlag(measureResults, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED);
                            break;
                        case Ianeg:
                            String Ianeg = loopMeasurement.get(PropertyName.MEASURE_RCD_IA).toString();
                            m_text0.setText("Ia-"+Ianeg);
                            m_text0.setTextColor(arrayContainsFlag(measureResults, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED);
                            break;
                        case x05pos:
                            String x05pos = loopMeasurement.getString(PropertyName.MEASURE_RCD_TIME);
                            m_text3.setText("x0.5+"+x05pos);
                            m_text3.setTextColor(arrayContainsFlag(measureResults, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED);
                            break;
                        case x05neg:
                            String x05neg = loopMeasurement.getString(PropertyName.MEASURE_RCD_TIME);
                            m_text2.setText("x0.5-"+x05neg);
                            m_text2.setTextColor(arrayContainsFlag(measureResults, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED);
                            break;
                        case x1pos:
                            String x1pos = loopMeasurement.getString(PropertyName.MEASURE_RCD_TIME);
                            m_text5.setText("x1+"+x1pos);
                            m_text5.setTextColor(arrayContainsFlag(measureResults, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED);
                            break;
                        case x1neg:
                            String x1neg = loopMeasurement.getString(PropertyName.MEASURE_RCD_TIME);
                            m_text4.setText("x1-"+x1neg);
                            m_text4.setTextColor(arrayContainsFlag(measureResults, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED);
                            break;
                        case x2pos:
                            String x2pos = loopMeasurement.getString(PropertyName.MEASURE_RCD_TIME);
                            m_text7.setText("x2+"+x2pos);
                            m_text7.setTextColor(arrayContainsFlag(measureResults, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED);
                            break;
                        case x2neg:
                            String x2neg = loopMeasurement.getString(PropertyName.MEASURE_RCD_TIME);
                            m_text6.setText("x2-"+x2neg);
                            m_text6.setTextColor(arrayContainsFlag(measureResults, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED);
                            break;
                        case x5pos:
                            String x5pos = loopMeasurement.getString(PropertyName.MEASURE_RCD_TIME);
                            m_text9.setText("x5+"+x5pos);
                            m_text9.setTextColor(arrayContainsFlag(measureResults, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED);
                            break;
                        case x5neg:
                            String x5neg = loopMeasurement.getString(PropertyName.MEASURE_RCD_TIME);
                            m_text8.setText("x5-"+x5neg);
                            m_text8.setTextColor(arrayContainsFlag(measureResults, EPAT8xMeasureResult.Pass.toString()) ? Color.GREEN : Color.RED);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Combines the method flag with the phase: "+" gives the positive result and any other string
     * gives the negative one, so PrcdM1 with "-" gives x1neg. A flag that is not a method flag
     * gives none, which updateAdditionInfo ignores.
     */
    private ERCDresults getTestType(EPAT8xMeasureFlags type, String phase)
    {
        switch (type)
        {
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
            default:
                return ERCDresults.none;
        }
    }

    @Override
    protected void parseStartMeasureConfiguration(JSONObject measurementConfiguration) {
        // Replaces the chosen parameters with four pairs read from the meter configuration. They
        // are stored under the same ParametersType keys that generateSettings looks up for each
        // row's current value.
        m_currentChoosenParams = new Vector<>();
        m_currentChoosenParams.add(new Pair(ParametersType.rcdType, ProcedureController.getRCDTypeFromConfig(measurementConfiguration)));
        m_currentChoosenParams.add(new Pair(ParametersType.current, ProcedureController.getCurrentFromConfig(measurementConfiguration)));
        m_currentChoosenParams.add(new Pair(ParametersType.phase, ProcedureController.getPhaseFromConfig(measurementConfiguration)));
        m_currentChoosenParams.add(new Pair(ParametersType.method, ProcedureController.getShapeFromConfig(measurementConfiguration)));
    }

    @Override
    protected void setLastParameters() {
    }
    /**
     * Returns an empty string, so the main value text is cleared during a measurement and results
     * appear only in the per-step fields.
     */
    @Override
    protected String mainValue(StatusFrame status) {
        return "";
    }
    @Override
    protected void setDefaultMainResult() {
        // "---" marks the main value as empty while no RCD measurement is running.
        m_mainValue.setText("---");
    }

    /**
     * Builds the configuration from adapter rows 0 to 3 in the order set by generateSettings. If a
     * put fails, the exception is logged and the partly filled object is still returned.
     */
    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        JSONObject config = new JSONObject();
        try {
            config.put(PropertyName.MEASURE_TYPE, EPAT8xMasureType.rcd.toString());
            config.put(PropertyName.CONFIG_RCD_FUSETYPE, getFuseType());
            config.put(PropertyName.CONFIG_RCD_PHASE, getPhase());
            config.put(PropertyName.CONFIG_RCD_SHAPE, getShape());
            config.put(PropertyName.CONFIG_RCD_IDN, getIdn());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return config;
    }

    /**
     * Reads row 0, the RCD type: "k" selects PrcdAC_Hi, and anything else keeps the PrcdAC
     * default.
     */
    private String getFuseType()
    {
        String key = m_adapter.getItem(0).key();
        String fuseType = EPAT8xMeasureFlags.PrcdAC.toString();
        if (key.equals("k"))
            fuseType = EPAT8xMeasureFlags.PrcdAC_Hi.toString();
        return fuseType;
    }

    /**
     * Reads row 2. "+-" produces both values in the order negative then positive, while "+" or "-"
     * produce a single value. Any other key produces an empty array.
     */
    private JSONArray getPhase()
    {
        String key = m_adapter.getItem(2).key();
        JSONArray phases = new JSONArray();

        if (key.equals("-"))
            phases.put(PropertyName.CONFIG_RCD_PHASE_VALUE_NEGATIVE);

        if (key.equals("+"))
            phases.put(PropertyName.CONFIG_RCD_PHASE_VALUE_POSITIVE);

        if (key.equals("+-"))
        {
            phases.put(PropertyName.CONFIG_RCD_PHASE_VALUE_NEGATIVE);
            phases.put(PropertyName.CONFIG_RCD_PHASE_VALUE_POSITIVE);
        }

        return phases;
    }

    /**
     * Reads row 3 and adds one entry per method found by substring search, in a fixed order. For
     * example, the key "Ia,x2" yields PrcdIA followed by PrcdM2.
     */
    private JSONArray getShape()
    {
        String key = m_adapter.getItem(3).key();
        JSONArray shapes = new JSONArray();

        if (key.contains("Ia"))
            shapes.put(EPAT8xMeasureFlags.PrcdIA);

        if (key.contains("x05"))
            shapes.put(EPAT8xMeasureFlags.PrcdM05);

        if (key.contains("x1"))
            shapes.put(EPAT8xMeasureFlags.PrcdM1);

        if (key.contains("x2"))
            shapes.put(EPAT8xMeasureFlags.PrcdM2);

        if (key.contains("x5"))
            shapes.put(EPAT8xMeasureFlags.PrcdM5);
        return shapes;
    }

    /**
     * Reads row 1, the rated current, and maps 10, 15 or 30 to its meter flag; any other key
     * returns an empty string.
     */
    private String  getIdn()
    {
        String key = m_adapter.getItem(1).key();

        if (key.equals("10"))
            return EPAT8xMeasureFlags.Prcd10mA.toString();

        if (key.equals("15"))
            return EPAT8xMeasureFlags.Prcd15mA.toString();

        if (key.equals("30"))
            return EPAT8xMeasureFlags.Prcd30mA.toString();
        return "";
    }

}
