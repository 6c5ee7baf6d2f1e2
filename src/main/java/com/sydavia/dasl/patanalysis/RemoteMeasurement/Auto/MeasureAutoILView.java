/*
 * Handles the il measurement step. The start configuration is parsed into m_currentChoosenParams,
 * and generateSettings turns parameter values into a limit row and a time row. mainValue prints
 * the "it" reading of each status frame, and generateMeasureConfiguration copies the edited limit
 * and time into the stored configuration. Rows are read back by index, so generateSettings must
 * keep limit first and time second. Status frames of another measure type go to
 * ProcedureController.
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

public class MeasureAutoILView extends RemoteAutoMeasureBase
{
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // After base setup, the title comes from the il title string and il becomes the measure
        // type.
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(autoProcTitle(true, MainActivity.ApplicationContext.getString(R.string.ilTitle)));
        setMeasureType(EPAT8xMasureType.il);
    }

    @Override
    protected void parseStartMeasureConfiguration(JSONObject conf)
    {
        try
        {
            // If any key is absent, the JSONException skips the rebuild below and the earlier
            // parameter list stays in place. The casts assume string values.
            String timeVal = (String)conf.get(PropertyName.CONFIG_TIME);
            String timeMinVal = (String)conf.get(PropertyName.CONFIG_TIME_MIN);
            String timeMaxVal = (String)conf.get(PropertyName.CONFIG_TIME_MAX);
            String limitVal = (String)conf.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMinVal = (String)conf.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMaxVal = (String)conf.get(PropertyName.CONFIG_LIMIT_MAX);

            JSONArray flags = conf.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            // Rebuilt on every call; limit values go through cutUnit, and the unit is recorded
            // separately as "mA".
            m_currentChoosenParams = new Vector<Pair<ParametersType, String>>();
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.time, timeVal));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMin, timeMinVal));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMax, timeMaxVal));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limit, cutUnit(limitVal)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMin, cutUnit(limitMinVal)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMax, cutUnit(limitMaxVal)));
            // timeInf is the text "true" only when the global flags contain TimeInf.
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeInf, arrayContainsFlag(flags, "TimeInf")? "true": "false"));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.unitLimit, "mA"));
        }
        catch (JSONException e)
        {
            // Errors are only printed, and the view keeps its previous parameters.
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame status)
    {
        JSONObject measurementConfiguration = status.measurementConfiguration();
        try
        {
            // The method returns false whichever branch runs. A different measure type is only
            // reported to ProcedureController.measurementChange.
            if(measurementConfiguration.getString(PropertyName.MEASURE_TYPE).equals(EPAT8xMasureType.il.toString()))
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
        downloadConfiguration(EPAT8xMasureType.il);

        List<SettingsStructure> structure = new ArrayList<SettingsStructure>();

        Vector<Pair<String,String>> time = new Vector<>();
        Vector<Pair<String,String>> limit = new Vector<>();
        Vector<Pair<ParametersType, String>> timeLimits = new Vector<>();
        Vector<Pair<ParametersType, String>> limitsLimits = new Vector<>();

        // Single limit option: the bare value is the key and the value plus unit is the label, so
        // "5" with "mA" gives "5 mA".
        limit.add(new Pair<String, String>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " +getParamKey(ParametersType.unitLimit)));
        // The time label is the value with " s" appended, so a time of "2" shows as "2 s".
        time.add(new Pair<String, String>(getParamKey(ParametersType.time), getParamKey(ParametersType.time) + " s"));
        timeLimits.add(new Pair<ParametersType, String>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeLimits.add(new Pair<ParametersType, String>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeLimits.add(new Pair<ParametersType, String>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        limitsLimits.add(new Pair<ParametersType, String>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitsLimits.add(new Pair<ParametersType, String>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitsLimits.add(new Pair<ParametersType, String>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // Position matters: generateMeasureConfiguration takes the limit key from row 0 and the
        // time key from row 1.
        structure.add(new SettingsStructure(EMeasureSettings.Limit, limit, limit.get(0), limitsLimits));
        structure.add(new SettingsStructure(EMeasureSettings.Time, time, time.get(0), timeLimits));

        //generate Adapter
        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list,
                structure);
        setEnabledHoldersInAdapter(false);

        m_settings.setAdapter(m_adapter);

    }

    @Override
    protected String mainValue(StatusFrame status)
    {
        // Reads the "it" property, falling back to "--- A". A value with "<" or ">" is shown
        // without the equals sign, as in "IL <0.1 A"; any other is shown as in "IL = 1.2 A".
        String val = status.measurement().property("it");
        val = getValidatedValue(val, "--- A");
        return val.contains(">") || val.contains("<") ? "IL " + val : "IL = " + val;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame measurement) {
        if(measurement == null) return false;
        // False for a null frame or any type other than il.
        return measurement.type() == EPAT8xMasureType.il ? true : false;
    }

    @Override
    protected void setLastParameters() {

    }

    @Override
    protected void setDefaultMainResult()
    {
        m_mainValue.setText("IL = --- A");
    }

    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        // Mutates and returns the first stored configuration. The time key is written exactly as
        // the adapter holds it.
        JSONObject conf = m_measureConfiguration.get(0);
        String limitKey = m_adapter.getItem(0).key();
        String timeKey = m_adapter.getItem(1).key();

        try
        {
            // The limit is sent with its unit, for example "5 mA".
            conf.put(PropertyName.CONFIG_LIMIT_UPPER, limitKey +" " + getParamKey(ParametersType.unitLimit));
            conf.put(PropertyName.CONFIG_TIME, timeKey);
        }
        catch (JSONException e)
        {
            // A failed put is only printed, and the object is returned holding whatever was
            // written before the failure.
            e.printStackTrace();
        }
        return conf;
    }

}
