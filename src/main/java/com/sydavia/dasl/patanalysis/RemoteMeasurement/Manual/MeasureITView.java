/*
 * Screen that sets up and runs a remote IT measurement. generateSettings downloads the IT
 * configuration, takes defaults and bounds from it, applies the parameters saved when the screen
 * last closed, and shows four settings rows. onDestroyView stores the keys of those rows in
 * preferences under LastITTestParams, which setLastParameters reads on the next visit.
 * generateMeasureConfiguration turns the same rows into flags, a limit and a time written into the
 * downloaded configuration. Status frames are shown as an "IT" result line.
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

public class MeasureITView extends RemoteMeasureViewBase {

    public MeasureITView() {
        super();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.itTitle));
        // Same type that isMeasureExecuted compares incoming frames against.
        setMeasureType(EPAT8xMasureType.it);
    }

    @Override
    public void onDestroyView()
    {
        // Stores each row's key, not its label, by position (0 limit, 1 time, 2 polarity, 3
        // method), so the row order in generateSettings must not change. If one put fails, the
        // keys added before it are still saved.
        JSONObject saveHistoryValue = new JSONObject();

        try {
            saveHistoryValue.put("limit", m_adapter.getItem(0).key());
            saveHistoryValue.put("time", m_adapter.getItem(1).key());
            saveHistoryValue.put("polarity", m_adapter.getItem(2).key());
            saveHistoryValue.put("method", m_adapter.getItem(3).key());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastITTestParams, saveHistoryValue.toString());
        super.onDestroyView();
    }

    @Override
    protected void setLastParameters()
    {
        // An empty default means nothing has been saved yet, so the values from getDefaultParams
        // stay as they are.
        String lastParams = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastITTestParams, "");
        if(!lastParams.isEmpty()) {
            try {
                JSONObject saveHistoryValue = new JSONObject(lastParams);
                // Each get throws JSONException for a missing key, which skips the remaining
                // calls: if "method" is absent, the limit is already applied but time and polarity
                // are not.
                addPair(ParametersType.limit, saveHistoryValue.get("limit").toString());
                addPair(ParametersType.method, saveHistoryValue.get("method").toString());
                addPair(ParametersType.time, saveHistoryValue.get("time").toString());
                addPair(ParametersType.polarity, saveHistoryValue.get("polarity").toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void generateSettings() throws JSONException
    {
        // Order matters: getDefaultParams reads m_measureConfiguration.get(0) after the download
        // and builds m_currentChoosenParams anew, so the saved values from setLastParameters must
        // come after it.
        downloadConfiguration(EPAT8xMasureType.it);
        getDefaultParams();
        setLastParameters();

        List<SettingsStructure> settings = new ArrayList<>();

        Vector<Pair<String , String>> polarity = getPolarities();
        Vector<Pair<String , String>> methods = getMethods();
        Vector<Pair<String , String>> time = new Vector<>();
        Vector<Pair<String , String>> limit = new Vector<>();
        Vector<Pair<ParametersType, String>> timeOptions = new Vector<>();
        Vector<Pair<ParametersType, String>> limitOptions = new Vector<>();

        // Limit and time each get one entry whose key is the current value; the limit label
        // appends the unit, e.g. key "0.75" with unit "A" shows as "0.75 A".
        limit.add(new Pair<>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit)));
        time.add(new Pair<>(getParamKey(ParametersType.time), getLabelTime()));

        timeOptions.add(new Pair<> (ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeOptions.add(new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeOptions.add(new Pair<>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        limitOptions.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitOptions.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitOptions.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // This row order fixes the adapter positions read elsewhere: 0 limit, 1 time, 2 polarity,
        // 3 method.
        settings.add(new SettingsStructure(EMeasureSettings.Limit, limit, limit.get(0), limitOptions));
        settings.add(new SettingsStructure(EMeasureSettings.Time, time, time.get(0), timeOptions));
        settings.add(new SettingsStructure(EMeasureSettings.Polarity, polarity, currentValue(polarity, ParametersType.polarity)));
        settings.add(new SettingsStructure(EMeasureSettings.ITMethod, methods, currentValue(methods, ParametersType.method)));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settings);
        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        // The user's choices are written into the first downloaded configuration object, and that
        // object is returned.
        JSONObject config = m_measureConfiguration.get(0);
        JSONArray it_test_flags = new JSONArray();

        String limit = m_adapter.getItem(0).key();
        String time = m_adapter.getItem(1).key();
        String polarity = m_adapter.getItem(2).key();
        String method = m_adapter.getItem(3).key();

        // Polarity key "1" adds the inverted-line flag and method key "Pr" adds the PRCD flag.
        // With "0" and "P", the array holds only None, so it is never sent empty.
        if(polarity.equals("1")) {
            it_test_flags.put(EPAT8xMeasureFlags.Ileak_LN_INVERT.toString());
        }

        if(method.equals("Pr")) {
            it_test_flags.put(EPAT8xMeasureFlags.Ileak_PRCD.toString());
        }

        if(it_test_flags.length() == 0) {
            it_test_flags.put(EPAT8xMeasureFlags.None.toString());
        }

        try {
            config.put(PropertyName.CONFIG_FLAGS, it_test_flags);
            // The unit key, set to "A" by getDefaultParams, is appended, so limit "0.75" is sent
            // as "0.75 A".
            config.put(PropertyName.CONFIG_LIMIT_UPPER, limit + " " + getParamKey(ParametersType.unitLimit));

            // An infinite time is sent as a number instead. Integer.MAX_VALUE / 32768 truncates to
            // 65535, so "∞" becomes "65535".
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
            // Polarity is "1" only when the array under FLAGS holds the inverted-line flag.
            // TimeInf is looked up in the global flags instead.
            String polarity = "0";

            if(arrayContainsFlag(configuration.getJSONArray(PropertyName.FLAGS), EPAT8xMeasureFlags.Ileak_LN_INVERT.toString())) {
                polarity = "1";
            }

            JSONArray flags = configuration.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            // The vector is replaced only after every read has succeeded; a JSONException before
            // this point leaves the previous params untouched.
            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.time, default_time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin, min_time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax, max_time));

            // Limits are stored without their unit, because the unit is kept as "A" and appended
            // again when labels and the configuration are built.
            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limit)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(min_limit)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(max_limit)));

            m_currentChoosenParams.add(new Pair<>(ParametersType.timeInf, arrayContainsFlag(flags, "TimeInf") ? "true" : "false"));
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "A"));
            m_currentChoosenParams.add(new Pair<>(ParametersType.method, "P"));
            m_currentChoosenParams.add(new Pair<>(ParametersType.polarity, polarity));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * generateMeasureConfiguration compares against the keys "P" and "Pr". Only the labels come
     * from string resources.
     */
    private Vector<Pair<String, String>> getMethods() {
        Vector<Pair<String, String>> methods = new Vector<>();

        methods.add(new Pair<>("P", getResources().getString(R.string.probe)));
        methods.add(new Pair<>("Pr", getResources().getString(R.string.prcd)));

        return methods;
    }

    @Override
    protected String mainValue(StatusFrame frame) {

        // Reads the "it" property, with "--- A" passed as the fallback.
        String value = getValidatedValue(frame.measurement().property("it"), "--- A");

        // A value that already has a comparison sign drops the equals sign: "<0.10 A" reads "IT
        // <0.10 A", while "0.25 A" reads "IT = 0.25 A".
        if(value.contains(">") || value.contains("<")) {
            return "IT " + value;
        }
        else {
            return "IT = " + value;
        }
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame frame) {
        // True only for a non-null frame of the IT measurement type.
        if(frame == null) {
            return false;
        }

        if(frame.type() == EPAT8xMasureType.it) {
            return true;
        }

       return false;
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("IT = --- A");
    }
}
