/*
 * Drives the remote insulation-resistance measurement of the RisoWelderPEW type: it builds the
 * settings list the user edits, turns the chosen values into a test configuration, and formats the
 * returned result. generateSettings loads the meter's test entries, seeds m_currentChoosenParams
 * from the first entry in getDefaultParams, then overlays the values saved by onDestroyView
 * through setLastParameters, so the order of those three calls decides which value wins. The
 * adapter rows are fixed as voltage, time and limit (indexes 0 to 2), and onDestroyView and
 * generateMeasureConfiguration read them by those indexes.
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

public class MeasureRisoPESView extends RemoteMeasureViewBase
{
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.risoPESTitle));
        setMeasureType(EPAT8xMasureType.RisoWelderPEW);
    }

    /**
     * Saves the current row keys as JSON under LastRisoPESTestParams so the next generateSettings
     * can restore them; the field names must match those read in setLastParameters, and m_adapter
     * must hold the three rows generateSettings builds.
     */
    public void onDestroyView()
    {
        JSONObject lastPath = new JSONObject();

        try
        {
            lastPath.put("voltage", m_adapter.getItem(0).key());
            lastPath.put("time", m_adapter.getItem(1).key());
            lastPath.put("limit", m_adapter.getItem(2).key());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastRisoPESTestParams, lastPath.toString());
        super.onDestroyView();
    }

    /**
     * Replaces the defaults from getDefaultParams with the values saved by onDestroyView; an empty
     * preference string, as on first use, leaves the defaults untouched. A missing field throws
     * JSONException at that get, so fields earlier in the order limit, time, voltage are restored
     * and later ones are not.
     */
    protected void setLastParameters()
    {
        String info = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastRisoPESTestParams, "");

        if( ! info.isEmpty() )
        {
            try
            {
                JSONObject tmp = new JSONObject(info);
                addPair(ParametersType.limit, tmp.get("limit").toString());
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
        // The configuration must be loaded before getDefaultParams reads its first entry, and the
        // saved values are applied last so they replace the defaults.
        downloadConfiguration(EPAT8xMasureType.RisoWelderPEW);
        getDefaultParams();
        setLastParameters();

        List<SettingsStructure> settingsList;

        settingsList = new ArrayList<>();

        Vector<Pair<String, String>> voltage;
        voltage = getVoltages();

        Vector<Pair<String, String>> time;
        time = new Vector<>();

        Vector<Pair<String, String>> limit;
        limit = new Vector<>();

        Vector<Pair<ParametersType, String>> timeRange;
        timeRange = new Vector<>();

        Vector<Pair<ParametersType, String>> limitRange;
        limitRange = new Vector<>();

        // The limit and time rows each hold one entry whose key is the current value, with bounds
        // and unit carried in the range vectors below. The limit label adds the unit, e.g. key
        // "10" shows as "10 MΩ".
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

        // Rows are added in the order the index-based reads expect: 0 voltage, 1 time, 2 limit.
        // currentValue picks the voltage row's selected entry from the stored voltage parameter.
        settingsList.add(new SettingsStructure(EMeasureSettings.RisoVoltage, voltage, currentValue(voltage, ParametersType.voltage)));
        settingsList.add(new SettingsStructure(EMeasureSettings.Time, time, time.get(0), timeRange));
        settingsList.add(new SettingsStructure(EMeasureSettings.Limit, limit, limit.get(0), limitRange));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settingsList);
        m_settings.setAdapter(m_adapter);
    }

    /**
     * Puts the "Riso" prefix back on the chosen voltage key to form the flag getTestFromConfig
     * uses to pick the matching entry, then writes limit and time over it. The limit is sent with
     * its unit, e.g. "10" becomes "10 MΩ"; a time equal to the infinity sign is sent as 65535, any
     * other time as it stands.
     */
    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        JSONArray flags = new JSONArray();

        String volatageValue = m_adapter.getItem(0).key();
        String timeValue = m_adapter.getItem(1).key();
        String limitValue = m_adapter.getItem(2).key();

        flags.put("Riso" + volatageValue);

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
     * Seeds m_currentChoosenParams from the first configuration entry, so it must run after
     * downloadConfiguration. The voltage is the first flag minus its four-character "Riso" prefix,
     * the limits lose their unit through cutUnit, and timeInf is "true" only when the global flags
     * hold "TimeInf". The vector is replaced only after every field is read, so a JSONException
     * from a missing field leaves the previous parameters in place.
     */
    protected void getDefaultParams()
    {
        JSONObject defaultParams = m_measureConfiguration.get(0);

        try
        {
            // The casts require these fields to be JSON strings; any other value type raises
            // ClassCastException, which the catch below does not handle.
            String time = (String) defaultParams.get(PropertyName.CONFIG_TIME);
            String timeMin = (String) defaultParams.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax  = (String) defaultParams.get(PropertyName.CONFIG_TIME_MAX);
            String limit = (String) defaultParams.get(PropertyName.CONFIG_LIMIT_LOWER);
            String limitMin = (String) defaultParams.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String) defaultParams.get(PropertyName.CONFIG_LIMIT_MAX);
            JSONArray flags = defaultParams.getJSONArray(PropertyName.FLAGS);
            JSONArray timeInf = defaultParams.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            String voltage = flags.get(0).toString().substring(4);
            m_currentChoosenParams = new Vector<>();

            m_currentChoosenParams.add(new Pair<>(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin, timeMin));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax, timeMax));

            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limit)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(limitMax)));

            m_currentChoosenParams.add(new Pair<>(ParametersType.voltage, voltage));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeInf, arrayContainsFlag(timeInf, "TimeInf") ? "true" : "false"));
            // The unit is fixed to MΩ rather than read from the entry;
            // generateMeasureConfiguration appends it again when sending.
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "M\u03a9"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private Vector<Pair<String, String>> getVoltages() throws JSONException
    {
        Vector<Pair<String, String>> tmp = new Vector<>();
        String value;

        for(JSONObject temp : m_measureConfiguration)
        {
            // Several entries can share a voltage, so pairs already present are skipped and
            // first-seen order is kept. The last character is replaced by " V", e.g. "500V" shows
            // as "500 V". A flag that is only the "Riso" prefix is skipped.
            String key = temp.getJSONArray(PropertyName.FLAGS).get(0).toString().substring(4);
            value = key.isEmpty() ? "" : key.substring(0, key.length()-1);
            value += " V";

            // android.util.Pair compares both members with equals, so this finds a pair with the
            // same text, not the same object.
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
        // A missing or invalid riso value falls back to the same placeholder setDefaultMainResult
        // shows. Values carrying a < or > bound read "RISO >..." without an equals sign; all
        // others read "RISO = ...".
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

        // Only frames of the RisoWelderPEW type count as this screen's measurement.
        return property.type() == EPAT8xMasureType.RisoWelderPEW ? true : false;

    }

    @Override
    protected void setDefaultMainResult()
    {
        m_mainValue.setText("RISO = --- M\u03a9");
    }
}
