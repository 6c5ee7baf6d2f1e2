/*
 * Drives the remote automatic ISUB measurement screen. It turns a JSON start configuration into
 * chosen parameters and builds a two-row settings list, limit then time, from them. It then writes
 * the edited values back into the configuration object sent to the meter. Status frames that
 * report another measurement type are handed to ProcedureController, and the ISUB reading is
 * formatted for display. generateMeasureConfiguration reads the adapter rows by position, so any
 * change to their order in generateSettings must be made in both places.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Adapters.MeasureSettingsAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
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

public class MeasureAutoIsubView extends RemoteAutoMeasureBase {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(autoProcTitle(true, MainActivity.ApplicationContext.getString(R.string.isubTitle)));
        setMeasureType(EPAT8xMasureType.isub);
    }

    @Override
    protected void parseStartMeasureConfiguration(JSONObject jsonObject) {
        // Every value is read before m_currentChoosenParams is replaced. A missing key therefore
        // throws JSONException first and leaves the previous parameters in place, while a present
        // but non-string value fails the cast with a ClassCastException that is not caught here.
        try {
            String time = (String) jsonObject.get(PropertyName.CONFIG_TIME);
            String timeMin = (String) jsonObject.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax = (String) jsonObject.get(PropertyName.CONFIG_TIME_MAX);
            String limit = (String) jsonObject.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMin = (String) jsonObject.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String) jsonObject.get(PropertyName.CONFIG_LIMIT_MAX);
            JSONArray globalFlags = jsonObject.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);
            m_currentChoosenParams = new Vector();
            m_currentChoosenParams.add(new Pair(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair(ParametersType.timeMin, timeMin));
            m_currentChoosenParams.add(new Pair(ParametersType.timeMax, timeMax));
            m_currentChoosenParams.add(new Pair(ParametersType.limit, cutUnit(limit)));
            m_currentChoosenParams.add(new Pair(ParametersType.limitMin, cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair(ParametersType.limitMax, cutUnit(limitMax)));
            // timeInf is stored as the text "true" or "false", depending on whether the global
            // flags contain "TimeInf".
            m_currentChoosenParams.add(new Pair(ParametersType.timeInf, arrayContainsFlag(globalFlags, "TimeInf") ? "true" : "false"));

            // The unit is fixed rather than read from JSON, and both generateSettings and
            // generateMeasureConfiguration append it to the limit.
            m_currentChoosenParams.add(new Pair(ParametersType.unitLimit, "mA"));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame status) {
        JSONObject statusMeasurementConfig = status.measurementConfiguration();
        try {
            // A status still reporting isub needs no action, and any other type is passed to
            // ProcedureController. The method returns false on every path, including when
            // JSONException is caught.
            if (statusMeasurementConfig.getString(PropertyName.MEASURE_TYPE).equals(EPAT8xMasureType.isub.toString())) return false;

            ProcedureController.instance().measurementChange(status.measurementConfiguration());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void generateSettings() throws JSONException {
        downloadConfiguration(EPAT8xMasureType.isub);

        List<SettingsStructure> settingsStructures = new ArrayList<>();

        Vector<Pair<String, String>> limits = new Vector<>();
        Vector<Pair<String, String>> times = new Vector<>();
        Vector<Pair<ParametersType, String>> ranges = new Vector<>();
        Vector<Pair<ParametersType, String>> ranges2 = new Vector<>();

        // The row keeps the bare number as its key but shows it with its unit, so limit "5" with
        // unit "mA" is displayed as "5 mA".
        String valueToDisplay = getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit);

        limits.add(new Pair <> (getParamKey(ParametersType.limit), valueToDisplay));
        times.add(new Pair <> (getParamKey(ParametersType.time), getLabelTime()));

        ranges.add(new Pair<>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        ranges.add(new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        ranges.add(new Pair<>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        ranges2.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        ranges2.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        ranges2.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // Limit must stay first and Time second, because generateMeasureConfiguration reads
        // adapter items 0 and 1 by position.
        settingsStructures.add(new SettingsStructure(EMeasureSettings.Limit, limits, limits.get(0), ranges2));
        settingsStructures.add(new SettingsStructure(EMeasureSettings.Time, times, times.get(0), ranges));

        m_adapter = new MeasureSettingsAdapter(getContext(),
                R.layout.settings_measure_element_list, settingsStructures);
        setEnabledHoldersInAdapter(false);

        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected void setLastParameters(){
    }

    @Override
    protected String mainValue(StatusFrame status) {
        String value = status.measurement().property("isub");

        // "--- A" matches the text set by setDefaultMainResult. A value containing "<" or ">" gets
        // no "=", so "3.2 mA" shows as "ISUB = 3.2 mA" and ">20 mA" shows as "ISUB >20 mA".
        value = getValidatedValue(value, "--- A");
        if (!value.contains(">") && !value.contains("<")) {value = "ISUB = " + value;}
        else {value = "ISUB " + value;}

        return value;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame measurement) {
        // A null measurement counts as not executed; otherwise only an isub frame does.
        if (measurement == null) return false;
        return measurement.type() == EPAT8xMasureType.isub;
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("ISUB = --- A");
    }

    @Override
    protected JSONObject generateMeasureConfiguration(){
        // The first stored configuration object is modified in place and returned, so its earlier
        // limit and time entries are overwritten.
        JSONObject generatedConfigObject = m_measureConfiguration.get(0);

        String limit = m_adapter.getItem(0).key();
        String time = m_adapter.getItem(1).key();

        try {
            // For example, limit key "5" with unit "mA" is sent as "5 mA".
            generatedConfigObject.put(PropertyName.CONFIG_LIMIT_UPPER,
                    limit + " " + getParamKey(ParametersType.unitLimit));
            // An infinite time is sent to the meter as 65535
            if(time.equals("∞")){
                time = String.valueOf(65535);
                generatedConfigObject.put(PropertyName.CONFIG_TIME, time);
            }
            else{
                // Any other time key, such as "10", is sent unchanged.
                generatedConfigObject.put(PropertyName.CONFIG_TIME, time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return generatedConfigObject;
    }
}
