/*
 * Drives the remote automatic IP measurement screen. A configuration received at start is parsed
 * into m_currentChoosenParams. generateSettings turns those values into four setting rows (limit,
 * time, polarity, method) in a MeasureSettingsAdapter. Before the configuration is sent,
 * generateMeasureConfiguration reads the rows back by position to fill the flags, limit and time
 * in the first stored configuration. Status frames are checked for a switch to another measure
 * type and rendered as an "IP = value" text.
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

public class MeasureAutoIpView extends RemoteAutoMeasureBase{

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        getActivity().setTitle(autoProcTitle(true, MainActivity.ApplicationContext.getString(R.string.ipTitle)));
        setMeasureType(EPAT8xMasureType.ip);
    }

    @Override
    protected void parseStartMeasureConfiguration(JSONObject measureConfiguration) {

        // Every field is read before m_currentChoosenParams is replaced, so a missing key
        // (JSONException) leaves the previous parameters in place and only prints the stack trace.
        try {
            String time = (String) measureConfiguration.get(PropertyName.CONFIG_TIME);
            String timeMin = (String) measureConfiguration.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax = (String) measureConfiguration.get(PropertyName.CONFIG_TIME_MAX);
            String limit = (String) measureConfiguration.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMin = (String) measureConfiguration.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String) measureConfiguration.get(PropertyName.CONFIG_LIMIT_MAX);
            JSONArray jFlags = measureConfiguration.getJSONArray(PropertyName.FLAGS);
            // The LN-invert flag maps to polarity "1", otherwise "0"; the adapter flag maps to
            // method "A", otherwise "S". These keys match getMethods and the checks in
            // generateMeasureConfiguration.
            String polarity = arrayContainsFlag(jFlags, EPAT8xMeasureFlags.Ileak_LN_INVERT.toString()) ? "1" : "0";
            String method = arrayContainsFlag(jFlags, EPAT8xMeasureFlags.IPAdapter.toString()) ? "A" : "S";
            JSONArray jGlobalFlags = measureConfiguration.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin, timeMin));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax, timeMax));
            // Limits are stored through cutUnit while unitLimit is fixed to "mA";
            // generateMeasureConfiguration appends the unit again when writing the limit back.
            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limit)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(limitMax)));
            // TimeInf is taken from the global flags, not the measurement flags, and stored as the
            // text "true" or "false".
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeInf, arrayContainsFlag(jGlobalFlags,"TimeInf") ? "true" : "false"));
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "mA"));
            m_currentChoosenParams.add(new Pair<>(ParametersType.method, method));
            m_currentChoosenParams.add(new Pair<>(ParametersType.polarity, polarity));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame receivedStat) {
        JSONObject jTempObj = receivedStat.measurementConfiguration();
        try {
            // A frame reporting another measure type hands its configuration to
            // ProcedureController; a missing type key is only printed. Every path returns false.
            if(!jTempObj.getString(PropertyName.MEASURE_TYPE).equals(EPAT8xMasureType.ip.toString()))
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

        downloadConfiguration(EPAT8xMasureType.ip);

        List<SettingsStructure> settings = new ArrayList<>();

        Vector<Pair<String, String>> polarities = getPolarities();
        Vector<Pair<String, String>> methods = getMethods();

        Vector<Pair<String, String>> times = new Vector<>();
        Vector<Pair<String, String>> limits = new Vector<>();

        Vector<Pair<ParametersType, String>> timeParams = new Vector<>();
        Vector<Pair<ParametersType, String>> limitParams = new Vector<>();


        // Limit and time each offer a single option keyed by the current parameter value; the
        // limit's label adds the unit, so a limit key 0.5 with unit key mA shows "0.5 mA".
        limits.add(new Pair<>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit)));
        times.add(new Pair<>(getParamKey(ParametersType.time), getLabelTime()));

        // The bounds and the infinity switch are passed to each row as extra parameters, separate
        // from its selectable options.
        timeParams.add(new Pair<>(ParametersType.timeMax,getParamKey(ParametersType.timeMax)));
        timeParams.add(new Pair<>(ParametersType.timeMin,getParamKey(ParametersType.timeMin)));
        timeParams.add(new Pair<>(ParametersType.timeInf,getParamKey(ParametersType.timeInf)));

        limitParams.add(new Pair<>(ParametersType.limitMin,getParamKey(ParametersType.limitMin)));
        limitParams.add(new Pair<>(ParametersType.limitMax,getParamKey(ParametersType.limitMax)));
        limitParams.add(new Pair<>(ParametersType.unitLimit,getParamKey(ParametersType.unitLimit)));

        // The order of these rows fixes the adapter indices read in generateMeasureConfiguration:
        // limit 0, time 1, polarity 2, method 3.
        settings.add(new SettingsStructure(EMeasureSettings.Limit, limits,limits.get(0), limitParams));
        settings.add(new SettingsStructure(EMeasureSettings.Time, times,times.get(0), timeParams));
        settings.add(new SettingsStructure(EMeasureSettings.Polarity, polarities, currentValue(polarities,ParametersType.polarity)));
        settings.add(new SettingsStructure(EMeasureSettings.IPMethod, methods, currentValue(methods,ParametersType.method)));
        m_adapter = new MeasureSettingsAdapter(this.getContext(), R.layout.settings_measure_element_list, settings);

        setEnabledHoldersInAdapter(false);

        m_settings.setAdapter(m_adapter);

    }

    private Vector<Pair<String, String>> getMethods() throws JSONException {
        Vector<Pair<String,String>> methods = new Vector<>();
        // Keys "A" and "S" are the method values written by parseStartMeasureConfiguration and
        // tested in generateMeasureConfiguration.
        methods.add(new Pair<>("A",getResources().getString(R.string.adapter)));
        methods.add(new Pair<>("S",getResources().getString(R.string.socket)));

        return methods;
    }

    @Override
    protected String mainValue(StatusFrame receivedStat) {
        // getValidatedValue is given "--- A" as the fallback text.
        String ip = getValidatedValue(receivedStat.measurement().property("ipe"), "--- A");

        // A value carrying a comparison sign is shown without "=", so "<0.1 mA" becomes "IP <0.1
        // mA"; other values read "IP = value".
        if(ip.contains(">") || ip.contains("<")){
            return "IP " + ip;
        }
        return "IP = " + ip;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame currentMeas) {
        // Only a non-null measurement of type ip counts as executed.
        if(currentMeas == null){
            return false;
        }
        return currentMeas.type() == EPAT8xMasureType.ip;
    }

    @Override
    protected void setDefaultMainResult(){
        m_mainValue.setText("IP = --- A");
    }

    @Override
    protected void setLastParameters() {
    }

    @Override
    protected JSONObject generateMeasureConfiguration() {
        // The flags, limit and time are put into the object taken from
        // m_measureConfiguration.get(0), and that same object is returned.
        JSONObject measConf = m_measureConfiguration.get(0);
        JSONArray flagsArray = new JSONArray();

        // These indices follow the row order built in generateSettings.
        String limit = m_adapter.getItem(0).key();
        String time = m_adapter.getItem(1).key();

        String polarity = m_adapter.getItem(2).key();
        String method = m_adapter.getItem(3).key();
        if(polarity.equals("1")){
            flagsArray.put(EPAT8xMeasureFlags.Ileak_LN_INVERT.toString());
        }
        if(method.equals("A")){
            flagsArray.put(EPAT8xMeasureFlags.IPAdapter.toString());
        }
        // An empty flag list is replaced by None, so polarity "0" with method "S" sends ["None"],
        // while "1" with "A" sends both the LN-invert and the adapter flags.
        if(flagsArray.length() == 0){
            flagsArray.put(EPAT8xMeasureFlags.None.toString());
        }
        try {
            measConf.put(PropertyName.CONFIG_FLAGS,flagsArray);
            // The unit cut off in parseStartMeasureConfiguration is appended again here.
            measConf.put(PropertyName.CONFIG_LIMIT_UPPER,limit + " " + getParamKey(ParametersType.unitLimit));
            // an infinite time is sent as 65535
            measConf.put(PropertyName.CONFIG_TIME,time.equals("\u221E") ? String.valueOf(65535) : time);
        } catch (JSONException e) {
            // A put failure is printed, and the configuration is still returned.
            e.printStackTrace();
        }
        return measConf;
    }
}
