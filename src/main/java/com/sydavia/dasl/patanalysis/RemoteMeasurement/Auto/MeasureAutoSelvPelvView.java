/*
 * Runs the SELV/PELV step of an automatic procedure on a PAT8x meter by filling in the PelvSelv
 * hooks of RemoteAutoMeasureBase. A start configuration is parsed into m_currentChoosenParams.
 * generateSettings builds three rows (lower limit, upper limit, time) into m_adapter. The "u"
 * property of each status frame is shown as the result. generateMeasureConfiguration writes the
 * row values back into the first entry of m_measureConfiguration, so it needs the adapter that
 * generateSettings builds.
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

public class MeasureAutoSelvPelvView extends RemoteAutoMeasureBase {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Base setup runs first; the title is then the auto-procedure form of the SELV/PELV
        // string, and the type is fixed to PelvSelv, the same type the frame checks below compare
        // against.
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(autoProcTitle(true,
                MainActivity.ApplicationContext.getString(R.string.selvpelvTitle)));

        setMeasureType(EPAT8xMasureType.PelvSelv);
    }

    @Override
    protected void parseStartMeasureConfiguration(JSONObject configuration) {
        try {
            // Each get throws JSONException when its key is absent; the String cast throws
            // ClassCastException, which is not caught, when the value is not a string.
            String time = (String)configuration.get(PropertyName.CONFIG_TIME);
            String limitUpper = (String)configuration.get(PropertyName.CONFIG_LIMIT_UPPER);
            String limitLower = (String)configuration.get(PropertyName.CONFIG_LIMIT_LOWER);
            String limitMin = (String)configuration.get(PropertyName.CONFIG_LIMIT_MIN);
            String limitMax = (String)configuration.get(PropertyName.CONFIG_LIMIT_MAX);
            String timeMin = (String)configuration.get(PropertyName.CONFIG_TIME_MIN);
            String timeMax = (String)configuration.get(PropertyName.CONFIG_TIME_MAX);
            // the flags array must be present even though it is not used here
            configuration.getJSONArray(PropertyName.FLAGS);
            JSONArray global_flags = configuration.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);

            // The list is replaced only after every read has succeeded, so a missing key leaves
            // the previous m_currentChoosenParams untouched.
            m_currentChoosenParams = new Vector<>();
            m_currentChoosenParams.add(new Pair<>(ParametersType.time, time));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMin, timeMin));
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeMax, timeMax));
            m_currentChoosenParams.add(new Pair<>(ParametersType.limit, cutUnit(limitUpper))); // save without "V" -> amount
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMin, cutUnit(limitMin))); // save without "V" -> amount
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitMax, cutUnit(limitMax))); // save without "V" -> amount
            m_currentChoosenParams.add(new Pair<>(ParametersType.limitAddSelVPelV, cutUnit(limitLower))); // save without "V" -> amount
            // Stored as the string "true" or "false", depending on whether the global flags array
            // holds "TimeInf".
            m_currentChoosenParams.add(new Pair<>(ParametersType.timeInf,
                    arrayContainsFlag(global_flags, "TimeInf")? "true" :"false"));
            m_currentChoosenParams.add(new Pair<>(ParametersType.unitLimit, "V"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame frame) {
        JSONObject config = frame.measurementConfiguration();
        try {
            // Returns false on every path; when the frame reports a type other than PelvSelv, its
            // configuration is first handed to ProcedureController.measurementChange, and a JSON
            // error such as a missing type key is only printed.
            if(config.getString(PropertyName.MEASURE_TYPE).equals(
                    EPAT8xMasureType.PelvSelv.toString()))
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
        downloadConfiguration(EPAT8xMasureType.PelvSelv);

        List<SettingsStructure> settings = new ArrayList<>();
        Vector<Pair<String, String>> timeValues = new Vector();
        Vector<Pair<String, String>> limitUpperValues = new Vector<>(); // UPELV
        Vector<Pair<String, String>> limitDownValues = new Vector<>(); // USELV

        Vector<Pair<ParametersType, String>> timeParams = new Vector();
        Vector<Pair<ParametersType, String>> limitParams = new Vector<>();

        // Each value list holds a single pair whose key is the bare amount and whose label adds
        // the unit, e.g. key "50" with label "50 V"; that pair is also passed as the row's current
        // value.
        limitUpperValues.add(new Pair<>(getParamKey(ParametersType.limit),
                getParamKey(ParametersType.limit)
                    + " " + getParamKey(ParametersType.unitLimit)));

        limitDownValues.add(new Pair<>(getParamKey(ParametersType.limitAddSelVPelV),
                getParamKey(ParametersType.limitAddSelVPelV)
                        + " " + getParamKey(ParametersType.unitLimit)));

        timeValues.add(new Pair<>(getParamKey(ParametersType.time), getLabelTime()));

        timeParams.add(new Pair<>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeParams.add(new Pair<>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeParams.add(new Pair<>(ParametersType.timeInf, getParamKey(ParametersType.timeInf)));

        limitParams.add(new Pair<>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitParams.add(new Pair<>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitParams.add(new Pair<>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // Rows are added as lower limit, upper limit, time, and generateMeasureConfiguration reads
        // adapter items 0, 1 and 2 in that order, so reordering here changes which value is sent
        // under which key; both limit rows share one limitParams vector.
        settings.add(new SettingsStructure(EMeasureSettings.LimitDown, limitDownValues,
                limitDownValues.get(0),
                limitParams));
        settings.add(new SettingsStructure(EMeasureSettings.LimitUpper, limitUpperValues,
                limitUpperValues.get(0),
                limitParams));
        settings.add(new SettingsStructure(EMeasureSettings.Time, timeValues,
                timeValues.get(0),
                timeParams));

        m_adapter = new MeasureSettingsAdapter(getContext(),
                R.layout.settings_measure_element_list,
                settings);
        // Runs after m_adapter has been replaced with the new adapter and before that adapter is
        // attached to the list.
        setEnabledHoldersInAdapter(false);
        m_settings.setAdapter(m_adapter);
    }

    @Override
    protected String mainValue(StatusFrame frame) {
        String selVPelVStr = getValidatedValue(frame.measurement().property("u"),
                "--- V");
        // A value with a comparison sign is shown without "=", e.g. ">50 V" gives "U >50 V" while
        // "24.1 V" gives "U = 24.1 V"; the fallback "--- V" gives the same text as
        // setDefaultMainResult.
        return ((selVPelVStr.contains(">") || selVPelVStr.contains("<")) ? "U " : "U = ") + selVPelVStr;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame frame) {
        // A null frame counts as not executed; otherwise only a PelvSelv frame does.
        return frame == null ? false : frame.type() == EPAT8xMasureType.PelvSelv;
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText("U = --- V");
    }

    @Override
    protected JSONObject generateMeasureConfiguration() {
        // The first configuration is edited in place and the same object is returned, so the
        // values written here also stay in m_measureConfiguration.
        JSONObject measureConfig = m_measureConfiguration.get(0);
        String uselvValue =  m_adapter.getItem(0).key();
        String upelvValue =  m_adapter.getItem(1).key();
        String elapsedTimeValue =  m_adapter.getItem(2).key();
        try {
            // Amounts go out with a space and the unit rejoined, e.g. "12" becomes "12 V"; any
            // time other than the infinity sign is sent unchanged.
            measureConfig.put(PropertyName.CONFIG_LIMIT_LOWER,
                    uselvValue + " " + getParamKey(ParametersType.unitLimit)); // to transmit pairs in configuration
            measureConfig.put(PropertyName.CONFIG_LIMIT_UPPER,
                    upelvValue + " " + getParamKey(ParametersType.unitLimit));

            // an infinite time is sent as 65535
            measureConfig.put(PropertyName.CONFIG_TIME, elapsedTimeValue.equals("\u221E") ?
                    String.valueOf(65535) : elapsedTimeValue);
        } catch (JSONException e) {
            // A failed put is only printed, and the configuration is still returned with whatever
            // entries were written before it.
            e.printStackTrace();
        }

        return measureConfig;
    }

    /**
     * Left empty, so calls from the base class do nothing on this screen.
     */
    @Override
    protected void setLastParameters() {

    }
}
