/*
 * Drives the IPE manual measurement screen on top of RemoteMeasureViewBase. generateSettings
 * downloads the ipe configuration, loads its defaults, overlays values saved in preferences and
 * builds four rows in fixed adapter order: polarity 0, method 1, limit 2, time 3.
 * generateMeasureConfiguration turns polarity and method into measurement flags and writes limit
 * and time into the first downloaded configuration object. onDestroyView saves all four keys as
 * JSON for the next visit, and mainValue formats the ipe property of each status frame.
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

public class MeasureIPETestView extends RemoteMeasureViewBase {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.ipeTitle));
        setMeasureType(EPAT8xMasureType.ipe);
    }

    @Override
    public void onDestroyView() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("polarity", m_adapter.getItem(0).key());
            obj.put("method", m_adapter.getItem(1).key());
            obj.put("limit", m_adapter.getItem(2).key());
            obj.put("time", m_adapter.getItem(3).key());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastIPETestParams, obj.toString());
        super.onDestroyView();
    }

    @Override
    protected void setLastParameters() {
        String previous_params = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastIPETestParams, "");
        if (!previous_params.isEmpty()) {
            try {
                JSONObject obj = new JSONObject(previous_params);
                addPair(ParametersType.limit, obj.get("limit").toString());
                addPair(ParametersType.method, obj.get("method").toString());
                addPair(ParametersType.time, obj.get("time").toString());
                addPair(ParametersType.polarity, obj.get("polarity").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void generateSettings() {
        // getDefaultParams builds a new m_currentChoosenParams vector, so the saved values from
        // setLastParameters must be applied after it.
        downloadConfiguration(EPAT8xMasureType.ipe);
        getDefaultParams();
        setLastParameters();

        List<SettingsStructure> settingsGenerateData = new ArrayList<>();
        Vector<Pair<String, String>> polarityVector = getPolarities();
        Vector<Pair<String, String>> methodVector = getMethods();
        Vector<Pair<String, String>> timeList = new Vector<>();
        Vector<Pair<String, String>> p_settings = new Vector<>();
        Vector<Pair<ParametersType, String>> timeOptions = new Vector<>();
        Vector<Pair<ParametersType, String>> LimitOptions = new Vector<>();

        p_settings.add(new Pair<>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit)));
        timeList.add(new Pair<>(getParamKey(ParametersType.time), getLabelTime()));
        timeOptions.add(new Pair<>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeOptions.add(new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeOptions.add(new Pair<>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));
        LimitOptions.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        LimitOptions.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        LimitOptions.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // This order sets the adapter indexes read by onDestroyView and
        // generateMeasureConfiguration. Moving a row means updating both.
        settingsGenerateData.add(new SettingsStructure(EMeasureSettings.Polarity, polarityVector, currentValue(polarityVector, ParametersType.polarity)));
        settingsGenerateData.add(new SettingsStructure(EMeasureSettings.IPEMethod, methodVector, currentValue(methodVector, ParametersType.method)));
        settingsGenerateData.add(new SettingsStructure(EMeasureSettings.Limit, p_settings, p_settings.get(0), LimitOptions));
        settingsGenerateData.add(new SettingsStructure(EMeasureSettings.Time, timeList, timeList.get(0), timeOptions));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settingsGenerateData);
        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected JSONObject generateMeasureConfiguration() {
        JSONObject config = m_measureConfiguration.get(0);
        JSONArray flags = new JSONArray();
        String polarity = m_adapter.getItem(0).key();
        String method = m_adapter.getItem(1).key();
        String limit = m_adapter.getItem(2).key();
        String time = m_adapter.getItem(3).key();

        // Polarity 1 adds Ileak_LN_INVERT, method C adds Ileak_CLAMPS and method Pr adds
        // Ileak_PRCD, while method S adds nothing.
        if (polarity.equals("1"))
            flags.put(EPAT8xMeasureFlags.Ileak_LN_INVERT.toString());
        if (method.equals("C"))
            flags.put(EPAT8xMeasureFlags.Ileak_CLAMPS.toString());
        if (method.equals("Pr"))
            flags.put(EPAT8xMeasureFlags.Ileak_PRCD.toString());
        // An empty flag list is never sent. Polarity 1 with S gives [Ileak_LN_INVERT], but
        // polarity 0 with S gives only None.
        if (flags.length() == 0)
            flags.put(EPAT8xMeasureFlags.None.toString());

        try {
            config.put(PropertyName.CONFIG_FLAGS, flags);
            // The unit is appended to the bare limit key, so 30 with mA is sent as 30 mA.
            config.put(PropertyName.CONFIG_LIMIT_UPPER, limit + " " + getParamKey(ParametersType.unitLimit));
            // A time of ∞ is sent as the string 65535, and any other time key is sent unchanged.
            config.put(PropertyName.CONFIG_TIME, time.equals("∞") ? String.valueOf(65535) : time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    protected String mainValue(final StatusFrame frame) {
        String value = getValidatedValue(frame.measurement().property("ipe"), "--- A");
        return (value.contains(">") || value.contains("<")) ? "IPE " + value : "IPE = " + value;
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("IPE = --- A");
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame measurementFrame) {
        if (measurementFrame == null)
            return false;
        return measurementFrame.type() == EPAT8xMasureType.ipe;
    }

    protected void getDefaultParams() {
        // Every key is read before m_currentChoosenParams is replaced, so a missing key prints the
        // exception and leaves the previous vector in place.
        JSONObject config = m_measureConfiguration.get(0);
        String time, tMin, tMax, limU, limMin, limMax, polarity;
        JSONArray globalFlags;
        try {
            time = (String) config.get(PropertyName.CONFIG_TIME);
            tMin = (String) config.get(PropertyName.CONFIG_TIME_MIN);
            tMax = (String) config.get(PropertyName.CONFIG_TIME_MAX);
            limU = (String) config.get(PropertyName.CONFIG_LIMIT_UPPER);
            limMin = (String) config.get(PropertyName.CONFIG_LIMIT_MIN);
            limMax = (String) config.get(PropertyName.CONFIG_LIMIT_MAX);
            // Polarity defaults to 1 when the FLAGS array holds Ileak_LN_INVERT and to 0
            // otherwise. This matches the key that generateMeasureConfiguration turns back into
            // that flag.
            polarity = arrayContainsFlag(config.getJSONArray(PropertyName.FLAGS), EPAT8xMeasureFlags.Ileak_LN_INVERT.toString()) ? "1" : "0";
            globalFlags = config.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin, tMin));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax, tMax));
            // Limits are kept without their unit. The unit is fixed at mA below and re-appended
            // for labels and the outgoing configuration.
            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limU)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(limMin)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(limMax)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeInf, arrayContainsFlag(globalFlags, "TimeInf") ? "true" : "false"));
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "mA"));
            // The default method is S, the socket entry of getMethods, whatever the downloaded
            // configuration holds, until a saved value overrides it.
            m_currentChoosenParams.add(new Pair<>(ParametersType.method, "S"));
            m_currentChoosenParams.add(new Pair<>(ParametersType.polarity, polarity));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys S, C and Pr are the values generateMeasureConfiguration compares against, and each
     * second element is the string resource label shown in the list.
     */
    private Vector<Pair<String, String>> getMethods() {
        Vector<Pair<String, String>> methodList = new Vector<>();
        methodList.add(new Pair<>("S", getResources().getString(R.string.socket)));
        methodList.add(new Pair<>("C", getResources().getString(R.string.clamp)));
        methodList.add(new Pair<>("Pr", getResources().getString(R.string.prcd)));
        return methodList;
    }
}
