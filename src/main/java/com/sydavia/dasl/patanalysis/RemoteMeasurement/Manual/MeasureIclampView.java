/*
 * Screen that sets up and runs a remote clamp current measurement, with two settings rows: limit
 * and time. generateSettings downloads the IClamp configuration, takes defaults and bounds from
 * it, then applies the parameters that onDestroyView saved under LastIClampTestParams on the
 * previous visit. generateMeasureConfiguration writes the chosen limit and time back into the
 * downloaded configuration. Status frames are shown as an "Ic" result line.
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

public class MeasureIclampView extends RemoteMeasureViewBase {

    public MeasureIclampView() {
        super();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.iclampTitle));
        // isMeasureExecuted checks incoming frames against this same type.
        setMeasureType(EPAT8xMasureType.IClamp);
    }

    @Override
    public void onDestroyView()
    {
        // Saves the keys of rows 0 and 1, limit and time, in the order generateSettings adds them.
        // A failed put still leaves the earlier keys in the saved string.
        JSONObject saveHistoryValue = new JSONObject();

        try {

            saveHistoryValue.put("limit", m_adapter.getItem(0).key());
            saveHistoryValue.put("time", m_adapter.getItem(1).key());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastIClampTestParams, saveHistoryValue.toString());
        super.onDestroyView();
    }

    @Override
    protected void setLastParameters()
    {
        // An empty string means nothing has been saved yet, which leaves the values from
        // getDefaultParams in place.
        String lastParams = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastIClampTestParams, "");
        if(!lastParams.isEmpty()) {
            try {

                JSONObject saveHistoryValue = new JSONObject(lastParams);

                // A missing "time" key throws after the limit has already been applied, and the
                // catch skips the rest.
                addPair(ParametersType.limit, saveHistoryValue.get("limit").toString());
                addPair(ParametersType.time, saveHistoryValue.get("time").toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void generateSettings()
    {
        // The download comes first because getDefaultParams reads m_measureConfiguration.get(0).
        // getDefaultParams then rebuilds m_currentChoosenParams, so the saved values are applied
        // after it.
        downloadConfiguration(EPAT8xMasureType.IClamp);
        getDefaultParams();
        setLastParameters();

        List<SettingsStructure> settings = new ArrayList<>();

        Vector<Pair<String , String>> time = new Vector<>();
        Vector<Pair<String , String>> limit = new Vector<>();

        Vector<Pair<ParametersType, String>> timeOptions = new Vector<>();
        Vector<Pair<ParametersType, String>> limitOptions = new Vector<>();

        // Each list has a single entry whose key is the current value; the limit label adds the
        // unit, e.g. "0.5" becomes "0.5 A".
        limit.add(new Pair<>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit)));
        time.add(new Pair<>(getParamKey(ParametersType.time), getLabelTime()));

        timeOptions.add(new Pair<> (ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeOptions.add(new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeOptions.add(new Pair<>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        limitOptions.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitOptions.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitOptions.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // With only two rows, the adapter positions are 0 limit and 1 time.
        settings.add(new SettingsStructure(EMeasureSettings.Limit, limit, limit.get(0), limitOptions));
        settings.add(new SettingsStructure(EMeasureSettings.Time, time, time.get(0), timeOptions));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settings);
        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        // Unlike the IT screen, no flags are written. Only the chosen limit and time go into the
        // first downloaded configuration object.
        JSONObject config = m_measureConfiguration.get(0);

        String limit = m_adapter.getItem(0).key();
        String time = m_adapter.getItem(1).key();

        try {

            config.put(PropertyName.CONFIG_LIMIT_UPPER, limit + " " + getParamKey(ParametersType.unitLimit));

            // Integer.MAX_VALUE / 32768 truncates to 65535, so an infinite "∞" time is sent as
            // "65535".
            if(time.equals("∞")) {
                time = String.valueOf(Integer.MAX_VALUE / 32768);
            }

            config.put(PropertyName.CONFIG_TIME, time);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    protected void getDefaultParams()
    {
        JSONObject configuration = m_measureConfiguration.get(0);

        try
        {
            String default_time = (String)configuration.get(PropertyName.CONFIG_TIME);
            String min_time = (String)configuration.get(PropertyName.CONFIG_TIME_MIN);
            String max_time = (String)configuration.get(PropertyName.CONFIG_TIME_MAX);
            String limit = (String)configuration.get(PropertyName.CONFIG_LIMIT_UPPER);
            String min_limit = (String)configuration.get(PropertyName.CONFIG_LIMIT_MIN);
            String max_limit = (String)configuration.get(PropertyName.CONFIG_LIMIT_MAX);

            JSONArray flags = configuration.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            // Replaced only once all reads succeed; a JSONException earlier keeps the previous
            // params.
            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.time, default_time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin, min_time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax, max_time));
            // cutUnit keeps only the number of each limit, because the unit is held separately as
            // "A".
            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limit)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(min_limit)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(max_limit)));
            // Whether the global flags contain TimeInf is stored as the string "true" or "false".
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeInf, arrayContainsFlag(flags, "TimeInf") ? "true" : "false"));
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "A"));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    protected String mainValue(StatusFrame frame) {

        // Takes the "current" property, with "--- A" passed as the fallback.
        String value = getValidatedValue(frame.measurement().property("current"), "--- A");

        // With a comparison sign the equals sign is dropped: "<0.10 A" gives "Ic <0.10 A", and
        // "0.20 A" gives "Ic = 0.20 A".
        if(value.contains(">") || value.contains("<")) {
            return "Ic " + value;
        }
        else {
            return "Ic = " + value;
        }

    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame frame) {
        // True only for a non-null frame of the IClamp type.
        if(frame == null) {
            return false;
        }

        if(frame.type() == EPAT8xMasureType.IClamp) {
            return true;
        }

        return false;
    }

    @Override
    protected void setDefaultMainResult() {
        // Same layout that mainValue gives its fallback value.
        m_mainValue.setText("Ic = --- A");
    }
}
