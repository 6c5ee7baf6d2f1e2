/*
 * Sets up the remote PelvSelv measurement screen on top of RemoteMeasureViewBase. When the view is
 * created it sets the title and measure type. generateSettings downloads the meter configuration,
 * derives defaults, adds the last saved parameters and builds three adapter rows: lower limit,
 * upper limit and time. generateMeasureConfiguration later reads those rows back by position and
 * writes them into the downloaded configuration, adding the unit and mapping the infinity sign for
 * time. On view destruction the same three row keys are saved as JSON in preferences, which
 * setLastParameters reads on the next start, and status frames of this type feed the "u" value
 * shown as the main result.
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

public class MeasureSelvPelvView extends RemoteMeasureViewBase {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.selvpelvTitle));
        setMeasureType(EPAT8xMasureType.PelvSelv);
    }

    @Override
    public void onDestroyView() {

        // Positions 0, 1 and 2 are the lower limit, upper limit and time rows, in the order
        // generateSettings adds them, so these keys and generateMeasureConfiguration both depend
        // on that order.
        JSONObject lastParamsJson = new JSONObject();
        try {
            lastParamsJson.put("limitDown",m_adapter.getItem(0).key());
            lastParamsJson.put("limitUp", m_adapter.getItem(1).key());
            lastParamsJson.put("time", m_adapter.getItem(2).key());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /*****   save last set of parameters *****/
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastSelvPelvTestParams, lastParamsJson.toString());

        super.onDestroyView();
    }

    @Override
    protected void setLastParameters() {
        // An empty default means nothing was saved yet, and the defaults from getDefaultParams
        // stay as they are.
        String lastParams = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastSelvPelvTestParams, "");

        if(!lastParams.isEmpty()) {

            try {
                // The stored keys map back to parameter types: "limitDown" to limitAddSelVPelV and
                // "limitUp" to limit, so {"limitDown":"50","limitUp":"120","time":"5"} adds those
                // three values. Malformed JSON or a missing key throws JSONException, which is
                // only printed, and any pairs added before the failing key remain.
                JSONObject paramsJson = new JSONObject(lastParams);
                addPair(ParametersType.limitAddSelVPelV,paramsJson.get("limitDown").toString());
                addPair(ParametersType.limit,paramsJson.get("limitUp").toString());
                addPair(ParametersType.time,paramsJson.get("time").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void generateSettings() {
        // getDefaultParams rebuilds m_currentChoosenParams from the downloaded configuration, so
        // it must follow downloadConfiguration. setLastParameters runs after it so the saved
        // values are added to the fresh defaults instead of being dropped by that rebuild.
        downloadConfiguration(EPAT8xMasureType.PelvSelv);
        getDefaultParams();
        setLastParameters();

        List<SettingsStructure> settings = new ArrayList<>();

        Vector<Pair<String, String>> timePair = new Vector<>();
        Vector<Pair<String, String>> limitUpPair = new Vector<>();
        Vector<Pair<String, String>> limitDownPair = new Vector<>();

        Vector<Pair<ParametersType, String>> timeSettings = new Vector<>();
        // Both limit rows share this one vector of min, max and unit keys.
        Vector<Pair<ParametersType, String>> limitSettings  = new Vector<>();

        limitUpPair.add(new Pair<>(
                getParamKey(ParametersType.limit),
                getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit))
        );

        limitDownPair.add(new Pair<>(
                getParamKey(ParametersType.limitAddSelVPelV), getParamKey(ParametersType.limitAddSelVPelV) + " " + getParamKey(ParametersType.unitLimit))
        );

        timePair.add(new Pair<>(
                getParamKey(ParametersType.time), getLabelTime()
        ));

        timeSettings.add(new Pair<>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeSettings.add(new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeSettings.add(new Pair<>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        limitSettings.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitSettings.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitSettings.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // Each row gets its single pair both as its option list and as its initial selection.
        settings.add(new SettingsStructure(
                EMeasureSettings.LimitDown, limitDownPair, limitDownPair.get(0), limitSettings
        ));


        settings.add(new SettingsStructure(
                EMeasureSettings.LimitUpper, limitUpPair, limitUpPair.get(0), limitSettings
        ));

        settings.add(new SettingsStructure(
                EMeasureSettings.Time, timePair, timePair.get(0), timeSettings
        ));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settings);
        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected JSONObject generateMeasureConfiguration() {
        // The upper limit, lower limit and time are put into the first downloaded configuration
        // object, which is then returned.
        JSONObject config = m_measureConfiguration.get(0);
        String limitDown = m_adapter.getItem(0).key();
        String limitUp = m_adapter.getItem(1).key();
        String time = m_adapter.getItem(2).key();

        try {
            // Limits are sent as the row key, a space and the unit key, so key 50 with unit V
            // becomes "50 V".
            config.put(PropertyName.CONFIG_LIMIT_LOWER, limitDown + " " + getParamKey(ParametersType.unitLimit));
            config.put(PropertyName.CONFIG_LIMIT_UPPER, limitUp + " " + getParamKey(ParametersType.unitLimit));
            // The infinity sign chosen as time is sent as the string "65535"; any other time key
            // is passed unchanged.
            config.put(PropertyName.CONFIG_TIME, (time.equals("\u221e")) ? String.valueOf(65535) : time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return config;
    }

    protected void getDefaultParams() {
        // All values are read before m_currentChoosenParams is replaced. A missing key therefore
        // throws JSONException, which is printed, and leaves the previous parameter vector as it
        // was.
        JSONObject defaultParams = m_measureConfiguration.get(0);

        try {
            String defaultTime = (String) defaultParams.get(PropertyName.CONFIG_TIME);
            String timeMin = (String) defaultParams.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax = (String) defaultParams.get(PropertyName.CONFIG_TIME_MAX);
            String defaultLimit = (String) defaultParams.get(PropertyName.CONFIG_LIMIT_UPPER);
            String defaultLimitLower = (String) defaultParams.get(PropertyName.CONFIG_LIMIT_LOWER);
            String limitMin = (String) defaultParams.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String) defaultParams.get(PropertyName.CONFIG_LIMIT_MAX);
            // throws if the flags array is missing
            defaultParams.getJSONArray(PropertyName.FLAGS);
            JSONArray globflags = defaultParams.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.time, defaultTime));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin, timeMin));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax, timeMax));
            // Limit strings pass through cutUnit, while the time values are stored exactly as
            // read.
            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(defaultLimit)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(limitMax)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitAddSelVPelV, cutUnit(defaultLimitLower)));
            // timeInf becomes "true" or "false" depending on whether arrayContainsFlag finds
            // "TimeInf" among the global flags.
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeInf, (arrayContainsFlag(globflags, "TimeInf").booleanValue() ? "true" : "false")));
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "V"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String mainValue(StatusFrame status) {
        // A value containing > or < already carries its comparison, so no equals sign is inserted:
        // ">500 V" gives "U >500 V", while "230 V" gives "U = 230 V". The fallback "--- V" yields
        // the same text that setDefaultMainResult shows.
        String mainValue = status.measurement().property("u");
        mainValue = getValidatedValue(mainValue, "--- V");
        return (mainValue.contains(">") || mainValue.contains("<")) ? "U " + mainValue : "U = " + mainValue;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame status) {
        // A null frame counts as not executed. Otherwise only PelvSelv frames match, so results of
        // another measurement are not treated as this one's.
        if(status == null) {
            return false;
        }
        return status.type() == EPAT8xMasureType.PelvSelv;
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("U = --- V");
    }

}
