/*
 * Drives the remote RPE measurement screen: generateSettings downloads the rpe configuration
 * entries, seeds m_currentChoosenParams from the first entry, overlays the values saved in
 * preferences, and then fills the adapter with four rows in a fixed order (current, method, limit,
 * time). generateMeasureConfiguration and onDestroyView both read those same four adapter
 * positions. The first turns them into flags and overrides for the chosen test. The second stores
 * their keys as JSON, and setLastParameters restores them the next time the screen opens.
 * mainValue and setDefaultMainResult format the "rpe" property of incoming status frames for
 * display.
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

public class MeasureRPEView extends RemoteMeasureViewBase
{
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The title and measure type are set only after the base class has finished its own view
        // setup.
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.rpeTitle));
        setMeasureType(EPAT8xMasureType.rpe);
    }

    @Override
    public void onDestroyView()
    {
        // Positions 0 to 3 must match the row order built in generateSettings, and the JSON names
        // must match the ones setLastParameters reads. Otherwise a value would be saved under the
        // wrong name and restored into the wrong setting.
        JSONObject JO = new JSONObject();
        try
        {
            JO.put("current", m_adapter.getItem(0).key());
            JO.put("method", m_adapter.getItem(1).key());
            JO.put("limit", m_adapter.getItem(2).key());
            JO.put("time", m_adapter.getItem(3).key());

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The string is written even if a put failed. A later restore then hits the missing name
        // and stops at that point.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastRPETestParams, JO.toString());

        super.onDestroyView();
    }

    @Override
    protected void setLastParameters()
    {
        // An empty default means nothing has been saved yet, so the values from getDefaultParams
        // stay unchanged.
        String str = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastRPETestParams, "");
        if (!str.isEmpty())
        {
            try
            {
                JSONObject JO = new JSONObject(str);
                // JSONObject.get throws for a missing name. The values restored before that point
                // stay applied, and the rest are skipped.
                addPair(ParametersType.limit, JO.get("limit").toString());
                addPair(ParametersType.method, JO.get("method").toString());
                addPair(ParametersType.time, JO.get("time").toString());
                addPair(ParametersType.current, JO.get("current").toString());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void generateSettings() throws org.json.JSONException
    {
        // The order matters. getDefaultParams reads the downloaded entries, and it replaces
        // m_currentChoosenParams with a new Vector, so setLastParameters must run after it or the
        // restored values would be lost.
        downloadConfiguration(EPAT8xMasureType.rpe);
        getDefaultParams();
        setLastParameters();

        List<SettingsStructure> settings = new ArrayList<>();

        Vector<Pair<String, String>> currents = getCurrents();
        Vector<Pair<String, String>> methods = getMethods();
        Vector<Pair<String, String>> timeS = new Vector<>();
        Vector<Pair<String, String>> loadS = new Vector<>();
        Vector<Pair<ParametersType, String>> timeOptions = new Vector<>();
        Vector<Pair<ParametersType, String>> loadOptions = new Vector<>();

        // Limit and time each offer a single choice: the current value. For example, limit "0.3"
        // with unit "Ω" gets the label "0.3 Ω".
        loadS.add(new Pair<>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit)));
        timeS.add(new Pair<>(getParamKey(ParametersType.time), getLabelTime()));

        timeOptions.add(new Pair<>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeOptions.add(new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        // The infinite-time option is offered only when the selected current is 200mA. For any
        // other current "false" is passed, whatever the configuration says.
        timeOptions.add(new Pair<>(ParametersType.timeInf, currentValue(currents, ParametersType.current).equals("200mA") ? getParamKey(ParametersType.timeInf) : "false"));

        loadOptions.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        loadOptions.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        loadOptions.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // This row order fixes the indices used by onDestroyView and generateMeasureConfiguration:
        // 0 is current, 1 is method, 2 is limit and 3 is time.
        settings.add(new SettingsStructure(EMeasureSettings.RpeCurrent, currents, currentValue(currents, ParametersType.current)));
        settings.add(new SettingsStructure(EMeasureSettings.RpeMethod, methods, currentValue(methods, ParametersType.method)));
        settings.add(new SettingsStructure(EMeasureSettings.Limit, loadS, loadS.get(0), loadOptions));
        settings.add(new SettingsStructure(EMeasureSettings.Time, timeS, timeS.get(0), timeOptions));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settings);
        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        // The flags rebuild the configuration's flag names from the adapter keys, for example
        // current "10A" gives "Rpe10A" and method "P-P" gives "RpeProbeProbe". An unknown method
        // key adds an empty flag.
        JSONArray flags = new JSONArray();
        String current = m_adapter.getItem(0).key();
        String method = m_adapter.getItem(1).key();
        String limit = m_adapter.getItem(2).key();
        String time = m_adapter.getItem(3).key();
        flags.put("Rpe" + current);
        flags.put(getFlagFromKey(method));

        JSONObject config = getTestFromConfig(flags);

        try
        {
            // The limit is sent as the upper bound with its unit added back. For example, "0.3"
            // becomes "0.3 Ω".
            config.put(PropertyName.CONFIG_LIMIT_UPPER, limit + " " + getParamKey(ParametersType.unitLimit));
            // The "∞" choice is sent as 65535; any other time string is passed unchanged.
            config.put(PropertyName.CONFIG_TIME, time.equals("∞") ? String.valueOf(65535) : time);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return config;
    }

    protected void getDefaultParams()
    {
        // Defaults come from the first downloaded entry only. A missing name or a non-string value
        // throws before m_currentChoosenParams is reassigned, so its previous contents are kept.
        JSONObject conf = m_measureConfiguration.get(0);
        try
        {
            String time = (String) conf.get(PropertyName.CONFIG_TIME);
            String timeMin = (String) conf.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax = (String) conf.get(PropertyName.CONFIG_TIME_MAX);
            String limit = (String) conf.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMin = (String) conf.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String) conf.get(PropertyName.CONFIG_LIMIT_MAX);
            JSONArray flags = conf.getJSONArray(PropertyName.FLAGS);
            JSONArray globalFlags = conf.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            // Flag 0 holds the current and flag 1 the method; substring(3) strips the "Rpe"
            // prefix, for example "RpeProbe" becomes "Probe".
            String current = flags.get(0).toString().substring(3);
            String method = flags.get(1).toString().substring(3);

            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin, timeMin));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax, timeMax));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limit)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(limitMax)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.method, method));
            m_currentChoosenParams.add(new Pair<>(ParametersType.current, current));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeInf, arrayContainsFlag(globalFlags, "TimeInf") ? "true" : "false"));
            // Limits are stored without units and the unit is fixed here. generateSettings and
            // generateMeasureConfiguration re-append it.
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "Ω"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Collects distinct (key, label) pairs from the second flag of every entry. Probe maps to "P",
     * ProbeProbe to "P-P" and IEC to "IEC". Any other name leaves key and label empty, so the
     * emptiness check drops it.
     */
    private Vector<Pair<String, String>> getMethods() throws JSONException
    {
        Vector<Pair<String, String>> MethodList = new Vector<>();
        for (JSONObject it : m_measureConfiguration)
        {
            String key = "";
            String meaning = "";

            String str = it.getJSONArray(PropertyName.FLAGS).get(1).toString().substring(3);

            if (str.equals("Probe"))
            {
                meaning = getResources().getString(R.string.rpeMethodProbeSocket);
                key = "P";
            }
            else if (str.equals("ProbeProbe"))
            {
                meaning = getResources().getString(R.string.rpeMethodProbeProbe);
                key = "P-P";
            }
            else if (str.equals("IEC"))
            {
                meaning = getResources().getString(R.string.rpeMethodIEC);
                key = "IEC";
            }
            else if (str == "Prcd")
            {
                continue;
            }

            Pair<String, String> pair = new Pair<>(key, meaning);

            // android.util.Pair compares both members, so entries that share a method collapse
            // into one row.
            if (!MethodList.contains(pair) && !meaning.isEmpty() && !key.isEmpty())
            {
                MethodList.add(pair);
            }
        }

        return MethodList;
    }

    /**
     * Reverses the key mapping of getMethods and adds the "Rpe" prefix.
     */
    private String getFlagFromKey(String key)
    {
        String flag;
        switch (key)
        {
            case "P":
                flag = "Rpe".concat("Probe");
                break;
            case "P-P":
                flag = "Rpe".concat("ProbeProbe");
                break;
            case "IEC":
                flag = "Rpe".concat("IEC");
                break;
            default:
                flag = "";
                break;
        }

        return flag;
    }

    private Vector<Pair<String, String>> getCurrents() throws JSONException
    {
        Vector<Pair<String, String>> currentList = new Vector<>();
        for (JSONObject it : m_measureConfiguration)
        {
            String key = "";
            String meaning = "";
            // Same pattern as getMethods but on flag 0: only 200mA, 10A and 25A produce rows, and
            // the rows keep the order in which the entries first list them.
            String str = it.getJSONArray(PropertyName.FLAGS).get(0).toString().substring(3);

            if (str.equals("200mA"))
            {
                meaning = "200 mA";
                key = "200mA";
            }
            else if (str.equals("10A"))
            {
                meaning = "10 A";
                key = "10A";
            }
            else if (str.equals("25A"))
            {
                meaning = "25 A";
                key = "25A";
            }

            Pair<String, String> pair = new Pair<>(key, meaning);

            if (!currentList.contains(pair) && !meaning.isEmpty() && !key.isEmpty())
            {
                currentList.add(pair);
            }
        }

        return currentList;
    }

    @Override
    protected String mainValue(StatusFrame status)
    {
        // The "--- Ω" fallback is handed to getValidatedValue. The " = " separator is left out for
        // bounded readings, so ">19.99 Ω" shows as "RPE >19.99 Ω".
        String rpe = status.measurement().property("rpe");
        rpe = getValidatedValue(rpe, "--- Ω");
        return (!rpe.contains(">") && !rpe.contains("<") ? "RPE = " : "RPE ") + rpe;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame frame)
    {
        if (frame == null)
        {
            return false;
        }

        // Only frames of type rpe count as this screen's measurement; a missing frame counts as
        // not executed.
        return frame.type() == EPAT8xMasureType.rpe;
    }

    @Override
    protected void setDefaultMainResult()
    {
        // This text matches the format mainValue produces when no reading is available.
        m_mainValue.setText("RPE = --- Ω");
    }
}
