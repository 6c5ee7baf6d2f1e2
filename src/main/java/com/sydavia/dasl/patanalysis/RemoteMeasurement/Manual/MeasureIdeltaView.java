/*
 * Runs the manual remote IΔ leakage measurement screen on top of RemoteMeasureViewBase.
 * generateSettings first reads the meter's default configuration into m_currentChoosenParams, then
 * applies the last choices saved in preferences, and builds four settings rows in a fixed order:
 * limit, time, polarity, method. generateMeasureConfiguration and onDestroyView both read the
 * adapter by those positions 0 to 3, so the row order must stay in step across all three methods.
 * Status frames are turned into the "IΔ" result text shown in m_mainValue.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Adapters.MeasureSettingsAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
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

public class MeasureIdeltaView extends RemoteMeasureViewBase{

    @Override
    public void onViewCreated(@NonNull  View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.ideltaTitle));
        // Tells the base class which measurement type this screen handles. isMeasureExecuted
        // compares incoming frames against the same type.
        setMeasureType(EPAT8xMasureType.idelta);
    }

    @Override
    public void onDestroyView() {
        // Saves the current adapter keys as a JSON string so setLastParameters can restore them
        // next time. Indices 0 to 3 are limit, time, polarity and method, matching the order of
        // rows in generateSettings.
        JSONObject choices = new JSONObject();
        try {
            choices.put( "limit", m_adapter.getItem(0).key() );
            choices.put( "time", m_adapter.getItem(1).key() );
            choices.put( "polarity", m_adapter.getItem(2).key() );
            choices.put( "method", m_adapter.getItem(3).key() );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastIdeltaTestParams,choices.toString());
        super.onDestroyView();
    }

    @Override
    protected void setLastParameters()
    {
        String vectorString = MainActivity.ApplicationContext.getSettings()
                .getPreferences(Property.Settings.LastIdeltaTestParams, "");
        // An empty string means nothing has been saved yet, so the meter defaults stay. Keys are
        // read in the order limit, method, time, polarity. A missing key throws at that point, so
        // the later keys are not applied and the exception is only printed.
        if(!vectorString.isEmpty())
        {
            try {
                JSONObject choicesDict = new JSONObject(vectorString);
                addPair(ParametersType.limit, choicesDict.get("limit").toString());
                addPair(ParametersType.method, choicesDict.get("method").toString());
                addPair(ParametersType.time, choicesDict.get("time").toString());
                addPair(ParametersType.polarity, choicesDict.get("polarity").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void generateSettings() throws JSONException{
        // The order matters here. getDefaultParams reads m_measureConfiguration.get(0), so the
        // configuration must be downloaded first. Saved choices are applied only after the
        // defaults have been filled in.
        downloadConfiguration(EPAT8xMasureType.idelta);
        getDefaultParams();
        setLastParameters();
        List<SettingsStructure> settings = new ArrayList<>();

        Vector<Pair<String,String>> polarity = getPolarities();
        Vector<Pair<String,String>> methods = getMethods();
        Vector<Pair<String,String>> chosenLimit = new Vector<>();
        Vector<Pair<String,String>> chosenTime = new Vector<>();
        Vector<Pair<ParametersType, String>> limitSettings = new Vector<>();
        Vector<Pair<ParametersType, String>> timeSettings = new Vector<>();

        // Joins the limit key and the unit key with a space. For example, limit 30 and unit mA
        // give the label "30 mA".
        String limitLabel = getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit);
        Pair<String,String> limit = new Pair<>(getParamKey(ParametersType.limit), limitLabel);
        chosenLimit.add(limit);

        Pair<String,String> time = new Pair<>(getParamKey(ParametersType.time), getLabelTime());
        chosenTime.add(time);

        timeSettings.add( new Pair<>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)) );
        timeSettings.add( new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)) );
        timeSettings.add( new Pair<>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)) );
        limitSettings.add( new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)) );
        limitSettings.add( new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)) );
        limitSettings.add( new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)) );

        // Limit and Time each offer a single choice that is already selected, with their bounds
        // passed as extra settings. Polarity and method select their entry from the full list
        // through currentValue.
        settings.add( new SettingsStructure( EMeasureSettings.Limit, chosenLimit,chosenLimit.get(0), limitSettings) );
        settings.add( new SettingsStructure(EMeasureSettings.Time, chosenTime,chosenTime.get(0), timeSettings) );
        settings.add( new SettingsStructure(EMeasureSettings.Polarity, polarity, currentValue(polarity, ParametersType.polarity)) );
        settings.add( new SettingsStructure(EMeasureSettings.IdeltaMethod, methods, currentValue(methods, ParametersType.method)) );

        // The order of the settings list fixes the adapter indices read in onDestroyView and
        // generateMeasureConfiguration.
        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list,settings);
        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected JSONObject generateMeasureConfiguration()
    {
        // The first downloaded configuration object is changed in place and returned.
        JSONObject config = m_measureConfiguration.get(0);
        JSONArray flags = new JSONArray();
        String limit = m_adapter.getItem(0).key();
        String time = m_adapter.getItem(1).key();
        String polarity = m_adapter.getItem(2).key();
        String method = m_adapter.getItem(3).key();

        // Polarity "1" adds the inverted L-N flag. Method "C" adds the clamp flag, "Pr" adds the
        // PRCD flag, and "S" adds none. For example, polarity "0" with method "S" leaves the array
        // empty, so it becomes ["None"]. Polarity "1" with method "C" gives the invert flag and
        // then the clamp flag.
        if(polarity.equals("1"))
        {
            flags.put(EPAT8xMeasureFlags.Ileak_LN_INVERT.toString());
        }
        if(method.equals("C"))
        {
            flags.put(EPAT8xMeasureFlags.Ileak_CLAMPS.toString());
        }
        if(method.equals("Pr"))
        {
            flags.put(EPAT8xMeasureFlags.Ileak_PRCD.toString());
        }
        if(flags.length() == 0)
        {
            flags.put(EPAT8xMeasureFlags.None.toString());
        }

        try {
            config.put(PropertyName.CONFIG_FLAGS,flags);
            // The limit is sent with its unit appended, so "30" with unit mA becomes "30 mA".
            config.put(PropertyName.CONFIG_LIMIT_UPPER,limit + " " + getParamKey(ParametersType.unitLimit));
            // an infinite time is sent to the meter as 65535
            config.put(PropertyName.CONFIG_TIME,time.equals("∞") ? String.valueOf(65535) : time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }
    /**
     * Loads the meter defaults from the first configuration object. The limits are stored without
     * their unit through cutUnit, the unit is fixed as "mA" and the method as "S". Polarity is "1"
     * when the FLAGS array holds the inverted L-N flag. timeInf is "true" when the global flags
     * contain "TimeInf". m_currentChoosenParams is replaced only after every read succeeds, so a
     * missing key leaves the previous vector unchanged.
     */
    protected void getDefaultParams()
    {
        JSONObject config = m_measureConfiguration.get(0);
        try {
            String time = (String)config.get(PropertyName.CONFIG_TIME);
            String timeMin = (String)config.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax = (String)config.get(PropertyName.CONFIG_TIME_MAX);
            String limit = (String)config.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitMin = (String)config.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String)config.get(PropertyName.CONFIG_LIMIT_MAX);
            String polarity = (arrayContainsFlag(config.getJSONArray(PropertyName.FLAGS),
                    EPAT8xMeasureFlags.Ileak_LN_INVERT.toString())) ? "1" : "0";
            JSONArray globalFlags = config.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.time,time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin,timeMin));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax,timeMax));
            m_currentChoosenParams.add( new Pair<>(ParametersType.limit, cutUnit(limit)) );
            m_currentChoosenParams.add( new Pair<>(ParametersType.limitMin, cutUnit(limitMin)) );
            m_currentChoosenParams.add( new Pair<>(ParametersType.limitMax, cutUnit(limitMax)) );
            m_currentChoosenParams.add( new Pair<>(ParametersType.timeInf, arrayContainsFlag(globalFlags, "TimeInf")?"true":"false") );
            m_currentChoosenParams.add( new Pair<>(ParametersType.unitLimit, "mA") );
            m_currentChoosenParams.add( new Pair<>(ParametersType.method, "S") );
            m_currentChoosenParams.add( new Pair<>(ParametersType.polarity, polarity) );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The keys "C", "S" and "Pr" are the exact strings that generateMeasureConfiguration checks
     * when it picks the method flag.
     */
    private Vector<Pair<String,String>> getMethods() throws JSONException
    {
        Vector<Pair<String,String>> methods = new Vector<>();
        methods.add(new Pair<>("C", getResources().getString(R.string.clamp)) );
        methods.add(new Pair<>("S", getResources().getString(R.string.socket)) );
        methods.add(new Pair<>("Pr", getResources().getString(R.string.prcd)) );
        return methods;
    }


    @Override
    protected String mainValue(StatusFrame statusFrame) {
        // "--- mA" is passed as the fallback text for the idelta property.
        String defaultValue = getValidatedValue(statusFrame.measurement().property("idelta"), "--- mA");
        // A value that holds a comparison sign is shown without "=". For example, "> 30 mA" gives
        // "IΔ > 30 mA", while "3.2 mA" gives "IΔ = 3.2 mA".
        return !(defaultValue.contains(">") || defaultValue.contains("<")) ?
                "IΔ = " + defaultValue :
                "IΔ " + defaultValue;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame measure) {
        // A null frame counts as no measurement having run.
        if(measure == null)
        {
            return false;
        }
        return measure.type() == EPAT8xMasureType.idelta;
    }

    @Override
    protected void setDefaultMainResult()
    {
        // Uses the same placeholder as the fallback in mainValue, so the reset display matches a
        // frame with no valid value.
        m_mainValue.setText("IΔ = --- mA");
    }
}
