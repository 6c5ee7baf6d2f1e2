/*
 * Drives the IL manual measurement screen on top of RemoteMeasureViewBase. generateSettings
 * downloads the il configuration, reads its defaults into m_currentChoosenParams, overlays the
 * limit and time saved in preferences, and builds a two-row settings list with limit at adapter
 * index 0 and time at index 1. generateMeasureConfiguration writes the chosen limit and time back
 * into the first downloaded configuration object. onDestroyView stores both keys as JSON for the
 * next visit, and mainValue formats the it property of each status frame.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Adapters.MeasureSettingsAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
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

public class MeasureILView extends RemoteMeasureViewBase {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.ilTitle));
        setMeasureType(EPAT8xMasureType.il);
    }

    /**
     * Saves the limit and time keys under the JSON names that setLastParameters reads back.
     * Indexes 0 and 1 depend on the row order built in generateSettings.
     */
    @Override
    public void onDestroyView() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("limit", m_adapter.getItem(0).key());
            obj.put("time", m_adapter.getItem(1).key());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastILTestParams, obj.toString());
        super.onDestroyView();
    }

    @Override
    protected void setLastParameters() {
        String previous_params = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastILTestParams, "");
        if (!previous_params.isEmpty()) {
            try {
                JSONObject obj = new JSONObject(previous_params);
                addPair(ParametersType.limit, obj.get("limit").toString());
                addPair(ParametersType.time, obj.get("time").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void generateSettings() {
        // getDefaultParams replaces m_currentChoosenParams with a new vector, so it must run
        // before setLastParameters or the restored values would be dropped.
        downloadConfiguration(EPAT8xMasureType.il);
        getDefaultParams();
        setLastParameters();

        List<SettingsStructure> settingsGenerateData = new ArrayList<>();
        Vector<Pair<String, String>> p_settings = new Vector<>();
        Vector<Pair<String, String>> timeList = new Vector<>();
        Vector<Pair<ParametersType, String>> timeOptions = new Vector<>();
        Vector<Pair<ParametersType, String>> LimitOptions = new Vector<>();

        // Each entry pairs the raw value with its label, so a limit of 30 with unitLimit mA gives
        // 30 and 30 mA.
        p_settings.add(new Pair<>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit)));
        timeList.add(new Pair<>(getParamKey(ParametersType.time), getParamKey(ParametersType.time) + " " + "s"));
        timeOptions.add(new Pair<>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeOptions.add(new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeOptions.add(new Pair<>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));
        LimitOptions.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        LimitOptions.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        LimitOptions.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // This row order fixes the adapter indexes used by onDestroyView and
        // generateMeasureConfiguration: Limit is 0 and Time is 1.
        settingsGenerateData.add(new SettingsStructure(EMeasureSettings.Limit, p_settings, p_settings.get(0), LimitOptions));
        settingsGenerateData.add(new SettingsStructure(EMeasureSettings.Time, timeList, timeList.get(0), timeOptions));
        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settingsGenerateData);
        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected JSONObject generateMeasureConfiguration() {
        JSONObject config = m_measureConfiguration.get(0);
        String limit = m_adapter.getItem(0).key();
        String time = m_adapter.getItem(1).key();
        try {
            config.put(PropertyName.CONFIG_LIMIT_UPPER, limit + " " + getParamKey(ParametersType.unitLimit));
            config.put(PropertyName.CONFIG_TIME, time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    protected String mainValue(final StatusFrame frame) {
        String value = getValidatedValue(frame.measurement().property("it"), "--- A");
        return (value.contains(">") || value.contains("<")) ? "IL " + value : "IL = " + value;
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("IL = --- A");
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame measurementFrame) {
        if (measurementFrame == null)
            return false;
        return measurementFrame.type() == EPAT8xMasureType.il;
    }

    /**
     * Reads the defaults from the first downloaded configuration. Every key is read before
     * m_currentChoosenParams is replaced, so a missing key leaves the previous vector untouched
     * and only prints the exception.
     */
    protected void getDefaultParams() {
        JSONObject config = m_measureConfiguration.get(0);
        String time, tMin, tMax, limU, limMin, limMax;
        JSONArray globalFlags;
        try {
            time = (String) config.get(PropertyName.CONFIG_TIME);
            tMin = (String) config.get(PropertyName.CONFIG_TIME_MIN);
            tMax = (String) config.get(PropertyName.CONFIG_TIME_MAX);
            limU = (String) config.get(PropertyName.CONFIG_LIMIT_UPPER);
            limMin = (String) config.get(PropertyName.CONFIG_LIMIT_MIN);
            limMax = (String) config.get(PropertyName.CONFIG_LIMIT_MAX);
            globalFlags = config.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin, tMin));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax, tMax));
            // Limits are stored without their unit, which is fixed at mA below and re-appended
            // when labels and the outgoing configuration are built.
            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limU)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(limMin)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(limMax)));
            // timeInf becomes the string true when the global flags contain TimeInf, otherwise
            // false.
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeInf, arrayContainsFlag(globalFlags, "TimeInf") ? "true" : "false"));
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "mA"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
