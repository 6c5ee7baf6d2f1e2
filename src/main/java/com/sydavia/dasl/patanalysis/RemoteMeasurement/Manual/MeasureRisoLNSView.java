/*
 * Drives the remote insulation-resistance screen for the RisoWelderLNW measure type, using the
 * same lifecycle as the RPE screen but with three rows in the order voltage, time, limit.
 * generateSettings downloads the configuration, seeds defaults from its first entry, restores
 * saved values and fills the adapter. generateMeasureConfiguration selects the test by a single
 * voltage flag and writes the limit as a lower bound in MΩ. onDestroyView saves the row keys under
 * LastRisoLNSTestParams, which setLastParameters reads back.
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

public class MeasureRisoLNSView extends RemoteMeasureViewBase
{
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.risoLNSTitle));
        setMeasureType(EPAT8xMasureType.RisoWelderLNW);
    }

    @Override
    public void onDestroyView()
    {
        JSONObject JO = new JSONObject();
        try
        {
            // Indices follow the row order in generateSettings, which differs from the RPE screen:
            // 0 is voltage, 1 is time and 2 is limit.
            JO.put("voltage", m_adapter.getItem(0).key());
            JO.put("time", m_adapter.getItem(1).key());
            JO.put("limit", m_adapter.getItem(2).key());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastRisoLNSTestParams, JO.toString());
        super.onDestroyView();
    }

    @Override
    protected void setLastParameters()
    {
        // With an empty string nothing has been saved, so the defaults from getDefaultParams stay
        // unchanged.
        String str = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastRisoLNSTestParams, "");
        if (!str.isEmpty())
        {
            try
            {
                JSONObject JO = new JSONObject(str);
                // A missing name makes get throw. The values restored before it stay applied, and
                // the later ones are skipped.
                addPair(ParametersType.limit, JO.get("limit").toString());
                addPair(ParametersType.time, JO.get("time").toString());
                addPair(ParametersType.voltage, JO.get("voltage").toString());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void generateSettings() throws org.json.JSONException
    {
        // setLastParameters must follow getDefaultParams, because the latter assigns a fresh
        // m_currentChoosenParams that would drop restored values.
        downloadConfiguration(EPAT8xMasureType.RisoWelderLNW);
        getDefaultParams();
        setLastParameters();

        List<SettingsStructure> settings = new ArrayList<>();

        Vector<Pair<String, String>> voltages = getVoltages();
        Vector<Pair<String, String>> timeS = new Vector<>();
        Vector<Pair<String, String>> loadS = new Vector<>();
        Vector<Pair<ParametersType, String>> timeOptions = new Vector<>();
        Vector<Pair<ParametersType, String>> loadOptions = new Vector<>();

        loadS.add(new Pair<>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit)));
        timeS.add(new Pair<>(getParamKey(ParametersType.time), getLabelTime()));

        timeOptions.add(new Pair<>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeOptions.add(new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        // Unlike the RPE screen, the infinite-time option comes straight from the stored
        // parameters and does not depend on the selected voltage.
        timeOptions.add(new Pair<>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        loadOptions.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        loadOptions.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        loadOptions.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        loadOptions.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // This row order fixes the indices read by onDestroyView and generateMeasureConfiguration.
        settings.add(new SettingsStructure(EMeasureSettings.RisoVoltage, voltages, currentValue(voltages, ParametersType.voltage)));
        settings.add(new SettingsStructure(EMeasureSettings.Time, timeS, timeS.get(0), timeOptions));
        settings.add(new SettingsStructure(EMeasureSettings.Limit, loadS, loadS.get(0), loadOptions));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settings);
        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        JSONArray flags = new JSONArray();
        String voltage = m_adapter.getItem(0).key();
        String time = m_adapter.getItem(1).key();
        String limit = m_adapter.getItem(2).key();
        // The test is chosen by one flag only. For example, voltage "250V" gives "Riso250V".
        flags.put("Riso" + voltage);

        JSONObject config = getTestFromConfig(flags);

        try
        {
            // The limit goes to the lower bound with its unit re-added. For example, "1" becomes
            // "1 MΩ".
            config.put(PropertyName.CONFIG_LIMIT_LOWER, limit + " " + getParamKey(ParametersType.unitLimit));
            // The "∞" choice is sent as 65535; other time strings pass through unchanged.
            config.put(PropertyName.CONFIG_TIME, time.equals("∞") ? String.valueOf(65535) : time);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return config;
    }

    protected void getDefaultParams()
    {
        // Defaults are read from the first entry only. A lookup failure throws before
        // m_currentChoosenParams is replaced, so its previous contents stay.
        JSONObject conf = m_measureConfiguration.get(0);
        try
        {
            String time = (String) conf.get(PropertyName.CONFIG_TIME);
            String timeMin = (String) conf.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax = (String) conf.get(PropertyName.CONFIG_TIME_MAX);
            String limit = (String) conf.get(PropertyName.CONFIG_LIMIT_LOWER);
            String limitMin = (String) conf.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String) conf.get(PropertyName.CONFIG_LIMIT_MAX);
            JSONArray flags = conf.getJSONArray(PropertyName.FLAGS);
            JSONArray globalFlags = conf.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            // substring(4) strips the "Riso" prefix from flag 0, leaving the voltage key.
            String voltage = flags.get(0).toString().substring(4);

            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin, timeMin));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax, timeMax));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limit)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(limitMax)));
            m_currentChoosenParams.add(new Pair<>(ParametersType.voltage, voltage));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeInf, arrayContainsFlag(globalFlags, "TimeInf") ? "true" : "false"));
            // The unit is kept separately from the unit-less limits and is re-appended when labels
            // and configurations are built.
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "MΩ"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lists the distinct voltages across configuration entries. The label drops the last character
     * of the key and adds " V", e.g. "250V" becomes "250 V". A flag that is only "Riso" is
     * skipped.
     */
    private Vector<Pair<String, String>> getVoltages() throws JSONException
    {
        Vector<Pair<String, String>> voltageList = new Vector<>();
        for (JSONObject it : m_measureConfiguration)
        {
            String key = it.getJSONArray(PropertyName.FLAGS).get(0).toString().substring(4);
            String meaning = key.isEmpty() ? "" : key.substring(0, key.length() - 1) + " V";
            Pair<String, String> pair = new Pair<>(key, meaning);

            // Pair equality covers both key and label, so entries with the same voltage yield a
            // single row.
            if (!voltageList.contains(pair) && !key.isEmpty())
            {
                voltageList.add(pair);
            }
        }

        return voltageList;
    }

    @Override
    protected String mainValue(StatusFrame status)
    {
        String riso = status.measurement().property("riso");
        // The "--- MΩ" fallback is handed to getValidatedValue. Bounded readings containing ">" or
        // "<" drop the " = ".
        riso = getValidatedValue(riso, "--- MΩ");
        return (!riso.contains(">") && !riso.contains("<") ? "RISO = " : "RISO ") + riso;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame frame)
    {
        if (frame == null)
        {
            return false;
        }

        // Only frames of type RisoWelderLNW count as this screen's measurement; a null frame
        // counts as not executed.
        return frame.type() == EPAT8xMasureType.RisoWelderLNW;
    }

    @Override
    protected void setDefaultMainResult()
    {
        // The placeholder uses the same format mainValue produces for a missing reading.
        m_mainValue.setText("RISO = --- MΩ");
    }
}
