/*
 * Sets up the remote upWeld measurement screen on RemoteMeasureViewBase with a single limit
 * setting. generateSettings downloads the upWeld configuration, takes its limit defaults, adds the
 * limit saved in preferences and shows one adapter row. generateMeasureConfiguration writes that
 * row's key back as the upper limit with the unit appended. onDestroyView saves the same key under
 * LastUpTestParams for the next setLastParameters call, and status frames of the upWeld type
 * supply the "up" value shown as U0.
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

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureU0View extends RemoteMeasureViewBase {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.up));
        setMeasureType(EPAT8xMasureType.upWeld);
    }

    @Override
    public void onDestroyView() {

        JSONObject lastParamsJson = new JSONObject();
        try {
            // Item 0 is the only row generateSettings adds, the Limit row.
            lastParamsJson.put("limit",m_adapter.getItem(0).key());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /*****   save last set of parameters *****/
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastUpTestParams, lastParamsJson.toString());

        super.onDestroyView();
    }

    @Override
    protected void setLastParameters() {
        // An empty string means no limit was saved, and the configuration default stays. Bad JSON
        // or a missing "limit" key is only printed.
        String lastParams = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastUpTestParams, "");

        if(!lastParams.isEmpty()) {

            try {
                JSONObject paramsJson = new JSONObject(lastParams);
                addPair(ParametersType.limit, paramsJson.get("limit").toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void generateSettings() throws JSONException {
        // setLastParameters must follow getDefaultParams, which builds a new
        // m_currentChoosenParams; in the other order the saved limit would be added before that
        // vector is replaced.
        downloadConfiguration(EPAT8xMasureType.upWeld);
        getDefaultParams();
        setLastParameters();

        List<SettingsStructure> settings = new ArrayList<>();

        Vector<Pair<String, String>> limitPair = new Vector<>();
        Vector<Pair<ParametersType, String>> limitSettings  = new Vector<>();

        limitPair.add(new Pair<>(getParamKey(ParametersType.limit),
                getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit)));

        limitSettings.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitSettings.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitSettings.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitSettings.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        settings.add(new SettingsStructure(EMeasureSettings.Limit, limitPair, limitPair.get(0), limitSettings));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settings);
        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected JSONObject generateMeasureConfiguration() {
        // Only the upper limit is changed in the first downloaded configuration, so key 24 with
        // unit V is sent as "24 V" and other fields keep their downloaded values.
        JSONObject config = m_measureConfiguration.get(0);
        String limit = m_adapter.getItem(0).key();

        try {
            config.put(PropertyName.CONFIG_LIMIT_UPPER, limit + " " + getParamKey(ParametersType.unitLimit));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return config;
    }

    protected void getDefaultParams() {
        // All three values are read before m_currentChoosenParams is replaced, so a missing key
        // leaves the earlier vector untouched. The unit is fixed to "V" rather than read from the
        // configuration.
        JSONObject defaultParams = m_measureConfiguration.get(0);

        try {
            String limit = (String) defaultParams.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMin = (String) defaultParams.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String) defaultParams.get(PropertyName.CONFIG_LIMIT_MAX);

            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limit)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(limitMax)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "V"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String mainValue(StatusFrame status) {
        // Values with > or < keep their comparison sign instead of an equals sign: "<1 V" gives
        // "U0 <1 V", while "12 V" gives "U0 = 12 V". The "--- V" fallback yields the same text as
        // setDefaultMainResult.
        String mainValue = status.measurement().property("up");
        mainValue = getValidatedValue(mainValue, "--- V");
        return (mainValue.contains(">") || mainValue.contains("<")) ? "U0 " + mainValue : "U0 = " + mainValue;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame status) {
        // A null frame never counts, and frames of other measurement types are rejected so their
        // results don't update this screen.
        if(status == null) {
            return false;
        }
        return status.type() == EPAT8xMasureType.upWeld;
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("U0 = --- V");
    }

}
