/*
 * Drives the remote automatic IPE measurement screen, built like the IP screen but with three
 * measuring methods (socket, clamp, PRCD) and with the polarity and method rows placed first. A
 * configuration received at start is parsed into m_currentChoosenParams, and generateSettings
 * builds setting rows from it in a MeasureSettingsAdapter. generateMeasureConfiguration then reads
 * the rows back by index into the flags, limit and time of the first stored configuration. Status
 * frames are checked for a switch of measure type and rendered as "IPE = value".
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Adapters.MeasureSettingsAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.EMeasureSettings;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.MeasurementFrame;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.ParametersType;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.SettingsStructure;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.StatusFrame;
import com.sydavia.dasl.patanalysis.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasureAutoIpeView extends RemoteAutoMeasureBase {

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        getActivity().setTitle(autoProcTitle(true, MainActivity.ApplicationContext.getString(R.string.ipeTitle)));
        setMeasureType(EPAT8xMasureType.ipe);
    }

    @Override
    protected void parseStartMeasureConfiguration(JSONObject measureConfiguration) {

        // Every field is read before m_currentChoosenParams is replaced, so a missing key
        // (JSONException) leaves the earlier parameters untouched and only prints the trace.
        try {
            String time = (String) measureConfiguration.get(PropertyName.CONFIG_TIME);
            String timeMin = (String) measureConfiguration.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax = (String) measureConfiguration.get(PropertyName.CONFIG_TIME_MAX);
            String limit = (String) measureConfiguration.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMin = (String) measureConfiguration.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String) measureConfiguration.get(PropertyName.CONFIG_LIMIT_MAX);
            JSONArray jFlags = measureConfiguration.getJSONArray(PropertyName.FLAGS);
            // LN-invert in the flags gives polarity "1", else "0".
            String polarity = arrayContainsFlag(jFlags, EPAT8xMeasureFlags.Ileak_LN_INVERT.toString()) ? "1" : "0";
            JSONArray jGlobalFlags = measureConfiguration.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            // When the flags hold both clamps and PRCD, clamps is tested first, so the method
            // becomes "C".
            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin, timeMin));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax, timeMax));
            // Limits lose their unit via cutUnit; the unit is stored separately as "mA" and
            // re-appended in generateMeasureConfiguration.
            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limit)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(limitMax)));
            // TimeInf comes from the global flags and is kept as the text "true" or "false".
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeInf, arrayContainsFlag(jGlobalFlags,"TimeInf") ? "true" : "false"));
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "mA"));
            // The method follows the clamp or PRCD flag of the received configuration, socket
            // otherwise.
            m_currentChoosenParams.add(new Pair<>(ParametersType.method,
                    arrayContainsFlag(jFlags, EPAT8xMeasureFlags.Ileak_CLAMPS.toString()) ? "C"
                    : arrayContainsFlag(jFlags, EPAT8xMeasureFlags.Ileak_PRCD.toString()) ? "Pr" : "S"));
            m_currentChoosenParams.add(new Pair<>(ParametersType.polarity, polarity));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame receivedStat) {
        JSONObject jTempObj = receivedStat.measurementConfiguration();
        try {
            // Another measure type in the frame is forwarded to ProcedureController; a frame
            // lacking the type key only prints the exception. The result is false on every path.
            if(!jTempObj.getString(PropertyName.MEASURE_TYPE).equals(EPAT8xMasureType.ipe.toString()))
            {
                ProcedureController.instance().measurementChange(receivedStat.measurementConfiguration());
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void generateSettings() throws JSONException {

        downloadConfiguration(EPAT8xMasureType.ipe);

        List<SettingsStructure> settings = new ArrayList<>();

        Vector<Pair<String, String>> polarities = getPolarities();
        Vector<Pair<String, String>> methods = getMethods();

        Vector<Pair<String, String>> times = new Vector<>();
        Vector<Pair<String, String>> limits = new Vector<>();

        Vector<Pair<ParametersType, String>> timeParams = new Vector<>();
        Vector<Pair<ParametersType, String>> limitParams = new Vector<>();


        // Limit and time each have a single option keyed by the current parameter value; the limit
        // label appends the unit.
        limits.add(new Pair<>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit)));
        times.add(new Pair<>(getParamKey(ParametersType.time), getLabelTime()));

        // The time and limit bounds and the infinity switch go into each row as extra parameters
        // rather than as options.
        timeParams.add(new Pair<>(ParametersType.timeMax,getParamKey(ParametersType.timeMax)));
        timeParams.add(new Pair<>(ParametersType.timeMin,getParamKey(ParametersType.timeMin)));
        timeParams.add(new Pair<>(ParametersType.timeInf,getParamKey(ParametersType.timeInf)));

        limitParams.add(new Pair<>(ParametersType.limitMin,getParamKey(ParametersType.limitMin)));
        limitParams.add(new Pair<>(ParametersType.limitMax,getParamKey(ParametersType.limitMax)));
        limitParams.add(new Pair<>(ParametersType.unitLimit,getParamKey(ParametersType.unitLimit)));

        // This order fixes the adapter indices used in generateMeasureConfiguration: polarity 0,
        // method 1, limit 2, time 3. Moving a row here means changing those reads.
        settings.add(new SettingsStructure(EMeasureSettings.Polarity, polarities, currentValue(polarities,ParametersType.polarity)));
        settings.add(new SettingsStructure(EMeasureSettings.IPEMethod, methods,currentValue(methods,ParametersType.method)));
        settings.add(new SettingsStructure(EMeasureSettings.Limit, limits,limits.get(0), limitParams));
        settings.add(new SettingsStructure(EMeasureSettings.Time, times,times.get(0), timeParams));

        m_adapter = new MeasureSettingsAdapter(this.getContext(), R.layout.settings_measure_element_list, settings);

        setEnabledHoldersInAdapter(false);

        m_settings.setAdapter(m_adapter);

    }

    private Vector<Pair<String, String>> getMethods(){
        Vector<Pair<String,String>> methods = new Vector<>();
        // Keys "S", "C" and "Pr" must match the values parseStartMeasureConfiguration stores and
        // generateMeasureConfiguration tests.
        methods.add(new Pair<>("S",getResources().getString(R.string.socket)));
        methods.add(new Pair<>("C",getResources().getString(R.string.clamp)));
        methods.add(new Pair<>("Pr",getResources().getString(R.string.prcd)));
        return methods;
    }

    @Override
    protected String mainValue(StatusFrame receivedStat) {

        // getValidatedValue is given "--- A" as the fallback text for the ipe property.
        String ipe = getValidatedValue(receivedStat.measurement().property("ipe"), "--- A");

        // With a comparison sign the text omits "=", so ">20 mA" shows as "IPE >20 mA"; otherwise
        // it reads "IPE = value".
        if(ipe.contains(">") || ipe.contains("<")){
            return "IPE " + ipe;
        }
        return "IPE = " + ipe;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame currentMeas) {
        // Only a non-null measurement whose type is ipe counts as executed.
        if(currentMeas == null){
            return false;
        }
        return currentMeas.type() == EPAT8xMasureType.ipe;
    }

    @Override
    protected JSONObject generateMeasureConfiguration() {
        // The flags, limit and time are put into the object returned by
        // m_measureConfiguration.get(0), and that same object is returned.
        JSONObject measConf = m_measureConfiguration.get(0);
        JSONArray flagsArray = new JSONArray();

        // These indices mirror the row order set in generateSettings.
        String polarity = m_adapter.getItem(0).key();
        String method = m_adapter.getItem(1).key();
        String limit = m_adapter.getItem(2).key();
        String time = m_adapter.getItem(3).key();


        if(polarity.equals("1")){
            flagsArray.put(EPAT8xMeasureFlags.Ileak_LN_INVERT.toString());
        }
        // Socket ("S") adds no flag; clamp and PRCD each add their own, and polarity "1" adds
        // LN-invert. With nothing set the list is ["None"], as for polarity "0" with socket.
        if(method.equals("C")){
            flagsArray.put(EPAT8xMeasureFlags.Ileak_CLAMPS.toString());
        }
        if(method.equals("Pr")){
            flagsArray.put(EPAT8xMeasureFlags.Ileak_PRCD.toString());
        }
        if(flagsArray.length() == 0){
            flagsArray.put(EPAT8xMeasureFlags.None.toString());
        }
        try {
            measConf.put(PropertyName.CONFIG_FLAGS,flagsArray);
            // The limit key gets the unit appended again, so "3.5" with "mA" becomes "3.5 mA".
            measConf.put(PropertyName.CONFIG_LIMIT_UPPER,limit + " " + getParamKey(ParametersType.unitLimit));
            // an infinite time is sent as 65535
            measConf.put(PropertyName.CONFIG_TIME,time.equals("\u221E") ? String.valueOf(65535) : time);
        } catch (JSONException e) {
            // On a put failure the trace is printed, and the partly filled configuration is still
            // returned.
            e.printStackTrace();
        }

        return measConf;
    }

    @Override
    protected void setDefaultMainResult(){
        // This placeholder matches the fallback text that mainValue shows.
        m_mainValue.setText("IPE = --- A");
    }

    @Override
    protected void setLastParameters() {
    }

}
