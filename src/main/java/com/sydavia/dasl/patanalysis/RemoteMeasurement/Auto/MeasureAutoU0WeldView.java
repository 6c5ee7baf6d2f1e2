/*
 * Runs the upWeld step of an automatic procedure by filling in the hooks of RemoteAutoMeasureBase.
 * The start configuration's limits go into m_currentChoosenParams with the unit fixed to "V".
 * generateSettings builds a limit row and a time row into m_adapter. The "up" property of each
 * status frame is shown as U0. Only the limit row is written back into the first entry of
 * m_measureConfiguration, which needs the adapter that generateSettings builds.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto-procedure screen for the upWeld measurement, with its limit and time rows.
 */
public class MeasureAutoU0WeldView extends RemoteAutoMeasureBase {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Base setup runs first; then the title becomes the auto-procedure form of the U0 string
        // and the type is fixed to upWeld, the type the frame checks below compare against.
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(autoProcTitle(true,
                MainActivity.ApplicationContext.getString(R.string.up)));

        setMeasureType(EPAT8xMasureType.upWeld);
    }

    @Override
    protected void parseStartMeasureConfiguration(JSONObject configuration) {
        try {
            // A missing key throws JSONException, caught below, and a non-string value throws an
            // uncaught ClassCastException; no time keys are read for this type.
            String limitUpper = (String)configuration.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMin = (String)configuration.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String)configuration.get(PropertyName.CONFIG_LIMIT_MAX);

            // Replaced only after all three reads succeed, so a failed read keeps the previous
            // list.
            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limitUpper))); // save without "V" -> amount
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(limitMin))); // save without "V" -> amount
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(limitMax))); // save without "V" -> amount
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "V"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame frame) {
        JSONObject config = frame.measurementConfiguration();
        try {
            // Returns false on every path; a frame of any type other than upWeld first has its
            // configuration passed to ProcedureController.measurementChange.
            if(config.getString(PropertyName.MEASURE_TYPE).equals(
                    EPAT8xMasureType.upWeld.toString()))
                return false;
            else
                ProcedureController.instance()
                        .measurementChange(frame.measurementConfiguration());
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void generateSettings() throws JSONException {
        downloadConfiguration(EPAT8xMasureType.upWeld);
        List<SettingsStructure> settings = new ArrayList<>();

        Vector<Pair<String, String>> timeValues = new Vector();
        Vector<Pair<String, String>> limitValues = new Vector<>();

        Vector<Pair<ParametersType, String>> timeParams = new Vector();
        Vector<Pair<ParametersType, String>> limitParams = new Vector<>();

        // The single limit pair keys on the bare amount and labels it with the unit, e.g. "230"
        // and "230 V", and is also the row's current value.
        limitValues.add(new Pair<>(getParamKey(ParametersType.limit),
                getParamKey(ParametersType.limit)
                        + " " + getParamKey(ParametersType.unitLimit)));

        timeValues.add(new Pair<>(getParamKey(ParametersType.time), getLabelTime()));

        timeParams.add(new Pair<>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeParams.add(new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeParams.add(new Pair<>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        limitParams.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitParams.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitParams.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // The limit row comes first because generateMeasureConfiguration reads adapter item 0 as
        // the limit; the time row after it is shown but not sent.
        settings.add(new SettingsStructure(EMeasureSettings.Limit, limitValues,
                limitValues.get(0),
                limitParams));
        settings.add(new SettingsStructure(EMeasureSettings.Time, timeValues,
                timeValues.get(0),
                timeParams));

        m_adapter = new MeasureSettingsAdapter(getContext(),
                R.layout.settings_measure_element_list,
                settings);
        // Runs after m_adapter has been replaced and before it is attached to the list.
        setEnabledHoldersInAdapter(false);
        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected String mainValue(StatusFrame frame) {
        String upStr = getValidatedValue(frame.measurement().property("up"),
                "--- V");
        // A sign-bearing value drops the "=", e.g. "<1 V" gives "U0 <1 V" and "230 V" gives "U0 =
        // 230 V"; the fallback "--- V" matches setDefaultMainResult.
        return ((upStr.contains(">") || upStr.contains("<")) ? "U0 " : "U0 = ") + upStr;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame frame) {
        // Null means not executed; otherwise only an upWeld frame counts.
        return frame == null ? false : frame.type() == EPAT8xMasureType.upWeld;
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("U0 = --- V");
    }

    @Override
    protected JSONObject generateMeasureConfiguration() {
        // Edits the first configuration in place and returns that same object.
        JSONObject measureConfig = m_measureConfiguration.get(0);

        // generate only for limit
        String limitValue =  m_adapter.getItem(0).key();
        try {
            // The unit is rejoined to the amount, e.g. "230" is sent as "230 V".
            measureConfig.put(PropertyName.CONFIG_LIMIT_UPPER,
                    limitValue + " " + getParamKey(ParametersType.unitLimit)); // to transmit pairs in configuration
        } catch (JSONException e) {
            // A failed put is only printed and the configuration is still returned.
            e.printStackTrace();
        }

        return measureConfig;
    }

    /**
     * Empty, so base-class calls have no effect here.
     */
    @Override
    protected void setLastParameters() {

    }
}
