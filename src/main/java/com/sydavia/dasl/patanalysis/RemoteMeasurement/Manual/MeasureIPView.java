/*
 * Drives the manual IP measurement screen. It downloads the meter's ip configuration, turns it
 * into default choices, applies the choices saved on the last visit, and shows four editable
 * settings (limit, time, polarity, method) through a list adapter. When a measurement is built,
 * the adapter's current keys are written back into the first downloaded configuration as flags, an
 * upper limit with unit and a time. Status frames become one "IP" line, and only frames of type ip
 * count as this screen's result. Adapter positions 0 to 3 are shared by generateSettings,
 * onDestroyView and generateMeasureConfiguration, so the order of the settings list decides what
 * each index means.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Adapters.MeasureSettingsAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.Controller.Property;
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

public class MeasureIPView extends RemoteMeasureViewBase {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.ipTitle));
        // Sets the ip type, the same value isMeasureExecuted compares incoming frames against.
        setMeasureType(EPAT8xMasureType.ip);
    }

    @Override
    public void onDestroyView() {
        // Saves the four current keys as JSON under LastIPTestParams. The key names must match the
        // ones setLastParameters reads, and indexes 0 to 3 follow the order in which
        // generateSettings adds the entries.
        JSONObject paramTest = new JSONObject();
        try {
            paramTest.put("limit", m_adapter.getItem(0).key());
            paramTest.put("time", m_adapter.getItem(1).key());
            paramTest.put("polarity", m_adapter.getItem(2).key());
            paramTest.put("method", m_adapter.getItem(3).key());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastIPTestParams, paramTest.toString());
        super.onDestroyView();
    }

    @Override
    protected void setLastParameters() {
        // An empty default means nothing was saved, so nothing is applied. A missing key or
        // malformed text throws JSONException, which is only logged. Pairs already passed to
        // addPair stay, so a stored object without "time" still applies limit and method but not
        // time or polarity.
        String lastTestParametrs = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastIPTestParams, "");
        if (!lastTestParametrs.isEmpty()) {
            JSONObject configuration = null;
            try {
                configuration = new JSONObject(lastTestParametrs);
                addPair(ParametersType.limit, configuration.get("limit").toString());
                addPair(ParametersType.method, configuration.get("method").toString());
                addPair(ParametersType.time, configuration.get("time").toString());
                addPair(ParametersType.polarity, configuration.get("polarity").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void generateSettings() throws JSONException {

        // Order matters here: getDefaultParams reads the first element of m_measureConfiguration,
        // so it follows the download. setLastParameters then hands the saved keys to addPair after
        // the default list has been rebuilt.
        downloadConfiguration(EPAT8xMasureType.ip);
        getDefaultParams();
        setLastParameters();
        //GENERATION SETTINGS

        List<SettingsStructure> settings = new ArrayList<>();
        Vector<Pair<String, String>> Polarity = getPolarities();
        Vector<Pair<String, String>> Methods = getMethods();
        Vector<Pair<String, String>> timeValue = new Vector<>();
        Vector<Pair<String, String>> limitValue = new Vector<>();
        Vector<Pair<ParametersType, String>> timeAng = new Vector<>();
        Vector<Pair<ParametersType, String>> limitAng = new Vector<>();

        // Limit and time each offer one option built from the current parameters, with the key as
        // its value. A limit key "10" with unit "mA" gets the label "10 mA". The min, max,
        // infinity and unit values go along in limitAng and timeAng.
        limitValue.add(new Pair(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit)));
        timeValue.add(new Pair(getParamKey(ParametersType.time), getLabelTime()));
        timeAng.add(new Pair(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeAng.add(new Pair(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeAng.add(new Pair(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));
        limitAng.add(new Pair(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitAng.add(new Pair(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitAng.add(new Pair(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));
        // Entry order fixes the adapter indexes: 0 limit, 1 time, 2 polarity, 3 method.
        settings.add(new SettingsStructure(EMeasureSettings.Limit, limitValue, limitValue.get(0), limitAng));
        settings.add(new SettingsStructure(EMeasureSettings.Time, timeValue, timeValue.get(0), timeAng));
        settings.add(new SettingsStructure(EMeasureSettings.Polarity, Polarity, currentValue(Polarity, ParametersType.polarity)));
        settings.add(new SettingsStructure(EMeasureSettings.IPMethod, Methods, currentValue(Methods, ParametersType.method)));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settings);
        m_settings.setAdapter(m_adapter);
    }


    @Override
    protected JSONObject generateMeasureConfiguration() {
        // Writes into the first downloaded configuration object itself and returns that same
        // object.
        JSONObject measureConfig = m_measureConfiguration.get(0);
        JSONArray flags = new JSONArray();
        String limit = m_adapter.getItem(0).key();
        String time = m_adapter.getItem(1).key();
        String polarity = m_adapter.getItem(2).key();
        String method = m_adapter.getItem(3).key();

        // Reverses the mapping in getDefaultParams: polarity "1" adds Ileak_LN_INVERT and method
        // "A" adds IPAdapter. If neither applies the array holds only None, so polarity "0" with
        // method "S" sends [None], never an empty array.
        if (polarity.equals("1"))
            flags.put(EPAT8xMeasureFlags.Ileak_LN_INVERT.toString());
        if (method.equals("A"))
            flags.put(EPAT8xMeasureFlags.IPAdapter.toString());
        if (flags.length() == 0)
            flags.put(EPAT8xMeasureFlags.None.toString());

        try {
            measureConfig.put(PropertyName.CONFIG_FLAGS, flags);
            // The limit is sent with its unit appended, so "10" becomes "10 mA". A time of "∞" is
            // replaced by the string "65535", and any other time key passes through unchanged.
            measureConfig.put(PropertyName.CONFIG_LIMIT_UPPER, limit + " " + getParamKey(ParametersType.unitLimit));
            if (time.equals("∞"))
                time = String.valueOf(65535);
            measureConfig.put(PropertyName.CONFIG_TIME, time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return measureConfig;
    }

    protected void getDefaultParams() {
        // All values are read before m_currentChoosenParams is replaced. A missing key throws
        // JSONException, which is logged, and the previous list stays as it was.
        JSONObject measureConfiguration = m_measureConfiguration.get(0);
        try {
            String time = (String) measureConfiguration.get(PropertyName.CONFIG_TIME);
            String timeMin = (String) measureConfiguration.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax = (String) measureConfiguration.get(PropertyName.CONFIG_TIME_MAX);
            String limit = (String) measureConfiguration.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMin = (String) measureConfiguration.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String) measureConfiguration.get(PropertyName.CONFIG_LIMIT_MAX);
            JSONArray methodFlags = measureConfiguration.getJSONArray(PropertyName.FLAGS);
            // Ileak_LN_INVERT in FLAGS gives polarity "1", otherwise "0". IPAdapter gives method
            // "A", otherwise "S". These are the keys generateMeasureConfiguration tests.
            String polarity = arrayContainsFlag(methodFlags, EPAT8xMeasureFlags.Ileak_LN_INVERT.toString()) ? "1" : "0";
            String method = arrayContainsFlag(methodFlags, EPAT8xMeasureFlags.IPAdapter.toString()) ? "A" : "S";

            JSONArray globalFlags = measureConfiguration.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);
            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair(ParametersType.timeMin, timeMin));
            m_currentChoosenParams.add(new Pair(ParametersType.timeMax, timeMax));
            // Limits go through cutUnit. The unit is fixed to "mA" and is added back when the
            // configuration is sent.
            m_currentChoosenParams.add(new Pair(ParametersType.limit, cutUnit(limit)));
            m_currentChoosenParams.add(new Pair(ParametersType.limitMin, cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair(ParametersType.limitMax, cutUnit(limitMax)));
            // Becomes "true" only when CONFIG_GLOBAL_FLAGS contains "TimeInf".
            m_currentChoosenParams.add(new Pair(ParametersType.timeInf, arrayContainsFlag(globalFlags, "TimeInf") ? "true" : "false"));
            m_currentChoosenParams.add(new Pair(ParametersType.unitLimit, "mA"));
            m_currentChoosenParams.add(new Pair(ParametersType.method, method));
            m_currentChoosenParams.add(new Pair(ParametersType.polarity, polarity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Vector<Pair<String, String>> getMethods() throws JSONException {
        Vector<Pair<String, String>> result = new Vector<>();
        // Keys "A" and "S" match the method values that getDefaultParams produces. The labels come
        // from string resources.
        result.add(new Pair("A", getResources().getString(R.string.adapter)));
        result.add(new Pair("S", getResources().getString(R.string.socket)));
        return result;
    }

    @Override
    protected String mainValue(StatusFrame statusFrame) {
        String main = statusFrame.measurement().property("ipe");
        // getValidatedValue gets "--- A" as its fallback text. A value with a comparison sign is
        // shown without "=": "<0.01 A" reads "IP <0.01 A", while "0.25 A" reads "IP = 0.25 A".
        main = getValidatedValue(main, "--- A");
        String result;
        if (main.contains(">") || main.contains("<"))
            result = "IP " + main;
        else
            result = "IP = " + main;
        return result;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame result) {
        // A null frame, or a frame of any other measure type, does not count as this screen's
        // measurement.
        if (result == null)
            return false;
        EPAT8xMasureType type = result.type();
        return type == EPAT8xMasureType.ip;
    }

    @Override
    protected void setDefaultMainResult() {
        // Uses the same "--- A" placeholder and "IP = " prefix as mainValue.
        m_mainValue.setText("IP = --- A");
    }
}
