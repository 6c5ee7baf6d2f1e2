/*
 * Runs the remote automatic measurement step of type RisoWelderPEW on top of
 * RemoteAutoMeasureBase. The meter's start configuration is unpacked into m_currentChoosenParams,
 * generateSettings builds voltage, time and limit rows from the configurations fetched for this
 * type, and generateMeasureConfiguration maps the adapter's selections back to a test
 * configuration chosen by its "Riso" voltage flag. Status frames become a "RISO" result line and
 * are checked against this type, while a frame of another type is passed on to
 * ProcedureController. Settings row order and the adapter positions read later must match.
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

public class MeasureAutoRisoPEWView extends RemoteAutoMeasureBase
{
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(autoProcTitle(true, MainActivity.ApplicationContext.getString(R.string.risoPESTitle)));
        // Called after the base setup and the title, so the base class holds RisoWelderPEW as the
        // measure type.
        setMeasureType(EPAT8xMasureType.RisoWelderPEW);
    }

    @Override
    protected void parseStartMeasureConfiguration(JSONObject startConfig)
    {
        try
        {
            // All reads precede the replacement of m_currentChoosenParams, so a missing key throws
            // JSONException here and keeps the old parameter list.
            String time = (String) startConfig.get(PropertyName.CONFIG_TIME);
            String timeMin = (String) startConfig.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax = (String) startConfig.get(PropertyName.CONFIG_TIME_MAX);
            String limit = (String) startConfig.get(PropertyName.CONFIG_LIMIT_LOWER);
            String limitMin = (String) startConfig.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String) startConfig.get(PropertyName.CONFIG_LIMIT_MAX);
            JSONArray flags = startConfig.getJSONArray(PropertyName.FLAGS);
            JSONArray gFlags = startConfig.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);
            // substring(4) removes the "Riso" prefix that generateMeasureConfiguration adds, so a
            // flag "Riso250V" yields the voltage key "250V".
            String voltage = flags.get(0).toString().substring(4);
            m_currentChoosenParams = new Vector<Pair<ParametersType, String>>();

            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMin, timeMin));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMax, timeMax));
            // cutUnit strips the unit from each limit; the unit lives separately in unitLimit and
            // is added back when the configuration is sent.
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limit, cutUnit(limit)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMin, cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMax, cutUnit(limitMax)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.voltage, voltage));
            // The "TimeInf" global flag is recorded as the string "true" or "false".
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeInf, arrayContainsFlag(gFlags,"TimeInf") ? "true" : "false"));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.unitLimit, "M\u03a9"));
        }
        catch (JSONException e)
        {
            // Only the trace is printed; the method returns as if parsing had succeeded.
            e.printStackTrace();
        }
    }

    @Override
    protected void setLastParameters()
    {}

    @Override
    protected void generateSettings() throws JSONException
    {
        // Precedes getVoltages, which walks m_measureConfiguration.
        downloadConfiguration(EPAT8xMasureType.RisoWelderPEW);

        List<SettingsStructure> settings = new ArrayList<>();
        Vector<Pair<String, String>> voltages = getVoltages();
        Vector<Pair<String, String>> times = new Vector<Pair<String, String>>();
        Vector<Pair<String, String>> limits = new Vector<Pair<String, String>>();
        Vector<Pair<ParametersType, String>> timesArray = new Vector<Pair<ParametersType, String>>();
        Vector<Pair<ParametersType, String>> limitsArray = new Vector<Pair<ParametersType, String>>();
        // Time and limit rows each hold one option keyed by getParamKey of the current value, the
        // limit label adding the unit key after a space.
        limits.add(new Pair<String, String>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit)));
        times.add(new Pair<String, String>(getParamKey(ParametersType.time), getLabelTime()));

        // Additional parameter pairs shown with the time row.
        timesArray.add(new Pair<ParametersType, String>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timesArray.add(new Pair<ParametersType, String>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timesArray.add(new Pair<ParametersType, String>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        limitsArray.add(new Pair<ParametersType, String>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitsArray.add(new Pair<ParametersType, String>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitsArray.add(new Pair<ParametersType, String>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitsArray.add(new Pair<ParametersType, String>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // Rows are added as voltage, time, limit, matching adapter positions 0, 1 and 2 used in
        // generateMeasureConfiguration; currentValue selects the pair for the stored voltage.
        settings.add(new SettingsStructure(EMeasureSettings.RisoVoltage, voltages, currentValue(voltages, ParametersType.voltage)));
        settings.add(new SettingsStructure(EMeasureSettings.Time, times, times.get(0), timesArray));
        settings.add(new SettingsStructure(EMeasureSettings.Limit, limits, limits.get(0), limitsArray));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, settings);
        setEnabledHoldersInAdapter(false);
        m_settings.setAdapter(m_adapter);
    }

    /**
     * Get all voltages
     */
    private Vector<Pair<String, String>> getVoltages() throws JSONException
    {
        Vector<Pair<String, String>> voltages = new Vector<Pair<String, String>>();

        // Collects one (key, label) pair per distinct non-empty voltage over all downloaded
        // configurations, keeping first-seen order.
        for (JSONObject conf : m_measureConfiguration)
        {
            JSONArray flags = conf.getJSONArray(PropertyName.FLAGS);
            String voltageVal = flags.get(0).toString().substring(4);
            // The last character of the key is dropped and " V" added, e.g. "250V" gives "250 V";
            // an empty key yields an empty label and is skipped.
            String voltage = voltageVal.isEmpty() ? "" : voltageVal.substring(0, voltageVal.length() - 1) + " V";

            // Pair equality checks both members, so repeats from later configurations are ignored.
            if (!voltages.contains(new Pair<String, String>(voltageVal, voltage)))
            {
                if (!voltageVal.isEmpty())
                voltages.add(new Pair<String, String>(voltageVal, voltage));
            }
        }

        return voltages;
    }

    @Override
    protected String mainValue(StatusFrame frame)
    {
        String value = frame.measurement().property("riso");
        value = getValidatedValue(value, "--- M\u03a9");
        // Readings containing ">" or "<" are shown without "=", e.g. "RISO <0.5 MΩ"; all others as
        // "RISO = value".
        if(value.contains(">") || value.contains("<"))
            return "RISO " + value;

        return  "RISO = " + value;
    }

    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame frame)
    {
        JSONObject configuration = frame.measurementConfiguration();

        try
        {
            // Returns false on every path; a differing MEASURE_TYPE sends the frame's
            // configuration to ProcedureController.measurementChange, and a JSONException is
            // printed and also returns false.
            if (configuration.getString(PropertyName.MEASURE_TYPE).equals(EPAT8xMasureType.RisoWelderPEW.toString()))
                return false;
            else {
                ProcedureController.instance().measurementChange(frame.measurementConfiguration());
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame frame)
    {
        // Null counts as not executed; otherwise the frame's type must be RisoWelderPEW.
        if(frame == null)
            return false;
        return frame.type() == EPAT8xMasureType.RisoWelderPEW;
    }

    @Override
    protected void setDefaultMainResult()
    {
        m_mainValue.setText("RISO = --- M\u03a9");
    }

    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        JSONArray flags = new JSONArray();

        // Items 0, 1 and 2 are the voltage, time and limit rows built in generateSettings; key()
        // returns the selected value.
        String voltage = m_adapter.getItem(0).key();
        String time = m_adapter.getItem(1).key();
        String limit = m_adapter.getItem(2).key();

        // Rebuilds the "Riso" plus voltage flag that parsing strips with substring(4), so
        // getTestFromConfig can find the matching test.
        flags.put("Riso" + voltage);

        JSONObject conf = getTestFromConfig(flags);

        try
        {
            conf.put(PropertyName.CONFIG_LIMIT_LOWER, limit + " " + getParamKey(ParametersType.unitLimit));
            // An "∞" time is written as 65535; other time strings are copied unchanged.
            conf.put(PropertyName.CONFIG_TIME, time.equals("\u221E") ? String.valueOf(65535) : time);

        }
        catch (JSONException e)
        {
            // conf is returned even after a failure, with only the fields set before the
            // exception.
            e.printStackTrace();
        }

        return conf;
    }
}
