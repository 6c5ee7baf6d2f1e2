/*
 * Runs the urWeld step of an automatic procedure by filling in the hooks of RemoteAutoMeasureBase,
 * with a single limit row and no time row. The start configuration's limits are stored in
 * m_currentChoosenParams with the unit fixed to "V". generateSettings builds that one row into
 * m_adapter. Status frames supply the "ur" property shown as UR. generateMeasureConfiguration
 * writes the row's amount back into the first entry of m_measureConfiguration, so it depends on
 * generateSettings having built the adapter.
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

public class MeasureAutoUrWeldView extends RemoteAutoMeasureBase {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Base setup first, then the UR title and the urWeld type that the frame checks below
        // compare against.
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(autoProcTitle(true,
                MainActivity.ApplicationContext.getString(R.string.ur)));

        setMeasureType(EPAT8xMasureType.urWeld);
    }

    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame frame) {
        JSONObject config = frame.measurementConfiguration();
        try {
            // Returns false on every path; a frame of a type other than urWeld has its
            // configuration passed to ProcedureController.measurementChange first.
            if(config.getString(PropertyName.MEASURE_TYPE).equals(
                    EPAT8xMasureType.urWeld.toString()))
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
    protected void parseStartMeasureConfiguration(JSONObject configuration) {
        try {
            // A missing key throws JSONException, caught below; a non-string value throws an
            // uncaught ClassCastException.
            String limitUpper = (String)configuration.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMin = (String)configuration.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String)configuration.get(PropertyName.CONFIG_LIMIT_MAX);

            // Replaced only after all reads succeed, so a failed read keeps the previous list.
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
    protected void generateSettings() throws JSONException {
        downloadConfiguration(EPAT8xMasureType.urWeld);

        List<SettingsStructure> settings = new ArrayList<>();
        Vector<Pair<String, String>> limitValues = new Vector<>();
        Vector<Pair<ParametersType, String>> limitParams = new Vector<>();

        // The one pair keys on the bare amount and labels it with the unit, e.g. "5" and "5 V",
        // and is also the row's current value.
        limitValues.add(new Pair<>(getParamKey(ParametersType.limit),
                getParamKey(ParametersType.limit)
                        + " " + getParamKey(ParametersType.unitLimit)));

        limitParams.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitParams.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitParams.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitParams.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // The only row, so it is adapter item 0 in generateMeasureConfiguration.
        settings.add(new SettingsStructure(EMeasureSettings.Limit, limitValues,
                limitValues.get(0),
                limitParams));

        m_adapter = new MeasureSettingsAdapter(getContext(),
                R.layout.settings_measure_element_list,
                settings);
        // Runs after m_adapter has been replaced and before it is attached to the list.
        setEnabledHoldersInAdapter(false);
        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected String mainValue(StatusFrame frame) {
        String urStr = getValidatedValue(frame.measurement().property("ur"),
                "--- V");
        // A sign-bearing value drops the "=", e.g. ">5 V" gives "UR >5 V"; the fallback "--- V"
        // gives the same text as setDefaultMainResult.
        return ((urStr.contains(">") || urStr.contains("<")) ? "UR " : "UR = ") + urStr;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame frame) {
        // Null means not executed; otherwise only a urWeld frame counts.
        return frame == null ? false : frame.type() == EPAT8xMasureType.urWeld;
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("UR = --- V");
    }

    @Override
    protected JSONObject generateMeasureConfiguration() {
        // Edits the first configuration in place and returns that same object.
        JSONObject measureConfig = m_measureConfiguration.get(0);

        // generate only for limit
        String limitValue =  m_adapter.getItem(0).key();
        try {
            // The unit is rejoined, e.g. "5" is sent as "5 V".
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
