/*
 * Runs the PRCD auto-procedure screen: it builds the settings list (trip current, phase, test
 * methods), turns the adapter's chosen keys into a JSON measurement configuration, and renders
 * each incoming status frame. setMainValue routes a frame by machine step. Waiting for the end
 * shows an indeterminate progress bar and marks the test in progress; waiting for the user shows
 * the offered buttons and, only after that mark, the results; end of measurement fills the results
 * and opens the summary view. updateAdditionInfo maps every finished step to one of ten result
 * labels. getIdn, getPhase and getShape read adapter items 0, 1 and 2, so they depend on the cell
 * order set in generateSettings.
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

/**
 * PRCD-specific subclass that fills the hooks of RemoteAutoMeasureBase for the prcd measure type.
 */
public class MeasureAutoPrcdView extends RemoteAutoMeasureBase {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(autoProcTitle(true,MainActivity.ApplicationContext.getString(R.string.PRCDtitle)));
        // isMeasureExecuted and generateMeasureConfiguration compare against or send this same
        // prcd type.
        setMeasureType(EPAT8xMasureType.prcd);
    }
    @Override
    protected void parseStartMeasureConfiguration(JSONObject measureConfiguration){

        // Rebuilds the chosen parameters from a received configuration in the order current,
        // phase, method. generateSettings reads current and phase back through currentValue, and
        // getRCDMethods reads the method entry through getParamKey.
        m_currentChoosenParams = new Vector<>();
        m_currentChoosenParams.add(new Pair<>(ParametersType.current,
                ProcedureController.getCurrentFromConfig(measureConfiguration)));
        m_currentChoosenParams.add(new Pair<>(ParametersType.phase,
                ProcedureController.getPhaseFromConfig(measureConfiguration)));
        m_currentChoosenParams.add(new Pair<>(ParametersType.method,
                ProcedureController.getShapeFromConfig(measureConfiguration)));
    }

    @Override
    protected void setLastParameters() {

    }

    @Override
    protected JSONObject generateMeasureConfiguration() {
        // The fuse type is always the Prcd flag. Phase and shape are JSON arrays, and the rated
        // current is a single flag name. If put throws, the partly filled object is still
        // returned.
        JSONObject configuration = new JSONObject();
        try {
            configuration.put(PropertyName.MEASURE_TYPE, EPAT8xMasureType.prcd.toString());
            configuration.put(PropertyName.CONFIG_RCD_FUSETYPE, EPAT8xMeasureFlags.Prcd.toString());
            configuration.put(PropertyName.CONFIG_RCD_PHASE, getPhase());
            configuration.put(PropertyName.CONFIG_RCD_SHAPE, getShape());
            configuration.put(PropertyName.CONFIG_RCD_IDN, getIdn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configuration;
    }
    @Override
    protected void setMainValue(StatusFrame statusFrame) {
        // Status and possible answers are refreshed on every frame, before any early return, so
        // they stay current outside a measurement too.
        setStatus(statusFrame.meterState());
        setPosibleAnswer(statusFrame.posibleResponse());
        MeasurementFrame measurementFrame = statusFrame.measurement();

        // A frame with no measurement, or with the machine in any other state, resets the screen
        // to monitoring with the "---" placeholder.
        if (measurementFrame == null || statusFrame.machineState() != EPAT8xMachineStatus.Measurement) {
            setMonitoringInterface();
            setDefaultMainResult();
            return;
        }
        // Unless a dialog is already on screen, a false result from visibleWarningDialog stops
        // processing of this frame. For a delayed start, the dialog text is refreshed on each such
        // frame.
        if(getTestController() != MeasureController.DialogVisible){
            if(visibleWarningDialog(statusFrame) == false){
                if (m_warningDialog.getType() == EWarningMeasurement.DelayedStart) {
                    String msg = MainActivity.ApplicationContext.getContext().getResources().getString(R.string.delayedStart).
                            replace("%1",
                                    Integer.toString(statusFrame.getStatus().optInt(PropertyName.TIME_TO_START_MEASUREMENT) /1000));
                    m_warningDialog.setErrorText(msg);
                }
                return;
            }
        }
        // While the meter measures, Start is disabled and the date is swapped for the progress
        // views. Setting TestInProgress here is what later lets the user-interaction branch show
        // results.
        if(statusFrame.marchineResult().
                equals(EPAT8xMeasurementStep.waitForEndOfMeasurement) == true){
            m_btnStart.layout().setEnabled(false);
            m_dateTime.setVisibility(View.GONE);
            m_progressSeconds.setVisibility(View.VISIBLE);
            m_progressBar.setVisibility(View.VISIBLE);
            m_progressBar.setIndeterminate(true);
            m_evaluate.setVisibility(View.GONE);
            m_mainValue.setText(mainValue(statusFrame));
            updateAdditionInfo(statusFrame.getStatus());
            setTestController(MeasureController.TestInProgress);
            setCurrentDateTime();
            return;
        }
        if(statusFrame.marchineResult().
                equals(EPAT8xMeasurementStep.waitForUserInteraction) == true){
            // These buttons are shown only when the meter offers the matching command, and this
            // method never hides them again.
            if(statusFrame.posibleResponseContains(EPAT8xCommand.EndAutoprocedure) == true){
                m_btnSave.button().setVisibility(View.VISIBLE);
            }
            if(statusFrame.posibleResponseContains(EPAT8xCommand.RepeatMeasurementWithMulitibox) == true){
                m_btnMultibox.button().setVisibility(View.VISIBLE);
            }
            // When the meter offers a prepared measurement, the start screen is shown and no
            // results are drawn for this frame.
            if(statusFrame.posibleResponseContains(EPAT8xCommand.StartPreparedMeasurement) == true){
                setStartTestScreen();
                return;
            }
            // Results are drawn only if the controller state is TestInProgress, as set by the
            // waitForEndOfMeasurement branch. Otherwise the frame leaves the view as it is.
            if(getTestController() != MeasureController.TestInProgress){
                return;
            }
            updateAdditionInfo(statusFrame.getStatus());
            setEndTestView(measurementFrame);
            m_mainValue.setText(mainValue(statusFrame));
            return;
        }
        if(statusFrame.marchineResult().
                equals(EPAT8xMeasurementStep.endOfMeasurement) == true){
            // The labels and main value are filled before the switch to SummaryView, so the last
            // frame's results are drawn first.
            setEndTestView(measurementFrame);
            updateAdditionInfo(statusFrame.getStatus());
            m_mainValue.setText(mainValue(statusFrame));
            MainActivity.ApplicationContext.changeView(EViewId.SummaryView,null);
            return;
        }


    }
    @Override
    protected String mainValue(StatusFrame statusFrame) {
        return "";
    }
    /**
     * Walks the measured steps and writes each finished one into its label, as label text plus
     * value. The label is green when the results contain Pass and red otherwise. A JSONException
     * stops the walk: steps already written stay, later ones are skipped.
     */
    private void updateAdditionInfo(JSONObject status){
        if(status == null){
            return;
        }
        JSONObject step;
        JSONArray filtredAllStatus = new JSONArray();
        try {
            // getJSONObject and getJSONArray throw when a key is missing, so an absent step list
            // ends in the catch below.
            JSONArray allStatus = status.getJSONObject(PropertyName.MEASUREMENT_STEP_MEASURED)
                    .getJSONArray(PropertyName.MEASURE_STEP);
            if(allStatus == null){
                allStatus.put(status.getJSONObject(PropertyName.MEASUREMENT));
            }
            for (int ii = 0; ii < allStatus.length(); ii++) {
                step = allStatus.getJSONObject(ii);
                JSONArray flgs = step.getJSONArray(PropertyName.MEASURE_GLOBAL_FLAGS);
                JSONArray results = step.getJSONArray(PropertyName.MEASURE_RESULTS);
                ERCDresults enuResult;
                // for the 180 degree phase the test flag follows the phase flag
                if(arrayContainsFlag(flgs,EPAT8xMeasureFlags.PrcdPhase180.toString()) == false){
                    // A flag name that is not an EPAT8xMeasureFlags constant makes valueOf throw
                    // IllegalArgumentException, which the JSONException catch does not handle.
                    enuResult = getTestType(EPAT8xMeasureFlags.valueOf(flgs.get(0).toString()),"+");
                }else{
                    enuResult = getTestType(EPAT8xMeasureFlags.valueOf(flgs.get(1).toString()),"-");
                }
                // A step still in progress leaves its label as an earlier frame wrote it.
                if (arrayContainsFlag(results,EPAT8xMeasureResult.InProgress.toString())) {
                    continue;
                }
                String value ="";
                // The Ia tests show MEASURE_RCD_IA, while the multiple tests show
                // MEASURE_RCD_TIME. Labels m_text0 and m_text1 hold Ia -/+, and m_text2 to m_text9
                // hold x0.5, x1, x2 and x5 in negative/positive pairs.
                switch (enuResult) {
                    case Ianeg:
                        value = step.get(PropertyName.MEASURE_RCD_IA).toString();
                        m_text0.setText("Ia-"+value);
                        // Any results array without Pass, for example one holding only a fail
                        // flag, colours the label red.
                        if(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString()) == true){
                            m_text0.setTextColor(Color.GREEN);
                        }
                        else{
                            m_text0.setTextColor(Color.RED);
                        }

                        break;
                    case Iapos:
                        value = step.get(PropertyName.MEASURE_RCD_IA).toString();
                        m_text1.setText("Ia+"+value);
                        if(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString()) == true){
                            m_text1.setTextColor(Color.GREEN);
                        }
                        else{
                            m_text1.setTextColor(Color.RED);
                        }
                        break;
                    case x05neg:
                        value = step.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text2.setText("x0.5-"+value);
                        if(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString()) == true){
                            m_text2.setTextColor(Color.GREEN);
                        }
                        else{
                            m_text2.setTextColor(Color.RED);
                        }
                        break;
                    case x05pos:
                        value = step.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text3.setText("x0.5+"+value);
                        if(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString()) == true){
                            m_text3.setTextColor(Color.GREEN);
                        }
                        else{
                            m_text3.setTextColor(Color.RED);
                        }
                        break;
                    case x1neg:
                        value = step.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text4.setText("x1-"+value);
                        if(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString()) == true){
                            m_text4.setTextColor(Color.GREEN);
                        }
                        else{
                            m_text4.setTextColor(Color.RED);
                        }
                        break;
                    case x1pos:
                        value = step.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text5.setText("x1+"+value);
                        if(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString()) == true){
                            m_text5.setTextColor(Color.GREEN);
                        }
                        else{
                            m_text5.setTextColor(Color.RED);
                        }
                        break;
                    case x2neg:
                        value = step.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text6.setText("x2-"+value);
                        if(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString()) == true){
                            m_text6.setTextColor(Color.GREEN);
                        }
                        else{
                            m_text6.setTextColor(Color.RED);
                        }
                        break;
                    case x2pos:
                        value = step.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text7.setText("x2+"+value);
                        if(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString()) == true){
                            m_text7.setTextColor(Color.GREEN);
                        }
                        else{
                            m_text7.setTextColor(Color.RED);
                        }
                        break;
                    case x5neg:
                        value = step.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text8.setText("x5-"+value);
                        if(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString()) == true){
                            m_text8.setTextColor(Color.GREEN);
                        }
                        else{
                            m_text8.setTextColor(Color.RED);
                        }
                        break;
                    case x5pos:
                        value = step.getString(PropertyName.MEASURE_RCD_TIME);
                        m_text9.setText("x5+"+value);
                        if(arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString()) == true){
                            m_text9.setTextColor(Color.GREEN);
                        }
                        else{
                            m_text9.setTextColor(Color.RED);
                        }
                        break;
                    // ERCDresults.none, from flags that are not PRCD tests, changes no label.
                    default:

                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps a PRCD test flag and a polarity to a result slot. Any polarity other than "+" gives the
     * negative slot, and any other flag gives none.
     */
    private ERCDresults getTestType(EPAT8xMeasureFlags flag,String polarity){
        switch (flag){
            case PrcdIA:
                if(polarity.equals("+") == true){
                    return ERCDresults.Iapos;
                }
                return ERCDresults.Ianeg;
            case PrcdM05:
                if(polarity.equals("+") == true){
                    return ERCDresults.x05pos;
                }
                return ERCDresults.x05neg;
            case PrcdM1:
                if(polarity.equals("+") == true){
                    return ERCDresults.x1pos;
                }
                return ERCDresults.x1neg;
            case PrcdM2:
                if(polarity.equals("+") == true){
                    return ERCDresults.x2pos;
                }
                return ERCDresults.x2neg;
            case PrcdM5:
                if(polarity.equals("+") == true){
                    return ERCDresults.x5pos;
                }
                return ERCDresults.x5neg;
            default:
                return ERCDresults.none;
        }
    }
    /**
     * Reads adapter item 1, the phase cell. "+" gives [POSITIVE], "-" gives [NEGATIVE], "+-" gives
     * [NEGATIVE, POSITIVE], and any other key gives an empty array.
     */
    private JSONArray getPhase(){

        String key = m_adapter.getItem(1).key();
        JSONArray val = new JSONArray();

        if(key.equals("-") == true){
            val.put(PropertyName.CONFIG_RCD_PHASE_VALUE_NEGATIVE);
        }
        if(key.equals("+") == true){
            val.put(PropertyName.CONFIG_RCD_PHASE_VALUE_POSITIVE);
        }
        if(key.equals("+-") == true){
            val.put(PropertyName.CONFIG_RCD_PHASE_VALUE_NEGATIVE);
            val.put(PropertyName.CONFIG_RCD_PHASE_VALUE_POSITIVE);
        }
        return val;
    }
    /**
     * Reads adapter item 2 with substring tests, so a key containing both "Ia" and "x1" yields
     * [PrcdIA, PrcdM1]. The output order is always Ia, x05, x1, x2, x5, whatever the key order.
     * "x05" does not contain "x5", so x0.5 does not also select x5.
     */
    private JSONArray getShape(){
        String key = m_adapter.getItem(2).key();
        JSONArray val = new JSONArray();

        if(key.contains("Ia") == true){
            val.put(EPAT8xMeasureFlags.PrcdIA);
        }
        if(key.contains("x05") == true){
            val.put(EPAT8xMeasureFlags.PrcdM05);
        }
        if(key.contains("x1") == true){
            val.put(EPAT8xMeasureFlags.PrcdM1);
        }
        if(key.contains("x2") == true){
            val.put(EPAT8xMeasureFlags.PrcdM2);
        }
        if(key.contains("x5") == true){
            val.put(EPAT8xMeasureFlags.PrcdM5);
        }
        return val;
    }
    /**
     * Reads adapter item 0. The keys "10", "15" and "30" are the ones getCurrents offers, and any
     * other key returns an empty string.
     */
    private String getIdn(){
        String key = m_adapter.getItem(0).key();
        if(key.equals("10") == true){
            return EPAT8xMeasureFlags.Prcd10mA.toString();
        }
        if(key.equals("15") == true){
            return EPAT8xMeasureFlags.Prcd15mA.toString();
        }
        if(key.equals("30") == true){
            return EPAT8xMeasureFlags.Prcd30mA.toString();
        }
        return "";
    }
    @Override
    protected void generateSettings() throws JSONException {
        // Cell order fixes the adapter indices (0 current, 1 phase, 2 methods) that getIdn,
        // getPhase and getShape read. Reordering these adds would send the wrong values in the
        // configuration.
        List<SettingsStructure> cells = new ArrayList<>();

        Vector<Pair<ERCDMethods, Boolean>> methods = getRCDMethods();
        Vector<Pair<String, String>> phase = getPhases();
        Vector<Pair<String, String>> current = getCurrents();

        cells.add(new SettingsStructure(EMeasureSettings.RCDcurrent,current, currentValue(current, ParametersType.current)));
        cells.add(new SettingsStructure(EMeasureSettings.Phase,phase, currentValue(phase, ParametersType.phase)));
        // The methods cell has no separate current value, because its selection is carried by the
        // Boolean in each pair.
        cells.add(new SettingsStructure(EMeasureSettings.RCDMethods,methods));

        m_adapter = new MeasureSettingsAdapter(getContext(),
                R.layout.settings_measure_element_list, cells);

        // Holders are disabled before the adapter is attached to the settings list.
        setEnabledHoldersInAdapter(false);
        m_settings.setAdapter(m_adapter);
    }

    /**
     * Ticks each method whose token appears in the stored method key. The substring tests match
     * those in getShape, so a chosen method set survives the round trip through the configuration.
     */
    private Vector<Pair<ERCDMethods, Boolean>> getRCDMethods(){

        Vector<Pair<ERCDMethods, Boolean>> methods = new Vector<>();
        String tmp = getParamKey(ParametersType.method);

        methods.add(new Pair<>(ERCDMethods.Ia, tmp.contains("Ia")));
        methods.add(new Pair<>(ERCDMethods.x05, tmp.contains("x05")));
        methods.add(new Pair<>(ERCDMethods.x1, tmp.contains("x1")));
        methods.add(new Pair<>(ERCDMethods.x2, tmp.contains("x2")));
        methods.add(new Pair<>(ERCDMethods.x5, tmp.contains("x5")));

        return methods;
    }
    private Vector<Pair<String, String>> getPhases(){

        Vector<Pair<String, String>> phase = new Vector<>();

        // The keys "+", "-" and "+-" are exactly the strings getPhase compares against. Only the
        // labels come from resources.
        phase.add(new Pair<>("+",getResources().getString(R.string.rcdPosivitePhase)));
        phase.add(new Pair<>("-",getResources().getString(R.string.rcdNegavitePhase)));
        phase.add(new Pair<>("+-",getResources().getString(R.string.rcdMixedPhase)));
        return phase;
    }
    private Vector<Pair<String, String>> getCurrents(){

        Vector<Pair<String, String>> current = new Vector<>();

        // The keys must stay equal to the strings tested in getIdn, and the second element is only
        // the displayed label.
        current.add(new Pair<>("10","10 mA"));
        current.add(new Pair<>("15","15 mA"));
        current.add(new Pair<>("30","30 mA"));
        return current;
    }
    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame statusFrame) {
        JSONObject elem = statusFrame.measurementConfiguration();
        try {
            if(elem.getString(PropertyName.MEASURE_TYPE).equals(EPAT8xMasureType.prcd.toString()) == false){
                ProcedureController.instance().measurementChange(statusFrame.measurementConfiguration());
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }
    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame measurementFrame) {
        if(measurementFrame == null){
            return false;
        }
        if(measurementFrame.type() == EPAT8xMasureType.prcd){
            return true;
        }
        return false;
    }
    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("---");
    }
    @Override
    protected void onMultiBoxClicked() {
        super.onMultiBoxClicked();
    }
}
