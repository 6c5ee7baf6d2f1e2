/*
 * Drives the remote automatic IT measurement screen, following the same flow as the ISUB screen
 * but with two extra settings, polarity and method, that reach the meter as flags. A JSON start
 * configuration becomes chosen parameters, and generateSettings turns them into four adapter rows:
 * limit, time, polarity and method. generateMeasureConfiguration reads those rows back by position
 * to fill the configuration object. Status frames of another measurement type are handed to
 * ProcedureController, and the IT reading is formatted for display.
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

public class MeasureAutoItView extends RemoteAutoMeasureBase {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(autoProcTitle(true, MainActivity.ApplicationContext.getString(R.string.itTitle)));
        setMeasureType(EPAT8xMasureType.it);
    }

    @Override
    protected void parseStartMeasureConfiguration(JSONObject jsonObject) {
        // All values are read before m_currentChoosenParams is replaced, so a missing key throws
        // JSONException and keeps the previous parameters. A non-string value fails the cast with
        // an uncaught ClassCastException.
        try {
            String time = (String) jsonObject.get(PropertyName.CONFIG_TIME);
            String timeMin = (String) jsonObject.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax = (String) jsonObject.get(PropertyName.CONFIG_TIME_MAX);
            String limit = (String) jsonObject.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMin = (String) jsonObject.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String) jsonObject.get(PropertyName.CONFIG_LIMIT_MAX);
            JSONArray flags = jsonObject.getJSONArray(PropertyName.FLAGS);
            // Polarity is "1" when the measurement flags hold Ileak_LN_INVERT and "0" otherwise;
            // these are the same keys generateMeasureConfiguration tests.
            String pol = arrayContainsFlag(flags, EPAT8xMeasureFlags.Ileak_LN_INVERT.toString()) ? "1" : "0";

            JSONArray globalFlags = jsonObject.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            m_currentChoosenParams = new Vector();
            m_currentChoosenParams.add(new Pair(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair(ParametersType.timeMin, timeMin));
            m_currentChoosenParams.add(new Pair(ParametersType.timeMax, timeMax));
            m_currentChoosenParams.add(new Pair(ParametersType.limit, cutUnit(limit)));
            m_currentChoosenParams.add(new Pair(ParametersType.limitMin, cutUnit(limitMin)));
            m_currentChoosenParams.add(new Pair(ParametersType.limitMax, cutUnit(limitMax)));
            m_currentChoosenParams.add(new Pair(ParametersType.timeInf, arrayContainsFlag(globalFlags, "TimeInf") ? "true" : "false"));

            // The limit unit is fixed at "A", and the method always starts as "P" whatever the
            // flags contain, so only polarity is taken from them.
            m_currentChoosenParams.add(new Pair(ParametersType.unitLimit, "A"));
            m_currentChoosenParams.add(new Pair(ParametersType.method, "P"));
            m_currentChoosenParams.add(new Pair(ParametersType.polarity, pol));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame status) {
        JSONObject statusMeasurementConfig = status.measurementConfiguration();
        try {
            // A status still reporting it needs no action, and any other type goes to
            // ProcedureController. The method returns false on every path, even after a caught
            // JSONException.
            if (statusMeasurementConfig.getString(PropertyName.MEASURE_TYPE).equals(EPAT8xMasureType.it.toString())) return false;

            ProcedureController.instance().measurementChange(status.measurementConfiguration());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void generateSettings() throws JSONException {
        downloadConfiguration(EPAT8xMasureType.it);

        List<SettingsStructure> settingsStructures = new ArrayList<>();
        Vector<Pair<String, String>> polarity = getPolarities();
        Vector<Pair<String, String>> method = getMethods();
        Vector<Pair<String, String>> limits = new Vector<>();
        Vector<Pair<String, String>> times = new Vector<>();
        Vector<Pair<ParametersType, String>> ranges = new Vector<>();
        Vector<Pair<ParametersType, String>> ranges2 = new Vector<>();

        // For example, limit "0.5" with unit "A" is displayed as "0.5 A", while the row key stays
        // "0.5".
        String valueToDisplay = getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit);

        limits.add(new Pair <> (getParamKey(ParametersType.limit), valueToDisplay));
        times.add(new Pair <> (getParamKey(ParametersType.time), getLabelTime()));

        ranges.add(new Pair<>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        ranges.add(new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        ranges.add(new Pair<>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        ranges2.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        ranges2.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        ranges2.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // Rows are added as Limit, Time, Polarity, Method. generateMeasureConfiguration reads
        // items 0 to 3 in this order, so inserting or reordering rows changes what it sends.
        settingsStructures.add(new SettingsStructure(EMeasureSettings.Limit, limits, limits.get(0), ranges2));
        settingsStructures.add(new SettingsStructure(EMeasureSettings.Time, times, times.get(0), ranges));
        // Unlike Limit and Time, these rows take a list of choices, and the current choice is
        // picked with currentValue from the stored parameter.
        settingsStructures.add(new SettingsStructure(EMeasureSettings.Polarity, polarity, currentValue(polarity, ParametersType.polarity)));
        settingsStructures.add(new SettingsStructure(EMeasureSettings.ITMethod, method, currentValue(method, ParametersType.method)));

        m_adapter = new MeasureSettingsAdapter(getContext(),
                R.layout.settings_measure_element_list, settingsStructures);
        setEnabledHoldersInAdapter(false);

        m_settings.setAdapter(m_adapter);
    }

    /**
     * The keys "P" and "Pr" are the values that parseStartMeasureConfiguration stores and
     * generateMeasureConfiguration compares; only the labels come from resources.
     */
    private Vector<Pair<String, String>> getMethods(){
        Vector<Pair <String, String>> retval = new Vector<>();
        retval.add(new Pair<>("P", getResources().getString(R.string.probe)));
        retval.add(new Pair<>("Pr", getResources().getString(R.string.prcd)));
        return retval;
    }

    @Override
    protected void setLastParameters(){
    }

    @Override
    protected String mainValue(StatusFrame status) {
        String value = status.measurement().property("it");

        // "--- A" matches setDefaultMainResult. A value containing "<" or ">" gets no "=", so "0.4
        // A" shows as "IT = 0.4 A" and ">10 A" shows as "IT >10 A".
        value = getValidatedValue(value, "--- A");
        if (!value.contains(">") && !value.contains("<")) {value = "IT = " + value;}
        else {value = "IT " + value;}

        return value;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame measurement) {
        // A null measurement counts as not executed; otherwise only an it frame does.
        if (measurement == null) return false;
        return measurement.type() == EPAT8xMasureType.it;
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("IT = --- A");
    }

    @Override
    protected JSONObject generateMeasureConfiguration(){
        // The first stored configuration object is changed in place and returned, so its previous
        // flags, limit and time are overwritten.
        JSONObject generatedConfigObject = m_measureConfiguration.get(0);

        JSONArray flags = new JSONArray();

        String limit = m_adapter.getItem(0).key();
        String time = m_adapter.getItem(1).key();
        String polarity = m_adapter.getItem(2).key();
        String method = m_adapter.getItem(3).key();

        // Polarity "1" with method "Pr" gives both flags. Polarity "0" with method "P" leaves the
        // array empty until None is added below, so the flags sent are never an empty array.
        if (polarity.equals("1")) flags.put(EPAT8xMeasureFlags.Ileak_LN_INVERT.toString());
        if (method.equals("Pr")) flags.put(EPAT8xMeasureFlags.Ileak_PRCD.toString());

        if (flags.length() == 0) flags.put(EPAT8xMeasureFlags.None.toString());

        try {
            // Flags are written under CONFIG_FLAGS, whereas parseStartMeasureConfiguration reads
            // them from FLAGS.
            generatedConfigObject.put(PropertyName.CONFIG_FLAGS, flags);
            // For example, limit "0.5" with unit "A" is sent as "0.5 A", and a time key of "10"
            // goes through unchanged.
            generatedConfigObject.put(PropertyName.CONFIG_LIMIT_UPPER,
                    limit + " " + getParamKey(ParametersType.unitLimit));

            // An infinite time is sent to the meter as 65535
            if (time.equals("∞")) generatedConfigObject.put(PropertyName.CONFIG_TIME, String.valueOf(65535));
            else generatedConfigObject.put(PropertyName.CONFIG_TIME, time);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return generatedConfigObject;
    }
}
