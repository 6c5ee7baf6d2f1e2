/*
 * Drives the remote insulation-resistance measurement of the riso type, where each test entry is
 * told apart by two flags, a voltage and a measuring method. generateSettings loads the entries,
 * seeds m_currentChoosenParams from the first one, overlays the values saved by onDestroyView, and
 * builds four rows in a fixed order: voltage, time, limit, method. generateMeasureConfiguration
 * reads those rows by index and turns voltage and method back into flags to find the matching
 * entry. getMethods and getFlagFromKey are the two directions of one flag-to-key mapping, so a new
 * method must be added to both.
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

public class MeasureRisoView extends RemoteMeasureViewBase
{
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.risoTitle));
        setMeasureType(EPAT8xMasureType.riso);
    }

    /**
     * Stores the row keys under LastRisoTestParams for setLastParameters to restore; index 3 is
     * the method row, added last in generateSettings.
     */
    public void onDestroyView()
    {
        JSONObject lastPath = new JSONObject();

        try
        {
            lastPath.put("voltage", m_adapter.getItem(0).key());
            lastPath.put("time", m_adapter.getItem(1).key());
            lastPath.put("limit", m_adapter.getItem(2).key());
            lastPath.put("method", m_adapter.getItem(3).key());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastRisoTestParams, lastPath.toString());
        super.onDestroyView();
    }

    /**
     * Replaces the defaults with the saved keys when a saved string exists. The method is saved as
     * its short row key ("P", "P-P" or "IEC"), the form getMethods gives the method row. A missing
     * field throws at its get, so only the fields read before it are restored.
     */
    protected void setLastParameters()
    {
        String info = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastRisoTestParams, "");

        if( ! info.isEmpty() )
        {
            try
            {
                JSONObject tmp = new JSONObject(info);
                addPair(ParametersType.limit, tmp.get("limit").toString());
                addPair(ParametersType.method, tmp.get("method").toString());
                addPair(ParametersType.time, tmp.get("time").toString());
                addPair(ParametersType.voltage, tmp.get("voltage").toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void generateSettings() throws JSONException
    {
        // The entries must be loaded before getDefaultParams reads the first one, and the saved
        // values come last so they replace the defaults.
        downloadConfiguration(EPAT8xMasureType.riso);
        getDefaultParams();
        setLastParameters();

        List<SettingsStructure> settingsList;

        settingsList = new ArrayList<>();

        Vector<Pair<String, String>> voltage;
        voltage = getVoltages();

        Vector<Pair<String, String>> methods;
        methods = getMethods();

        Vector<Pair<String, String>> time;
        time = new Vector<>();

        Vector<Pair<String, String>> limit;
        limit = new Vector<>();

        Vector<Pair<ParametersType, String>> timeRange;
        timeRange = new Vector<>();

        Vector<Pair<ParametersType, String>> limitRange;
        limitRange = new Vector<>();

        limit.add(new Pair<>(
                getParamKey(ParametersType.limit),
                getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit)));

        time.add(new Pair<String, String>(getParamKey(ParametersType.time), getLabelTime()));

        timeRange.add(new Pair<ParametersType, String>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeRange.add(new Pair<ParametersType, String>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeRange.add(new Pair<ParametersType, String>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        limitRange.add(new Pair<ParametersType, String>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitRange.add(new Pair<ParametersType, String>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitRange.add(new Pair<ParametersType, String>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitRange.add(new Pair<ParametersType, String>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // Row order fixes the indexes read in onDestroyView and generateMeasureConfiguration: 0
        // voltage, 1 time, 2 limit, 3 method. currentValue picks each list row's selected entry
        // from the stored parameter.
        settingsList.add(new SettingsStructure(EMeasureSettings.RisoVoltage, voltage, currentValue(voltage, ParametersType.voltage)));
        settingsList.add(new SettingsStructure(EMeasureSettings.Time, time, time.get(0), timeRange));
        settingsList.add(new SettingsStructure(EMeasureSettings.Limit, limit, limit.get(0), limitRange));
        settingsList.add(new SettingsStructure(EMeasureSettings.RisoMethod, methods, currentValue(methods, ParametersType.method)));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settingsList);
        m_settings.setAdapter(m_adapter);
    }

    /**
     * Looks up the entry whose flags match the chosen voltage and method, e.g. voltage key "250V"
     * with method "P" gives flags ["Riso250V", "RisoLNPE"], then writes the limit with its unit
     * and the time over it, sending the infinity sign as 65535.
     */
    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        JSONArray flags = new JSONArray();

        String volatageValue = m_adapter.getItem(0).key();
        String timeValue = m_adapter.getItem(1).key();
        String limitValue = m_adapter.getItem(2).key();
        String methodValue = m_adapter.getItem(3).key();

        flags.put("Riso" + volatageValue);
        flags.put(getFlagFromKey(methodValue));

        JSONObject tmp = getTestFromConfig(flags);

        try
        {
            tmp.put(PropertyName.CONFIG_LIMIT_LOWER, limitValue + " " +getParamKey(ParametersType.unitLimit));
            tmp.put(PropertyName.CONFIG_TIME, timeValue.equals("\u221E") ? String.valueOf(65535) : timeValue);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return tmp;
    }

    /**
     * Turns a method row key back into the flag getMethods read it from; a key outside the three
     * known ones yields an empty string, which is still added to the flags.
     */
    private String getFlagFromKey(String val)
    {
        switch (val)
        {
            case "P":
                return "Riso" + "LNPE";

            case "P-P":
                return "Riso" + "ProbeProbe";

            case "IEC":
                return "Riso" + "IEC";

            default:
                return "";
        }
    }

    /**
     * Seeds the parameters from the first entry, whose flags must hold the voltage at index 0 and
     * the method at index 1, each read after the four-character "Riso" prefix. The method is kept
     * as the raw flag suffix such as "LNPE", not the short row key, until setLastParameters
     * replaces it with a saved one. A JSONException before the new vector is made leaves the
     * previous parameters in place.
     */
    protected void getDefaultParams()
    {
        JSONObject defaultParams = m_measureConfiguration.get(0);

        try
        {
            // The casts require string values; any other type raises ClassCastException, which the
            // catch below does not handle.
            String time = (String) defaultParams.get(PropertyName.CONFIG_TIME);
            String timeMin = (String) defaultParams.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax  = (String) defaultParams.get(PropertyName.CONFIG_TIME_MAX);
            String limit = (String) defaultParams.get(PropertyName.CONFIG_LIMIT_LOWER);
            String limitMin = (String) defaultParams.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String) defaultParams.get(PropertyName.CONFIG_LIMIT_MAX);
            JSONArray flags = defaultParams.getJSONArray(PropertyName.FLAGS);
            JSONArray timeInf = defaultParams.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            String voltage = flags.get(0).toString().substring(4);
            String method = flags.get(1).toString().substring(4);

            m_currentChoosenParams = new Vector<>();

            m_currentChoosenParams.add(new Pair<>(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin, timeMin));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax, timeMax));

            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limit)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(limitMax)));

            m_currentChoosenParams.add(new Pair<>(ParametersType.method, method));
            m_currentChoosenParams.add(new Pair<>(ParametersType.voltage, voltage));

            m_currentChoosenParams.add(new Pair<>(ParametersType.timeInf, arrayContainsFlag(timeInf, "TimeInf") ? "true" : "false"));

            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "M\u03a9"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the number before the unit: "10 MΩ" gives "10", while a value without a space,
     * such as "10", gives an empty string.
     */
    @Override
    protected String cutUnit(String limit)
    {
        String[] args = limit.split(" ");
        return args.length > 1 ? args[0] : "";
    }

    /**
     * Collects the distinct measuring methods across all entries in first-seen order as short key
     * and localized label pairs: "LNPE" becomes "P", "ProbeProbe" becomes "P-P", and "IEC" stays
     * "IEC". An entry with any other method is dropped, and one with fewer than two flags throws
     * JSONException out of generateSettings.
     */
    private Vector<Pair<String, String>> getMethods() throws JSONException
    {
        Vector<Pair<String, String>> tmp = new Vector<>();
        String key;
        String value;

        for(JSONObject temp : m_measureConfiguration)
        {
            key = temp.getJSONArray(PropertyName.FLAGS).get(1).toString().substring(4);

            if(key.equals("LNPE"))
            {
                value = getResources().getString(R.string.rpeMethodProbeSocket);
                key = "P";
            }
            else if(key.equals("ProbeProbe"))
            {
                value = getResources().getString(R.string.rpeMethodProbeProbe);
                key = "P-P";
            }
            else if(key.equals("IEC"))
            {
                value = getResources().getString(R.string.rpeMethodIEC);
                key = "IEC";
            }
            else
            {
                value = key = "";
            }

            // android.util.Pair compares both members with equals, so duplicates are found by
            // text.
            if(tmp.contains(new Pair<>(key, value)) == false)
            {
                if(value.isEmpty() == false && key.isEmpty() == false)
                {
                    tmp.add(new Pair<>(key, value));
                }
            }
        }
        return tmp;
    }

    /**
     * Collects the distinct voltages across all entries in first-seen order. The key is the first
     * flag without its "Riso" prefix, and the label drops its last character and adds " V", e.g.
     * "Riso250V" gives key "250V" and label "250 V". An empty suffix is skipped.
     */
    private Vector<Pair<String, String>> getVoltages() throws JSONException
    {
        Vector<Pair<String, String>> tmp = new Vector<>();
        String key;
        String value;

        for(JSONObject temp : m_measureConfiguration)
        {
            String voltage = temp.getJSONArray(PropertyName.FLAGS).get(0).toString().substring(4);
            key = voltage;
            value = voltage.isEmpty() ? "" : voltage.substring(0, voltage.length()-1);
            value += " V";

            if(tmp.contains(new Pair<>(key, value)) == false)
            {
                if(key.isEmpty() == false)
                {
                    tmp.add(new Pair<>(key, value));
                }
            }
        }
        return tmp;
    }

    @Override
    protected String mainValue(StatusFrame frame)
    {
        // A missing or invalid riso value falls back to the placeholder also used by
        // setDefaultMainResult; values with a < or > bound are shown without the equals sign.
        String value = getValidatedValue(frame.measurement().property("riso"), "--- M\u03a9");
        return value.contains(">") || value.contains("<") ? "RISO " + value : "RISO = " + value;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame property)
    {
        if(property == null)
        {
            return false;
        }

        // Only frames of the riso type count as this screen's measurement.
        return property.type() == EPAT8xMasureType.riso ? true : false;

    }

    @Override
    protected void setDefaultMainResult()
    {
        m_mainValue.setText("RISO = --- M\u03a9");
    }
}
