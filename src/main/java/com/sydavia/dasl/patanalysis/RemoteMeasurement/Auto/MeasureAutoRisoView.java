/*
 * Runs the riso step of an automatic procedure. A start configuration from the meter becomes the
 * chosen parameters, the downloaded tests become a four-row settings list, and the rows the user
 * picks become a test configuration to send back. Each flag is the text "Riso" followed by a
 * value, so parsing strips four characters and generateMeasureConfiguration puts the prefix back.
 * Rows are read back by position, so generateSettings and generateMeasureConfiguration must keep
 * the same order: voltage, time, limit, method. Status frames feed mainValue, and a frame of
 * another measure type is handed to ProcedureController.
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

public class MeasureAutoRisoView extends RemoteAutoMeasureBase
{
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(autoProcTitle(true,
                MainActivity.ApplicationContext.getString(R.string.risoTitle)));
        setMeasureType(EPAT8xMasureType.riso);
        return;
    }

    /**
     * Fills m_currentChoosenParams from a start configuration. All JSON reads happen before the
     * vector is replaced, so a missing key throws JSONException first and the previous choices
     * stay in place; the exception is only printed.
     */
    @Override
    protected void parseStartMeasureConfiguration(JSONObject object)
    {
        try
        {
            String time =           (String) object.get(PropertyName.CONFIG_TIME);
            String timeMin =        (String) object.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax =        (String) object.get(PropertyName.CONFIG_TIME_MAX);
            String limitLower =     (String) object.get(PropertyName.CONFIG_LIMIT_LOWER);
            String limitMin =       (String) object.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax =       (String) object.get(PropertyName.CONFIG_LIMIT_MAX);
            JSONArray flags =                object.getJSONArray(PropertyName.FLAGS);
            JSONArray globalFlags =          object.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            // Flag 0 holds the voltage and flag 1 the method, each after the four-character Riso
            // prefix; for example, a flag "Riso500V" would give "500V".
            String voltage =    flags.get(0).toString().substring(4);
            String method =     flags.get(1).toString().substring(4);

            m_currentChoosenParams = new Vector<>();

            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.time,            time));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMin,         timeMin));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMax,         timeMax));

            // Limits are stored through cutUnit, while the unit is kept as its own unitLimit
            // entry, set to MΩ below and appended again when the configuration is sent.
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limit,           cutUnit(limitLower)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMin,        cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMax,        cutUnit(limitMax)));

            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.method,          method));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.voltage,         voltage));
            // timeInf is stored as the text true or false, depending on whether the global flags
            // contain TimeInf.
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeInf,         arrayContainsFlag(globalFlags, "TimeInf")? "true" : "false"));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.unitLimit,       "M\u03a9"));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Builds the four settings rows in the order voltage, time, limit, method.
     * generateMeasureConfiguration reads them back by these indices, so any reordering here must
     * be matched there.
     */
    @Override
    protected void generateSettings() throws JSONException
    {
        // Called before getVoltages and getMethods, which both iterate m_measureConfiguration.
        downloadConfiguration(EPAT8xMasureType.riso);

        List<SettingsStructure> items = new ArrayList<>();

        Vector<Pair <String,String>> voltages = getVoltages();
        Vector<Pair <String,String>> methods =  getMethods();

        Vector<Pair<String, String>>                vTime       = new Vector<>();
        Vector<Pair<String, String>>                vLimit      = new Vector<>();
        Vector<Pair <ParametersType, String>>       vTimeLims   = new Vector<>();
        Vector<Pair <ParametersType, String>>       vLimitLims  = new Vector<>();

        // Limit and time each offer a single option whose key is the current parameter value. The
        // label joins value and unit, so 10 and MΩ give "10 MΩ". The matching Lims vectors carry
        // the bounds and the unit for that row.
        vLimit.add(new Pair<String, String>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit)+" "+getParamKey(ParametersType.unitLimit)));

        vTime.add(new Pair<String, String>(getParamKey(ParametersType.time), getLabelTime()));
        vTimeLims.add(new Pair<ParametersType, String>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        vTimeLims.add(new Pair<ParametersType, String>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        vTimeLims.add(new Pair<ParametersType, String>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        vLimitLims.add(new Pair<ParametersType, String>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        vLimitLims.add(new Pair<ParametersType, String>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        vLimitLims.add(new Pair<ParametersType, String>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        vLimitLims.add(new Pair<ParametersType, String>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // Voltage and method rows take their selection from currentValue, which matches the option
        // lists against the parsed voltage and method parameters.
        items.add( new SettingsStructure(EMeasureSettings.RisoVoltage,
                voltages,
                currentValue(voltages,ParametersType.voltage)));
        items.add( new SettingsStructure(EMeasureSettings.Time,
                vTime, vTime.get(0), vTimeLims));
        items.add( new SettingsStructure(EMeasureSettings.Limit,
                vLimit, vLimit.get(0), vLimitLims));
        items.add( new SettingsStructure(EMeasureSettings.RisoMethod,
                                         methods,
                                         currentValue(methods,ParametersType.method)));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, items);

        setEnabledHoldersInAdapter(false);
        m_settings.setAdapter(m_adapter);
    }

    /**
     * Collects the distinct voltages named by flag 0 of each downloaded test. The key is the raw
     * value; the label drops its last character and appends " V", so "500V" gives key "500V" and
     * label "500 V". An empty voltage is skipped. Because contains compares both members of the
     * Pair, a voltage repeated across tests is added only once.
     */
    private Vector<Pair <String,String>> getVoltages() throws JSONException
    {
        Vector<Pair <String,String>> result = new Vector<>();

        for(JSONObject object : m_measureConfiguration)
        {
            JSONArray flags =   object.getJSONArray(PropertyName.FLAGS);
            String voltage =    flags.get(0).toString().substring(4);
            String shortLabel = voltage.isEmpty() ? "" : voltage.substring(0, voltage.length()-1)+" V";

            if(!result.contains(new Pair<>(voltage, shortLabel)) && !voltage.isEmpty())
                result.add(new Pair<String, String>(voltage, shortLabel));
        }

        return result;
    }

    /**
     * Maps flag 1 of each test to a short key and a label: LNPE to P, ProbeProbe to P-P, IEC to
     * IEC. Any other method leaves both strings empty and is not added, and repeats are added
     * once. getFlagFromKey turns these short keys back into flags.
     */
    private Vector <Pair <String,String>> getMethods() throws JSONException
    {
        String method, shortLabel, label;
        Vector <Pair <String,String>> result = new Vector<>();
        for(JSONObject object : m_measureConfiguration)
        {
             method =   object.getJSONArray(PropertyName.FLAGS).get(1).toString().substring(4);
             shortLabel= "";
             label =     "";
            if (method.equals("LNPE")) {
                label = getResources().getString(R.string.rpeMethodProbeSocket);
                shortLabel = "P";
            } else if (method.equals("ProbeProbe")) {
                label = getResources().getString(R.string.rpeMethodProbeProbe);
                shortLabel = "P-P";
            } else if (method.equals("IEC")) {
                label = getResources().getString(R.string.rpeMethodIEC);
                shortLabel = "IEC";
            }

            if(!result.contains(new Pair<>(shortLabel, label)) && !label.isEmpty() && !shortLabel.isEmpty())
                result.add(new Pair<String, String>(shortLabel, label));
        }
        return result;
    }

    /**
     * Always returns false. When the frame's configuration names a measure type other than riso,
     * it is first passed to ProcedureController.measurementChange. A JSONException raised while
     * reading the type is printed and ignored.
     */
    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame frame)
    {
        JSONObject  configuration =     frame.measurementConfiguration();

        try {
            String type = configuration.getString(PropertyName.MEASURE_TYPE);
            if( type.equals(EPAT8xMasureType.riso.toString()))
                return false;
            else
                ProcedureController.instance().measurementChange(frame.measurementConfiguration());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Falls back to "--- MΩ" when getValidatedValue rejects the reading. A value that carries its
     * own comparison sign, such as ">1000 MΩ", becomes "RISO >1000 MΩ" rather than "RISO = >1000
     * MΩ".
     */
    @Override
    protected String mainValue(StatusFrame frame)
    {
        String value =  getValidatedValue(frame.measurement().property("riso"), "--- M\u03a9");
        if (!value.contains(">") && !value.contains("<")) {
            value = "RISO = " + value;
        } else {
            value = "RISO " + value;
        }
        return value;
    }

    @Override
    protected void setLastParameters() {
        return;
    }

    /**
     * A null frame counts as not executed; otherwise only frames of type riso count.
     */
    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame frame) {
        if (frame == null)
            return false;
        return (frame.type() == EPAT8xMasureType.riso);
    }

    // método establece el valor Riso por defecto en el campo mainValue
    @Override
    protected void setDefaultMainResult()
    {
        m_mainValue.setText("RISO = --- M\u03a9");
    }

    /**
     * Reads the four rows by position, rebuilds the two flags and gets the matching test from
     * getTestFromConfig, then overwrites that test's lower limit and time with the user's choices.
     */
    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        JSONArray flags =   new JSONArray();
        String    prefix =  "Riso";

        String voltage =    m_adapter.getItem(0).key();
        String time =       m_adapter.getItem(1).key();
        String limit =      m_adapter.getItem(2).key();
        String method =     m_adapter.getItem(3).key();


        // Prefix plus raw voltage restores the form that getVoltages parsed, so 500V becomes
        // Riso500V. The method's short key is mapped back by getFlagFromKey.
        flags.put(prefix+voltage);
        flags.put(getFlagFromKey(method));

        JSONObject configuration = getTestFromConfig(flags);
        try {
            // The unit is appended again because limits are kept without it, so 10 becomes "10
            // MΩ". A time of ∞ is sent as the string 65535; any other time is sent as chosen.
            configuration.put(PropertyName.CONFIG_LIMIT_LOWER, limit+" " + getParamKey(ParametersType.unitLimit));
            configuration.put(PropertyName.CONFIG_TIME, time.equals("\u221e") ? String.valueOf(65535) : time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return configuration;
    }

    /**
     * Reverses the short keys from getMethods: P becomes RisoLNPE, P-P becomes RisoProbeProbe and
     * IEC becomes RisoIEC. An unknown key falls through the switch and yields an empty string.
     */
    private String getFlagFromKey(String key)
    {
        String result = "";

        switch (key) {
            case "P":
                result = "Riso".concat("LNPE");
                break;
            case "P-P":
                result = "Riso".concat("ProbeProbe");
                break;
            case "IEC":
                result = "Riso".concat("IEC");
                break;
        }

        return result;
    }

}
