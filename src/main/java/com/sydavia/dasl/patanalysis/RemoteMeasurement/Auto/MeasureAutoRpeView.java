/*
 * Runs the rpe step of an automatic procedure. It parses a start configuration into chosen
 * parameters and offers current, method, limit and time rows built from the downloaded tests. The
 * chosen rows are turned back into a configuration for the meter. Flags are "Rpe" followed by a
 * value, so three characters are stripped when parsing and the prefix is re-added when sending.
 * generateMeasureConfiguration reads the adapter rows by index, which ties it to the row order set
 * in generateSettings: current, method, limit, time.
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

public class MeasureAutoRpeView extends RemoteAutoMeasureBase
{
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(autoProcTitle(true,
                MainActivity.ApplicationContext.getString(R.string.rpeTitle)));
        setMeasureType(EPAT8xMasureType.rpe);
        return;
    }

    /**
     * Rebuilds m_currentChoosenParams from a start configuration. Every JSON read runs before the
     * vector is replaced, so a missing key raises JSONException, which is printed, and the earlier
     * choices are left as they were.
     */
    @Override
    protected void parseStartMeasureConfiguration(JSONObject object)
    {
        try
        {
            String time =           (String) object.get(PropertyName.CONFIG_TIME);
            String timeMin =        (String) object.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax =        (String) object.get(PropertyName.CONFIG_TIME_MAX);
            // The limit is taken from the upper-limit property, the same property
            // generateMeasureConfiguration later writes.
            String limitLower =     (String) object.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMin =       (String) object.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax =       (String) object.get(PropertyName.CONFIG_LIMIT_MAX);
            JSONArray flags =                object.getJSONArray(PropertyName.FLAGS);
            JSONArray globalFlags =          object.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            // Flag 0 carries the current and flag 1 the method, each after the three-character Rpe
            // prefix; for example, "Rpe10A" yields "10A".
            String current =    flags.get(0).toString().substring(3);
            String method =     flags.get(1).toString().substring(3);

            m_currentChoosenParams = new Vector<>();

            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.time,            time));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMin,         timeMin));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMax,         timeMax));

            // Limit values go through cutUnit; the unit is kept as a separate unitLimit entry of Ω
            // and appended again when the configuration is sent.
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limit,           cutUnit(limitLower)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMin,        cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMax,        cutUnit(limitMax)));

            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.method,          method));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.current,         current));
            // The global flag TimeInf is recorded as the string true or false.
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeInf,         arrayContainsFlag(globalFlags, "TimeInf")? "true" : "false"));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.unitLimit,       "\u03a9"));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Creates the rows in the order current, method, limit, time. generateMeasureConfiguration
     * reads indices 0 to 3 in this order, so the two methods must change together.
     */
    @Override
    protected void generateSettings() throws JSONException
    {
        // Comes before getCurrents and getMethods, which loop over m_measureConfiguration.
        downloadConfiguration(EPAT8xMasureType.rpe);

        List<SettingsStructure> items = new ArrayList<>();

        Vector<Pair <String,String>> currents = getCurrents();
        Vector<Pair <String,String>> methods =  getMethods();

        Vector<Pair<String, String>>                vTime = new Vector<>();
        Vector<Pair<String,String>>                 vLimit = new Vector<>();
        Vector<Pair<ParametersType, String>>        vTimeLims = new Vector<>();
        Vector<Pair<ParametersType,String>>         vLimitLims = new Vector<>();

        // The limit and time rows each hold one option keyed by the current parameter value. The
        // limit label adds the unit, so 0.1 and Ω give "0.1 Ω". The Lims vectors pass the bounds,
        // the unit and, for time, timeInf along with the row.
        vLimit.add(new Pair<String, String>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit)+" "+getParamKey(ParametersType.unitLimit)));

        vTime.add(new Pair<String, String>(getParamKey(ParametersType.time), getLabelTime()));
        vTimeLims.add(new Pair<ParametersType, String>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        vTimeLims.add(new Pair<ParametersType, String>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        vTimeLims.add(new Pair<ParametersType, String>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        vLimitLims.add(new Pair<ParametersType, String>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        vLimitLims.add(new Pair<ParametersType, String>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        vLimitLims.add(new Pair<ParametersType, String>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // The current and method rows are preselected by currentValue against the parsed current
        // and method parameters.
        items.add(new SettingsStructure(EMeasureSettings.RpeCurrent,
                                        currents,
                                        currentValue(currents,ParametersType.current)));
        items.add(new SettingsStructure(EMeasureSettings.RpeMethod,
                                        methods,
                                        currentValue(methods,ParametersType.method)));
        items.add(new SettingsStructure(EMeasureSettings.Limit,
                                        vLimit, vLimit.get(0), vLimitLims));
        items.add(new SettingsStructure(EMeasureSettings.Time,
                                        vTime, vTime.get(0), vTimeLims));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, items);

        setEnabledHoldersInAdapter(false);
        m_settings.setAdapter(m_adapter);
    }

    /**
     * Lists the distinct currents found in flag 0 of the downloaded tests. Only 200mA, 10A and 25A
     * are recognised, each keyed by the raw text and labelled with a space before the unit, so 10A
     * is shown as "10 A". Any other current leaves both strings empty and is skipped. Repeats are
     * added once, since Pair equality compares both members.
     */
    private Vector<Pair <String,String>> getCurrents() throws JSONException
    {
        String method_200mA, method_10A, method_25A;

        method_200mA =  "200mA";
        method_10A =    "10A";
        method_25A =    "25A";

        Vector<Pair <String,String>> result = new Vector<>();

        for(JSONObject object : m_measureConfiguration)
        {
            JSONArray flags =   object.getJSONArray(PropertyName.FLAGS);
            String current =    flags.get(0).toString().substring(3);
            String shortLabel = "";
            String label =      "";

            if(current.equals(method_200mA)) {
                shortLabel = method_200mA;
                label = "200 mA";
            }
            else if(current.equals(method_10A)) {
                shortLabel = method_10A;
                label = "10 A";
            }
            else if(current.equals(method_25A)) {
                shortLabel = method_25A;
                label = "25 A";
            }

            if(!result.contains(new Pair<>(shortLabel, label))&&
                    !label.isEmpty() && !shortLabel.isEmpty())
                result.add(new Pair<String, String>(shortLabel, label));
        }

        return result;
    }

    /**
     * Maps flag 1 of each test to a short key and label: Probe to P, ProbeProbe to P-P, IEC to
     * IEC. A method outside these three is never added, because its strings stay empty or the loop
     * continues. Duplicates are dropped. getFlagFromKey reverses the short keys.
     */
    private Vector <Pair <String,String>> getMethods() throws JSONException {

        Vector <Pair <String,String>> result = new Vector<>();

        for(JSONObject object : m_measureConfiguration)
        {
            String method =     object.getJSONArray(PropertyName.FLAGS).get(1).toString().substring(3);
            String shortLabel = "";
            String label =      "";
            if (method.equals("Probe")) {
                label = getResources().getString(R.string.rpeMethodProbeSocket);
                shortLabel = "P";
            } else if (method.equals("ProbeProbe")) {
                label = getResources().getString(R.string.rpeMethodProbeProbe);
                shortLabel = "P-P";
            } else if (method.equals("IEC")) {
                label = getResources().getString(R.string.rpeMethodIEC);
                shortLabel = "IEC";
            } else if (method == "Prcd") {
                continue;
            }

            if(!result.contains(new Pair<>(shortLabel, label))&&
                    !label.isEmpty() && !shortLabel.isEmpty())
                result.add(new Pair<String, String>(shortLabel, label));
        }

         return result;
    }

    /**
     * Returns false on every path. A status frame whose configuration is not of type rpe is first
     * forwarded to ProcedureController.measurementChange. A failure to read the type is printed
     * and otherwise ignored.
     */
    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame frame)
    {
        JSONObject  configuration =     frame.measurementConfiguration();

        try {
            String type = configuration.getString(PropertyName.MEASURE_TYPE);
            if( type.equals(EPAT8xMasureType.rpe.toString()))
                return false;
            else
                ProcedureController.instance().measurementChange(frame.measurementConfiguration());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uses "--- Ω" when getValidatedValue does not accept the reading. A value already holding ">"
     * or "<", such as "<0.01 Ω", is shown as "RPE <0.01 Ω" without an equals sign.
     */
    @Override
    protected String mainValue(StatusFrame frame)
    {
        String value =  getValidatedValue(frame.measurement().property("rpe"), "--- \u03a9");
        if (!value.contains(">") && !value.contains("<")) {
            value = "RPE = " + value;
        } else {
            value = "RPE " + value;
        }
        return value;
    }

    @Override
    protected void setLastParameters() {
        return;
    }

    /**
     * Null means no measurement; otherwise the frame counts only when its type is rpe.
     */
    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame frame) {
        if (frame == null)
            return false;
        return (frame.type() == EPAT8xMasureType.rpe);
    }

    /**
     * Shows the same placeholder that mainValue falls back to, with the "RPE = " prefix.
     */
    @Override
    protected void setDefaultMainResult()
    {
        m_mainValue.setText("RPE = --- \u03a9");
    }

    /**
     * Reads the rows by index, rebuilds the current and method flags, fetches the matching test
     * with getTestFromConfig and then overwrites its upper limit and time with the chosen values.
     */
    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        JSONArray flags =   new JSONArray();
        String    prefix =  "Rpe";

        String current =    m_adapter.getItem(0).key();
        String method =     m_adapter.getItem(1).key();
        String limit =      m_adapter.getItem(2).key();
        String time =       m_adapter.getItem(3).key();

        // Prefix plus raw current gives back the flag form, so 25A becomes Rpe25A; the method key
        // is converted by getFlagFromKey.
        flags.put(prefix+current);
        flags.put(getFlagFromKey(method));

        JSONObject configuration = getTestFromConfig(flags);
        try {
            // The unit is re-appended because limits are stored without it, so 0.1 becomes "0.1
            // Ω". The ∞ time choice is sent as the string 65535, and other times are sent
            // unchanged.
            configuration.put(PropertyName.CONFIG_LIMIT_UPPER, limit+" "+ getParamKey(ParametersType.unitLimit));
            configuration.put(PropertyName.CONFIG_TIME, time.equals("\u221e") ? String.valueOf(65535) : time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return configuration;
    }

    /**
     * Converts a short method key back into an rpe flag: P to RpeProbe, P-P to RpeProbeProbe, IEC
     * to RpeIEC. Any other key matches no case and returns an empty string.
     */
    private String getFlagFromKey(String key)
    {
        String result = "";

        switch (key)
        {
            case "P":
                result = "Rpe".concat("Probe");
                break;
            case "P-P":
                result = "Rpe".concat("ProbeProbe");
                break;
            case "IEC":
                result = "Rpe".concat("IEC");
                break;
        }

        return result;
    }
}
