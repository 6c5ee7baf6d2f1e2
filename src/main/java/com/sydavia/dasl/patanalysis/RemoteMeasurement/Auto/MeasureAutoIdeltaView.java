/*
 * Handles the idelta step of an automatic procedure with four settings rows: limit, time, polarity
 * and method. parseStartMeasureConfiguration reads limits, times and the Ileak_LN_INVERT flag into
 * m_currentChoosenParams. generateSettings builds the rows, taking polarity and method options
 * from getPolarities and getMethods. generateMeasureConfiguration reads rows 0 to 3 by position
 * and turns the polarity and method choices back into measure flags in the stored configuration.
 * Frames of another measure type are forwarded to ProcedureController.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Adapters.MeasureSettingsAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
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

public class MeasureAutoIdeltaView extends RemoteAutoMeasureBase
{
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(autoProcTitle(true, MainActivity.ApplicationContext.getString(R.string.ideltaTitle)));
        setMeasureType(EPAT8xMasureType.idelta);
    }

    @Override
    protected void parseStartMeasureConfiguration(JSONObject conf)
    {
        try
        {
            // A missing key aborts parsing before the list is rebuilt, so earlier parameters
            // remain; each value is cast to String.
            String timeVal = (String)conf.get(PropertyName.CONFIG_TIME);
            String timeMinVal = (String)conf.get(PropertyName.CONFIG_TIME_MIN);
            String timeMaxVal = (String)conf.get(PropertyName.CONFIG_TIME_MAX);
            String limitVal = (String)conf.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMinVal = (String)conf.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMaxVal = (String)conf.get(PropertyName.CONFIG_LIMIT_MAX);

            // Polarity comes from the measurement's own flags, not the global ones: "1" when
            // Ileak_LN_INVERT is present, else "0".
            JSONArray progFlags = conf.getJSONArray(PropertyName.FLAGS);
            String polarity = arrayContainsFlag(progFlags, EPAT8xMeasureFlags.Ileak_LN_INVERT.toString()) ? "1" : "0";

            JSONArray flags = conf.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            // Rebuilt on each call; limits pass through cutUnit, with the unit stored separately
            // as "mA".
            m_currentChoosenParams = new Vector<Pair<ParametersType, String>>();
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.time, timeVal));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMin, timeMinVal));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMax, timeMaxVal));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limit, cutUnit(limitVal)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMin, cutUnit(limitMinVal)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMax, cutUnit(limitMaxVal)));
            // Only TimeInf is looked for in the global flags.
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeInf, arrayContainsFlag(flags, "TimeInf")? "true": "false"));

            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.unitLimit, "mA"));
            // The method is not taken from the configuration: the chosen parameters always start
            // with "S".
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.method, "S"));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.polarity, polarity));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame status)
    {
        JSONObject measurementConfiguration = status.measurementConfiguration();
        try
        {
            // Returns false on every path. A different measure type is handed to
            // ProcedureController.measurementChange, and a JSONException is only printed.
            if(measurementConfiguration.getString(PropertyName.MEASURE_TYPE).equals(EPAT8xMasureType.idelta.toString()))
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
        downloadConfiguration(EPAT8xMasureType.idelta);

        List<SettingsStructure> structure = new ArrayList<SettingsStructure>();

        Vector<Pair<String,String>> polarity = getPolarities();
        Vector<Pair<String,String>> method = getMethods();
        Vector<Pair<String,String>> time = new Vector<>();
        Vector<Pair<String,String>> limit = new Vector<>();
        Vector<Pair<ParametersType, String>> timeLimits = new Vector<>();
        Vector<Pair<ParametersType, String>> limitsLimits = new Vector<>();

        // One limit option: the key is the bare value and the label adds the unit, so "30" with
        // "mA" reads "30 mA".
        limit.add(new Pair<String, String>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " +getParamKey(ParametersType.unitLimit)));

        // Time has a single option labelled by getLabelTime, bounded by timeMax, timeMin and
        // timeInf.
        time.add(new Pair<String, String>(getParamKey(ParametersType.time), getLabelTime()));
        timeLimits.add(new Pair<ParametersType, String>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeLimits.add(new Pair<ParametersType, String>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeLimits.add(new Pair<ParametersType, String>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        limitsLimits.add(new Pair<ParametersType, String>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitsLimits.add(new Pair<ParametersType, String>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitsLimits.add(new Pair<ParametersType, String>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // This order fixes the adapter positions used by generateMeasureConfiguration: 0 limit, 1
        // time, 2 polarity, 3 method. Polarity and method start at the option currentValue picks
        // for the chosen parameter.
        structure.add(new SettingsStructure(EMeasureSettings.Limit, limit, limit.get(0), limitsLimits));
        structure.add(new SettingsStructure(EMeasureSettings.Time, time, time.get(0), timeLimits));
        structure.add(new SettingsStructure(EMeasureSettings.Polarity, polarity, currentValue(polarity, ParametersType.polarity)));
        structure.add(new SettingsStructure(EMeasureSettings.IdeltaMethod, method, currentValue(method, ParametersType.method)));

        //generate Adapter
        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list,
                structure);
        setEnabledHoldersInAdapter(false);

        m_settings.setAdapter(m_adapter);
    }

    /**
     * Method options are keyed "C", "S" and "Pr", labelled by the clamp, socket and prcd string
     * resources. generateMeasureConfiguration maps these keys to flags, so changing a key changes
     * which flag is sent.
     */
    private Vector<Pair<String,String>> getMethods() throws JSONException
    {
        Vector<Pair<String,String>> methodTable = new Vector<>();

        methodTable.add(new Pair<String, String>("C", getResources().getString(R.string.clamp)));
        methodTable.add(new Pair<String, String>("S", getResources().getString(R.string.socket)));
        methodTable.add(new Pair<String, String>("Pr", getResources().getString(R.string.prcd)));

        return methodTable;
    }
    @Override
    protected String mainValue(StatusFrame status)
    {
        // Reads the "idelta" property with "--- mA" as fallback, so "<0.5 mA" becomes "IΔ <0.5 mA"
        // and "12 mA" becomes "IΔ = 12 mA".
        String val = status.measurement().property("idelta");
        val = getValidatedValue(val, "--- mA");
        return  val.contains(">") || val.contains("<")? "IΔ " + val : "IΔ = " + val;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame measurement)
    {
        if(measurement == null) return false;
        // A null frame or a type other than idelta gives false.
        return measurement.type() == EPAT8xMasureType.idelta ? true : false;
    }

    @Override
    protected void setLastParameters() {

    }

    @Override
    protected void setDefaultMainResult()
    {
        m_mainValue.setText("IΔ = --- mA");
    }

    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        // Edits the first stored configuration in place and returns it. The flags array is built
        // fresh, so earlier flags are replaced, not merged.
        JSONObject conf = m_measureConfiguration.get(0);
        JSONArray flags = new JSONArray();

        String limitKey = m_adapter.getItem(0).key();
        String timeKey = m_adapter.getItem(1).key();
        String polarityKey= m_adapter.getItem(2).key();
        String iDeltaMethodKey = m_adapter.getItem(3).key();

        // Flags follow the chosen keys: polarity "1" adds Ileak_LN_INVERT, method "C" adds
        // Ileak_CLAMPS, "Pr" adds Ileak_PRCD and "S" adds nothing. Polarity "1" with "Pr" gives
        // two flags, and polarity "0" with "S" gives none.
        if(polarityKey.equals("1"))
            flags.put(EPAT8xMeasureFlags.Ileak_LN_INVERT.toString());
        if(iDeltaMethodKey.equals("C"))
            flags.put(EPAT8xMeasureFlags.Ileak_CLAMPS.toString());
        if(iDeltaMethodKey.equals("Pr"))
            flags.put(EPAT8xMeasureFlags.Ileak_PRCD.toString());
        // An empty array is never sent: with no flag chosen, it holds None alone.
        if(flags.length() == 0)
            flags.put(EPAT8xMeasureFlags.None.toString());

        try
        {
            // If a put fails, the error is printed and the object is returned with whatever was
            // written before the failure.
            conf.put(PropertyName.CONFIG_FLAGS, flags);
            conf.put(PropertyName.CONFIG_LIMIT_UPPER, limitKey +" " + getParamKey(ParametersType.unitLimit));
            // A time key holding the infinity sign becomes "65535"; other keys pass through
            // unchanged.
            conf.put(PropertyName.CONFIG_TIME, timeKey.equals("\u221e") ? String.valueOf(65535) : timeKey);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return conf;
    }
}
