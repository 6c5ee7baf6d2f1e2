/*
 * Runs the clamp-current step of an automatic procedure. parseStartMeasureConfiguration turns the
 * step's JSON configuration into m_currentChoosenParams, and generateSettings builds a limit row
 * and a time row from parameter values. mainValue formats each status frame's reading, and
 * generateMeasureConfiguration writes the edited limit and time back into the stored
 * configuration. That last method reads adapter rows by position, so it depends on the row order
 * set in generateSettings. Frames reporting another measure type are passed to ProcedureController
 * instead of being handled here.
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

public class MeasureAutoIClampView extends RemoteAutoMeasureBase
{
    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(autoProcTitle(true, MainActivity.ApplicationContext.getString(R.string.iclampTitle)));
        setMeasureType(EPAT8xMasureType.IClamp);
    }

    @Override
    protected void parseStartMeasureConfiguration(JSONObject conf)
    {
        try
        {
            // A missing key throws JSONException before m_currentChoosenParams is replaced, so the
            // previous list stays. A value that is not a string fails the cast with
            // ClassCastException, which the catch below does not handle.
            String timeVal = (String)conf.get(PropertyName.CONFIG_TIME);
            String timeMinVal = (String)conf.get(PropertyName.CONFIG_TIME_MIN);
            String timeMaxVal = (String)conf.get(PropertyName.CONFIG_TIME_MAX);
            String limitVal = (String)conf.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMinVal = (String)conf.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMaxVal = (String)conf.get(PropertyName.CONFIG_LIMIT_MAX);

            JSONArray flags = conf.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            // A fresh list replaces the old one, so no entry from an earlier configuration
            // survives. The three limit values go through cutUnit, and the unit is kept apart as
            // unitLimit, fixed at "A" here.
            m_currentChoosenParams = new Vector<Pair<ParametersType, String>>();
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.time, timeVal));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMin, timeMinVal));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMax, timeMaxVal));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limit, cutUnit(limitVal)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMin, cutUnit(limitMinVal)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMax, cutUnit(limitMaxVal)));
            // Only the TimeInf entry of the global flags matters; its presence is stored as the
            // text "true", otherwise "false".
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeInf, arrayContainsFlag(flags, "TimeInf")? "true": "false"));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.unitLimit, "A"));        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame status) {
        JSONObject measurementConfiguration = status.measurementConfiguration();
        try
        {
            // Every path returns false. A matching IClamp type needs no action, any other type is
            // forwarded to ProcedureController.measurementChange, and a JSONException, for example
            // from a missing type key, is only printed.
            if(measurementConfiguration.getString(PropertyName.MEASURE_TYPE).equals(EPAT8xMasureType.IClamp.toString()))
                return false;
            else
                ProcedureController.instance().measurementChange(status.measurementConfiguration());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return false;
    }
    @Override
    protected void generateSettings() throws JSONException
    {
        downloadConfiguration(EPAT8xMasureType.IClamp);

        List<SettingsStructure> structure = new ArrayList<SettingsStructure>();

        Vector<Pair<String,String>> time = new Vector<>();
        Vector<Pair<String,String>> limit = new Vector<>();
        Vector<Pair<ParametersType, String>> timeLimits = new Vector<>();
        Vector<Pair<ParametersType, String>> limitsLimits = new Vector<>();

        // The limit row offers one option whose key is the bare value and whose label adds the
        // unit. With a limit of "10" and unit "A", the option is key "10" shown as "10 A".
        limit.add(new Pair<String, String>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " +getParamKey(ParametersType.unitLimit)));

        // Time also offers a single option, labelled by getLabelTime; its bounds list holds
        // timeMax, timeMin and timeInf in that order.
        time.add(new Pair<String, String>(getParamKey(ParametersType.time), getLabelTime()));
        timeLimits.add(new Pair<ParametersType, String>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeLimits.add(new Pair<ParametersType, String>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeLimits.add(new Pair<ParametersType, String>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        limitsLimits.add(new Pair<ParametersType, String>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitsLimits.add(new Pair<ParametersType, String>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitsLimits.add(new Pair<ParametersType, String>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // Row 0 must be the limit and row 1 the time, because generateMeasureConfiguration reads
        // the adapter by these positions. Each row's current value is its only option.
        structure.add(new SettingsStructure(EMeasureSettings.Limit, limit, limit.get(0), limitsLimits));
        structure.add(new SettingsStructure(EMeasureSettings.Time, time, time.get(0), timeLimits));

        //generate Adapter
        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list,
                structure);
        setEnabledHoldersInAdapter(false);

        m_settings.setAdapter(m_adapter);

    }

    @Override
    protected String mainValue(StatusFrame status) {
        // The reading comes from the "current" property, with "--- A" as fallback. A value
        // carrying a comparison sign drops the equals sign, so "<0.01 A" becomes "Ic <0.01 A",
        // while "2.3 A" becomes "Ic = 2.3 A".
        String val = status.measurement().property("current");
        val = getValidatedValue(val, "--- A");
        return  val.contains(">") || val.contains("<") ? "Ic " + val : "Ic = " + val;

    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame measurement) {
        if(measurement == null) return false;
        return measurement.type() == EPAT8xMasureType.IClamp ? true : false;
    }

    @Override
    protected void setLastParameters() {

    }

    @Override
    protected void setDefaultMainResult()
    {
        m_mainValue.setText("Ic = --- A");
    }

    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        // The first stored configuration is edited in place and that same object is returned, so
        // it keeps the new values afterwards. Adapter rows 0 and 1 give the limit and time keys.
        JSONObject conf = m_measureConfiguration.get(0);
        String limitKey = m_adapter.getItem(0).key();
        String timeKey = m_adapter.getItem(1).key();

        try
        {
            // The unit is appended again, so key "10" with unit "A" is written as "10 A".
            conf.put(PropertyName.CONFIG_LIMIT_UPPER, limitKey +" " + getParamKey(ParametersType.unitLimit));
            // A time key holding the infinity sign is sent as "65535"; any other key is written as
            // it is.
            conf.put(PropertyName.CONFIG_TIME, timeKey.equals("\u221e") ? String.valueOf(65535) : timeKey);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return conf;
    }
}
