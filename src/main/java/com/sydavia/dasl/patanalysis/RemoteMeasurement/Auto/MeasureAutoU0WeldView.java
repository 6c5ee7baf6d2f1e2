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

/**
 * Auto-procedure screen for the upWeld measurement. Besides the limit and time rows, it offers
 * current and method choices taken from the rpe configurations.
 */
public class MeasureAutoU0WeldView extends RemoteAutoMeasureBase {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(autoProcTitle(true,
                MainActivity.ApplicationContext.getString(R.string.up)));

        setMeasureType(EPAT8xMasureType.upWeld);
    }

    /**
     * Only the limits are read here. m_currentChoosenParams is replaced after all three reads
     * succeed, so a missing key leaves the earlier values. A non-string value throws
     * ClassCastException, which is not caught.
     */
    @Override
    protected void parseStartMeasureConfiguration(JSONObject configuration) {
        try {
            String limitUpper = (String)configuration.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMin = (String)configuration.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String)configuration.get(PropertyName.CONFIG_LIMIT_MAX);

            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limitUpper))); // save without "V" -> amount
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(limitMin))); // save without "V" -> amount
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(limitMax))); // save without "V" -> amount
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "V"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns false. Frames that report another measurement type have their configuration
     * handed to ProcedureController.measurementChange.
     */
    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame frame) {
        JSONObject config = frame.measurementConfiguration();
        try {
            if(config.getString(PropertyName.MEASURE_TYPE).equals(
                    EPAT8xMasureType.upWeld.toString()))
                return false;
            else
                ProcedureController.instance()
                        .measurementChange(frame.measurementConfiguration());
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void generateSettings() throws JSONException {
        downloadConfiguration(EPAT8xMasureType.rpe); // need for current and method
        List<SettingsStructure> settings = new ArrayList<>();

        // Both lists are built from m_measureConfiguration as filled by the rpe download above.
        // Either list can be empty if no flag matches a known value.
        Vector<Pair<String, String>> currents = getCurrents();
        Vector<Pair<String, String>> methods = getMethods();
        Vector<Pair<String, String>> timeValues = new Vector();
        Vector<Pair<String, String>> limitValues = new Vector<>();

        Vector<Pair<ParametersType, String>> timeParams = new Vector();
        Vector<Pair<ParametersType, String>> limitParams = new Vector<>();

        limitValues.add(new Pair<>(getParamKey(ParametersType.limit),
                getParamKey(ParametersType.limit)
                        + " " + getParamKey(ParametersType.unitLimit)));

        timeValues.add(new Pair<>(getParamKey(ParametersType.time), getLabelTime()));

        timeParams.add(new Pair<>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeParams.add(new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeParams.add(new Pair<>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        limitParams.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitParams.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitParams.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        settings.add(new SettingsStructure(EMeasureSettings.RpeCurrent, currents, currentValue(currents, ParametersType.current)));
        settings.add(new SettingsStructure(EMeasureSettings.RpeMethod, methods, currentValue(methods, ParametersType.method)));
        settings.add(new SettingsStructure(EMeasureSettings.Limit, limitValues,
                limitValues.get(0),
                limitParams));
        settings.add(new SettingsStructure(EMeasureSettings.Time, timeValues,
                timeValues.get(0),
                timeParams));

        m_adapter = new MeasureSettingsAdapter(getContext(),
                R.layout.settings_measure_element_list,
                settings);
        setEnabledHoldersInAdapter(false);
        m_settings.setAdapter(m_adapter);
    }

    /**
     * Collects the distinct test currents from the first flag of each configuration. Only "200mA",
     * "10A" and "25A" are kept, each paired with a spaced label. For example, a flag whose text
     * after the prefix is "10A" yields ("10A", "10 A").
     */
    private Vector<Pair<String, String>> getCurrents() throws JSONException {
        Vector<Pair<String, String>> currents = new Vector<>();
        for(JSONObject measureConfig : m_measureConfiguration) {
            // A configuration without FLAGS, or with an empty flag array, throws JSONException out
            // of generateSettings. A first flag shorter than three characters throws
            // StringIndexOutOfBoundsException.
            JSONArray flags = measureConfig.getJSONArray(PropertyName.FLAGS);
            // skip the three-character flag prefix
            String current = flags.get(0).toString().substring(3);
            String label = current.equals("200mA") ? "200 mA" :
                    current.equals("10A")? "10 A" :
                            current.equals("25A") ? "25 A" : "";
            // The key is rebuilt from the label, so an unknown current leaves both parts empty and
            // the pair is dropped below.
            current = label.equals("200 mA")?
                            "200mA" :
                        label.equals("10 A")?
                                "10A" :
                        label.equals("25 A")?
                                "25A" : "";

            // Pair equality compares both parts, so a current found in several configurations is
            // added once, in first-seen order.
            if(!currents.contains(new Pair<>(current, label)) && !label.isEmpty() && !current.isEmpty())
                currents.add(new Pair<>(current, label));
        }

        return currents;
    }

    /**
     * Works like getCurrents, but on the second flag. "Probe" becomes "P", "ProbeProbe" becomes
     * "P-P" and "IEC" stays "IEC", each paired with its label from string resources. Any other
     * value is dropped.
     */
    private Vector<Pair<String, String>> getMethods() throws JSONException {
        Vector<Pair<String, String>> methods= new Vector<>();

        for(JSONObject measureConfig : m_measureConfiguration) {
            JSONArray flags = measureConfig.getJSONArray(PropertyName.FLAGS);
            // skip the three-character flag prefix
            String method = flags.get(1).toString().substring(3);
            String label = method.equals("Probe")?
                    getResources().getString(R.string.rpeMethodProbeSocket) :
                    method.equals("ProbeProbe")?
                            getResources().getString(R.string.rpeMethodProbeProbe) :
                    method.equals("IEC") ? getResources().getString(R.string.rpeMethodIEC) :
                    "";
            // The key is recovered by comparing the label with the same resource strings used
            // above. Labels therefore have to be read from resources again and not cached from
            // another locale.
            method = label.equals(getResources().getString(R.string.rpeMethodProbeSocket))?
                    "P" :
                    label.equals(getResources().getString(R.string.rpeMethodProbeProbe))?
                            "P-P" :
                    label.equals(getResources().getString(R.string.rpeMethodIEC)) ? "IEC" :
                            "";

            // Duplicates across configurations are skipped, keeping first-seen order.
            if(!methods.contains(new Pair<>(method, label)) && !label.isEmpty() && !method.isEmpty())
                methods.add(new Pair<>(method, label));
        }

        return methods;
    }

    @Override
    protected String mainValue(StatusFrame frame) {
        String rpeStr = getValidatedValue(frame.measurement().property("rpe"),
                "--- \u03a9");
        return ((rpeStr.contains(">") || rpeStr.contains("<")) ? "RPE " : "RPE = ") + rpeStr;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame frame) {
        return frame == null ? false : frame.type() == EPAT8xMasureType.upWeld;
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("U0 = --- V");
    }

    /**
     * Writes into the first downloaded configuration and returns that same object. At least one
     * configuration must exist.
     */
    @Override
    protected JSONObject generateMeasureConfiguration() {
        JSONObject measureConfig = m_measureConfiguration.get(0);

        // generate only for limit
        String limitValue =  m_adapter.getItem(0).key();
        try {
            measureConfig.put(PropertyName.CONFIG_LIMIT_UPPER,
                    limitValue + " " + getParamKey(ParametersType.unitLimit)); // to transmit pairs in configuration
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return measureConfig;
    }

    @Override
    protected void setLastParameters() {

    }
}
