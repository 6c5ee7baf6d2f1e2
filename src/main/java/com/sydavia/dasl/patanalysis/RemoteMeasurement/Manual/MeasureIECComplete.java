/*
 * Runs a three-step remote meter sequence on one screen: an Rpe test, then a Riso test, then an
 * IEC test. generateSettings splits the meter's configuration list into per-test lists and builds
 * the settings adapter. The Start button sends the Rpe configuration, and every meter response is
 * redirected to parseMeterResponse. setMainValue reacts to each status frame; at the end of a
 * step, setEndOfMeasurementView records the result and checkIfAvailableNextTest starts the next
 * step only after a Pass. The collected status objects are serialized for the summary view when
 * Save is pressed, and the chosen settings are stored in preferences when the view is destroyed.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydavia.dasl.patanalysis.Adapters.MeasureSettingsAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMachineStatus;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureResult;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasurementStep;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.Dialogs.EWarningMeasurement;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.EMeasureSettings;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.MeasurementFrame;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.MeasurementSettings;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.ParametersType;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteController;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.SettingsStructure;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.StatusFrame;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.GlobalTestConfigurationParser;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.MeasureController;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasureIECComplete extends RemoteMeasureViewBase
{
    /**
     * Steps of the sequence in the order checkIfAvailableNextTest walks them; None is the state
     * before Start, for which getConfiguration returns an empty object.
     */
    enum IecCompleteTest {
        Rpe,
        Riso,
        IEC,
        None;
    }

    /**
     * One row of the bottom result panel per step. setTestData fixes the rows at index 0 Rpe, 1
     * Riso and 2 IEC, and setResults, setEndOfMeasurementView and addAdditionInfo rely on that
     * order. m_isFinished stops a repeated end-of-measurement frame from recording the same step
     * twice.
     */
    public class Data {
        IecCompleteTest m_name;
        String m_label;
        String m_value;
        Boolean m_isFinished;

        Data(final IecCompleteTest name, final String label, final String value, final Boolean isFinished) {
            m_name = name;
            m_label = label;
            m_value = value;
            m_isFinished = isFinished;
        }
    }

    /**
     * Selects which configuration is sent, which label is shown and which Data row is updated.
     */
    private IecCompleteTest m_currentTest;
    /**
     * Filled by setAvailableTests in the order Rpe, Riso, IEC. getCurrents, getDefaultParams,
     * getTests and getIECConf read it by position, so that order must not change.
     */
    private Vector<Pair<IecCompleteTest, List<JSONObject>>> m_tests;
    /**
     * Stays null until Start is pressed, because only setTestData creates it.
     */
    private List<Data> m_dataList;
    /**
     * Becomes true once the sequence ends, either after a non-Pass result or after the IEC step.
     * After that, checkIfAvailableNextTest starts no further test. Start resets it.
     */
    private Boolean m_testIsSaved;
    /**
     * One status object is added per finished step; Save serializes the whole array.
     */
    private JsonArray m_testResults;

    /**
     * m_tests and m_dataList are left null here; generateSettings and the Start button create
     * them.
     */
    public MeasureIECComplete() {
        m_currentTest = IecCompleteTest.None;
        m_testIsSaved = false;
        m_testResults = new JsonArray();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Test IEC");
        setMeasureType(EPAT8xMasureType.IECComplete);
    }

    /**
     * Returns an empty object; the real configuration for each step is built on demand by
     * getConfiguration.
     */
    @Override
    protected JSONObject generateMeasureConfiguration() {
        return new JSONObject();
    }

    /**
     * Adapter positions 0 to 4 follow the order in which generateSettings adds its elements:
     * current, Rpe limit, Rpe time, Riso limit, Riso time. The keys written here are the ones
     * setLastParameters reads back.
     */
    @Override
    public void onDestroyView() {
        JSONObject settings = new JSONObject();

        try {
            settings.put("current", m_adapter.getItem(0).key());
            settings.put("rpeLimit", m_adapter.getItem(1).key());
            settings.put("rpeTime", m_adapter.getItem(2).key());
            settings.put("risoLimit", m_adapter.getItem(3).key());
            settings.put("risoTime", m_adapter.getItem(4).key());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The settings are stored as one JSON string; a JSONException above leaves the keys
        // written so far and still saves them.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastIecCompleteTestParams, settings.toString());
        super.onDestroyView();
    }

    /**
     * An empty stored string means nothing was saved yet. Any missing key throws JSONException,
     * which skips the remaining pairs. generateSettings calls this after getDefaultParams, so the
     * stored values are passed to addPair after the defaults are built.
     */
    @Override
    protected void setLastParameters() {
        final String settings = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastIecCompleteTestParams, "");
        if (!settings.isEmpty()) {
            try {
                JSONObject jobject = new JSONObject(settings);

                addPair(ParametersType.current, jobject.get("current").toString());
                addPair(ParametersType.limit, jobject.get("rpeLimit").toString());
                addPair(ParametersType.time, jobject.get("rpeTime").toString());
                addPair(ParametersType.AddLimit, jobject.get("risoLimit").toString());
                addPair(ParametersType.AddTime, jobject.get("risoTime").toString());
            } catch ( JSONException e) { e.printStackTrace();}
        }
    }

    @Override
    protected void addEvents() {
        // Puts the meter back into Monitoring before leaving, so no measurement keeps running
        // after the view changes.
        m_btnBack.layout().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RemoteCommand command = new RemoteCommand(EPAT8xCommand.Monitoring, null);
                MainActivity.ApplicationContext.getRemoteController().setCommand(command);
                MainActivity.ApplicationContext.changeView(EViewId.ManualMeasurement, null);
            }
        });

        // Resets the run before sending anything: fresh Data rows, an empty result array and a
        // cleared save flag. m_currentTest must be set to Rpe before getConfiguration is called,
        // because None yields an empty configuration.
        m_btnStart.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTestData();
                m_testResults = new JsonArray();
                m_testIsSaved = false;

                m_progressBar.setProgress(0);
                m_progressSeconds.setText("");
                m_bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                m_btnSave.button().setVisibility(View.GONE);
                m_progressBar.setIndeterminate(false);
                // Marks the run as started from this screen; setMainValue ignores
                // end-of-measurement frames unless the controller is AfterStartPressed.
                setTestController(MeasureController.AfterStartPressed);
                cleanBottomPanel();
                m_currentTest = IecCompleteTest.Rpe;
                final RemoteCommand command = new RemoteCommand(EPAT8xCommand.StartMeasurement, getConfiguration(m_currentTest));
                MainActivity.ApplicationContext.getRemoteController().setCommand(command);

                // Locks the settings for the whole sequence. setEndOfMeasurementView unlocks them
                // only on a Fail or when IEC finishes.
                setEnabledHoldersInAdapter(false);
            }
        });

        // Stopping is done by switching the meter to Monitoring; the next status frame then takes
        // the monitoring branch of setMainValue.
        m_btnStop.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoteCommand command = new RemoteCommand(EPAT8xCommand.Monitoring, null);
                MainActivity.ApplicationContext.getRemoteController().setCommand(command);
            }
        });

        // The summary view gets all step results as a single Gson-serialized array under the
        // "Results" key.
        m_btnSave.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                final String results = new Gson().toJson(m_testResults, JsonArray.class);
                args.putString("Results", results);

                MainActivity.ApplicationContext.changeView(EViewId.SummaryView, args);
            }
        });

        // Every meter response from the remote controller is sent to parseMeterResponse while this
        // view is registered.
        MainActivity.ApplicationContext.getRemoteController().setRedirectResponse(new RemoteController.IRedirectResponse() {
            @Override
            public void response(JSONObject response) {
                parseMeterResponse(response);
            }
        });
    }

    /**
     * Splits the meter configuration into three lists by measureType. The order of the add calls
     * fixes the indexes 0, 1 and 2 that other methods use.
     */
    private void setAvailableTests() {
        final JSONArray meterConfig = MainActivity.ApplicationContext.getRemoteController().meterConfiguration();

        m_tests = new Vector<Pair<IecCompleteTest, List<JSONObject>>>();

        m_tests.add(new Pair<IecCompleteTest, List<JSONObject>>(IecCompleteTest.Rpe, getTestConfs(EPAT8xMasureType.rpe, meterConfig)));
        m_tests.add(new Pair<IecCompleteTest, List<JSONObject>>(IecCompleteTest.Riso, getTestConfs(EPAT8xMasureType.riso, meterConfig)));
        m_tests.add(new Pair<IecCompleteTest, List<JSONObject>>(IecCompleteTest.IEC, getTestConfs(EPAT8xMasureType.iec, meterConfig)));
    }

    /**
     * Keeps the entries whose measureType names mType. An entry without that key, or with a name
     * that is not an EPAT8xMasureType constant, is skipped: its exception is caught per entry and
     * the loop goes on. For example, [{measureType:"rpe"},{measureType:"xyz"}] with rpe yields
     * only the first entry.
     */
    private List<JSONObject> getTestConfs(final EPAT8xMasureType mType, final JSONArray meterConfig) {
        final List<JSONObject> confs = new Vector<JSONObject>();

        for(int i = 0; i < meterConfig.length(); ++i) {

            try {
                final JSONObject conf = meterConfig.getJSONObject(i);
                EPAT8xMasureType confType = EPAT8xMasureType.valueOf(conf.getString("measureType"));
                if(confType == mType) {
                    confs.add(conf);
                }

            } catch (JSONException | IllegalArgumentException e) { e.printStackTrace(); }
        }

        return confs;
    }

    /**
     * setAvailableTests must run first, because getDefaultParams and getCurrents read m_tests.
     * Each limit and time list holds a single entry built from the currently chosen value, with
     * min and max bounds passed as details. The order of the five elements defines the adapter
     * positions used by onDestroyView, getRPEConf and getRISOConf.
     */
    @Override
    protected void generateSettings() {
        setAvailableTests();
        getDefaultParams();
        setLastParameters();

        List<SettingsStructure> listElements = new ArrayList<SettingsStructure>();

        Vector<Pair<String, String>> currentD = getCurrents();
        Vector<Pair<String, String>> timeD = new Vector<Pair<String, String>>();
        Vector<Pair<String, String>> limitD = new Vector<Pair<String, String>>();
        Vector<Pair<String, String>> AddTimeD = new Vector<Pair<String, String>>();
        Vector<Pair<String, String>> AddLimitD = new Vector<Pair<String, String>>();

        Vector<Pair<ParametersType, String>> timeDetails = new Vector<Pair<ParametersType, String>>();
        Vector<Pair<ParametersType, String>> limitDetails = new Vector<Pair<ParametersType, String>>();
        Vector<Pair<ParametersType, String>> AddLimitDetails = new Vector<Pair<ParametersType, String>>();

        // The key is the bare value and the label adds the unit: a limit of 0.3 with unit Ω gives
        // the pair ("0.3", "0.3 Ω").
        limitD.add(new Pair<String, String>(getParamKey(ParametersType.limit), getParamKey(ParametersType.limit) + " " + getParamKey(ParametersType.unitLimit)));
        timeD.add(new Pair<String, String>(getParamKey(ParametersType.time), getParamKey(ParametersType.time) + " s"));
        AddLimitD.add(new Pair<String, String>(getParamKey(ParametersType.AddLimit), getParamKey(ParametersType.AddLimit) + " " + getParamKey(ParametersType.AddUnitLimit)));
        AddTimeD.add(new Pair<String, String>(getParamKey(ParametersType.AddTime), getParamKey(ParametersType.AddTime) + " s"));

        timeDetails.add(new Pair<ParametersType, String>(ParametersType.timeMax, getParamKey(ParametersType.timeMax)));
        timeDetails.add(new Pair<ParametersType, String>(ParametersType.timeMin, getParamKey(ParametersType.timeMin)));
        timeDetails.add(new Pair<ParametersType, String>(ParametersType.timeInf, "false"));

        limitDetails.add(new Pair<ParametersType, String>(ParametersType.limitMin, getParamKey(ParametersType.limitMin)));
        limitDetails.add(new Pair<ParametersType, String>(ParametersType.limitMax, getParamKey(ParametersType.limitMax)));
        limitDetails.add(new Pair<ParametersType, String>(ParametersType.unitLimit, getParamKey(ParametersType.unitLimit)));

        // The Riso bounds are stored under the generic limitMin, limitMax and unitLimit keys, so
        // its details have the same shape as the Rpe limit details.
        AddLimitDetails.add(new Pair<ParametersType, String>(ParametersType.limitMin, getParamKey(ParametersType.AddLimitMin)));
        AddLimitDetails.add(new Pair<ParametersType, String>(ParametersType.limitMax, getParamKey(ParametersType.AddLimitMax)));
        AddLimitDetails.add(new Pair<ParametersType, String>(ParametersType.unitLimit, getParamKey(ParametersType.AddUnitLimit)));

        Pair<String, String> current = currentValue(currentD, ParametersType.current);

        listElements.add(new SettingsStructure(EMeasureSettings.RpeCurrent, currentD, current));
        listElements.add(new SettingsStructure(EMeasureSettings.Limit, limitD, limitD.get(0), limitDetails));
        listElements.add(new SettingsStructure(EMeasureSettings.Time, timeD, timeD.get(0), timeDetails));

        listElements.add(new SettingsStructure(EMeasureSettings.AddLimit, AddLimitD, AddLimitD.get(0), AddLimitDetails));
        // The Riso time element takes the same time bounds as the Rpe time element.
        listElements.add(new SettingsStructure(EMeasureSettings.AddTime, AddTimeD, AddTimeD.get(0), timeDetails));

        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, listElements);
        m_settings.setAdapter(m_adapter);
    }

    /**
     * Reads index 0 of m_tests, the Rpe configurations. Only the three currents recognized below
     * produce a choice; any other flag is dropped. The result keeps the order of first appearance.
     */
    private Vector<Pair<String, String>> getCurrents() {
        final Vector<Pair<String, String>> currents = new Vector<Pair<String, String>>();

        final List<JSONObject> iecConfs = m_tests.get(0).second;
        for(final JSONObject iecConf : iecConfs) {
            try {
                JSONArray flags = iecConf.getJSONArray(PropertyName.FLAGS);
                // the first flag carries the current after a three-letter prefix
                final String cur = flags.get(0).toString().substring(3);
                String flag = cur;
                String value = "";

                if (cur.equals("200mA")) {
                    value = "200 mA";
                    flag = "200mA";
                }
                else if (cur.equals("10A")) {
                    value = "10 A";
                    flag = "10A";
                }
                else if (cur.equals("25A")) {
                    value = "25 A";
                    flag = "25A";
                }
                else {
                    flag = "";
                }

                // Android Pair compares both members, so a current already listed from an earlier
                // configuration is not added twice. An unrecognized current has an empty flag and
                // value and is skipped.
                if (!currents.contains(new Pair<String, String>(flag, value)) && !value.isEmpty() && !flag.isEmpty()) {
                    currents.add(new Pair<String, String>(flag, value));
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }

        return currents;
    }

    /**
     * Defaults come from the first Rpe configuration and the first Riso configuration. Each list
     * needs at least one entry, since get(0) on an empty list throws. Every value is cast to
     * String, so the fields must hold text.
     */
    protected void getDefaultParams() {
        final List<JSONObject> rpeConfs = m_tests.get(0).second;
        final List<JSONObject> riiConfs = m_tests.get(1).second;
        final JSONObject rpeConf = rpeConfs.get(0);
        final JSONObject riiConf = riiConfs.get(0);

        try {
            final String confTime = (String) rpeConf.get(PropertyName.CONFIG_TIME);
            final String addTime = (String) riiConf.get(PropertyName.CONFIG_TIME);
            final String timeMin = (String) rpeConf.get(PropertyName.CONFIG_TIME_MIN);
            final String timeMax = (String) rpeConf.get(PropertyName.CONFIG_TIME_MAX);
            final String confLimit = (String) rpeConf.get(PropertyName.CONFIG_LIMIT_UPPER);
            final String confLimitMin = (String) rpeConf.get(PropertyName.CONFIG_LIMIT_MIN);
            final String confLimitMax = (String) rpeConf.get(PropertyName.CONFIG_LIMIT_MAX);
            final String confLimitRii = (String) riiConf.get(PropertyName.CONFIG_LIMIT_LOWER);
            final String AddLimitMin = (String) riiConf.get(PropertyName.CONFIG_LIMIT_MIN);
            final String AddLimitMax = (String) riiConf.get(PropertyName.CONFIG_LIMIT_MAX);
            final JSONArray currentFlags = rpeConf.getJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);
            // The current uses the same three-character prefix rule as getCurrents. For example, a
            // first global flag "Rpe10A" gives "10A".
            final String current = currentFlags.get(0).toString().substring(3);

            // The vector is replaced only after all reads succeed. If any key is missing, the
            // JSONException skips this line and the previous m_currentChoosenParams is kept.
            m_currentChoosenParams = new Vector<Pair<ParametersType, String>>();

            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.time, confTime));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.AddTime, addTime));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMin, timeMin));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeMax, timeMax));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.current, current));

            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limit, cutUnit(confLimit)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMin, cutUnit(confLimitMin)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.limitMax, cutUnit(confLimitMax)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.AddLimit, cutUnit(confLimitRii)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.AddLimitMin, cutUnit(AddLimitMin)));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.AddLimitMax, cutUnit(AddLimitMax)));

            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.timeInf, "false"));
            // The Rpe limit unit is Ω. The Riso limit travels with the MΩ unit from the next line.
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.unitLimit, "\u03a9"));
            m_currentChoosenParams.add(new Pair<ParametersType, String>(ParametersType.AddUnitLimit, "M\u03a9"));
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Builds the headline for the running step. If the validated value contains '<' or '>', the "
     * = " is dropped: "< 0.01 Ω" gives "Rpe < 0.01 Ω", while "0.12 Ω" gives "Rpe = 0.12 Ω". The
     * second argument of getValidatedValue is the placeholder text. IEC and None give an empty
     * string.
     */
    @Override
    protected String mainValue(StatusFrame status) {
        MeasurementFrame measurement = status.measurement();
        String name = "";

        switch (m_currentTest) {
            case Rpe: {
                name = "Rpe";
                String value = getValidatedValue(measurement.property("rpe"), "--- \u03a9");
                name = (value.contains(">") || value.contains("<")) ? (name + " ") : (name + " = ");
                return name += value;
            }
            case Riso: {
                name = "Riso";
                String value = getValidatedValue(measurement.property("riso"), "--- M\u03a9");
                name = (value.contains(">") || value.contains("<")) ? (name + " ") : (name + " = ");
                return name += value;
            }
            default: return "";
        }
    }

    /**
     * Only Rpe and Riso frames count as a timed measurement, so IEC frames do not update the date
     * or the progress bar.
     */
    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame measurement) {
        if (measurement == null) {
            return false;
        }

        return measurement.type() == EPAT8xMasureType.rpe || measurement.type() == EPAT8xMasureType.riso;
    }

    /**
     * For example, Riso gives "Riso = --- MΩ" and IEC gives an empty text. Rpe and None both give
     * "Rpe = --- Ω".
     */
    @Override
    protected void setDefaultMainResult() {
        String result = "Rpe";

        if (m_currentTest == IecCompleteTest.Riso) {
            result = "Riso";
        }

        if (m_currentTest == IecCompleteTest.IEC) {
            result = "";
        } else {
            result +=  " = --- " + (m_currentTest == IecCompleteTest.Riso ? "M\u03a9" : "\u03a9");
        }

        m_mainValue.setText(result);
        m_dateTime.setVisibility(View.GONE);
        m_evaluate.setVisibility(View.GONE);
    }

    /**
     * Sorts each status frame by machine step. Frames without a measurement, or with the machine
     * in Monitoring, reset the screen to its idle look. Other frames go through the warning-dialog
     * check first and then through one of three steps.
     */
    @Override
    protected void setMainValue(StatusFrame status) {
        setStatus(status.meterState());
        MeasurementFrame measurement = status.measurement();

        if (measurement != null && status.machineState() != EPAT8xMachineStatus.Monitoring) {
            if (!visibleWarningDialog(status)) {
                if (m_warningDialog.getType() == EWarningMeasurement.DelayedStart) {
                    String text = MainActivity.ApplicationContext.getContext().getResources().getString(R.string.delayedStart);
                    // TIME_TO_START_MEASUREMENT is in milliseconds and integer division truncates,
                    // so 4500 shows as 4. optInt gives 0 when the key is absent.
                    text = text.replace("%1", Integer.toString(status.getStatus().optInt(PropertyName.TIME_TO_START_MEASUREMENT) / 1000));
                    m_warningDialog.setErrorText(text);
                }
                return;
            }
        }
        else {
            setMonitoringInterface();
            setDefaultMainResult();
            return;
        }

        // A measurement is in progress: Start and the settings stay locked, and the live value is
        // shown through setResults.
        if (status.marchineResult().equals(EPAT8xMeasurementStep.waitForEndOfMeasurement)) {
            m_btnStart.layout().setEnabled(false);
            setEnabledHoldersInAdapter(false);

            m_dateTime.setVisibility(View.VISIBLE);
            m_progressSeconds.setVisibility(View.VISIBLE);
            m_progressBar.setVisibility(View.VISIBLE);
            m_btnSave.button().setVisibility(View.GONE);
            m_evaluate.setVisibility(View.GONE);

            setResults(status.getStatus());
            addIleakAdditionsInfo(status);

            if (isMeasureExecuted(measurement)) {
                setCurrentDateTime();
                setProgress(measurement);
            }

            return;
        }

        if (status.marchineResult().equals(EPAT8xMeasurementStep.waitForUserInteraction)) {
            // The end-of-procedure prompt is answered automatically whenever the meter offers it,
            // without asking the user.
            if(status.posibleResponseContains(EPAT8xCommand.EndAutoprocedure)) {
                final RemoteCommand command = new RemoteCommand(EPAT8xCommand.EndAutoprocedure, null);
                MainActivity.ApplicationContext.getRemoteController().setCommand(command);
            }

            if (status.posibleResponseContains(EPAT8xCommand.StartPreparedMeasurement)) {
                // A prepared-measurement prompt is only turned into the end-of-test view for a run
                // started from this screen.
                if (getTestController() != MeasureController.AfterStartPressed) {
                    return;
                }

                setEndTestView(measurement);
            }

            m_mainValue.setText(mainValue(status));
            return;
        }

        // A finished step is recorded only for a run started here. setEndOfMeasurementView may
        // already have sent the next step before the main value is refreshed.
        if (status.marchineResult().equals(EPAT8xMeasurementStep.endOfMeasurement)) {
            if (getTestController() != MeasureController.AfterStartPressed) {
                return;
            }

            setEndOfMeasurementView(measurement);
            m_mainValue.setText(mainValue(status));
            return;
        }
    }

    /**
     * Reads adapter positions 0 to 2. The flags are built from the chosen current, so "10A" gives
     * ["Rpe10A","RpeIEC"], and getTests uses them to pick the matching Rpe configuration. When a
     * match is found, the returned object is the entry held in m_tests, so the limit and time
     * written here stay in that entry.
     */
    protected JSONObject getRPEConf() {
        final JSONArray flags = new JSONArray();
        final String cur = m_adapter.getItem(0).key();
        final String limit = m_adapter.getItem(1).key();
        final String time = m_adapter.getItem(2).key();

        flags.put("Rpe" + cur);
        flags.put("RpeIEC");

        JSONObject test = getTests(flags, IecCompleteTest.Rpe);

        try {
            // The upper limit is sent with its unit, such as "0.3 Ω", and the time is sent as the
            // bare key.
            test.put(PropertyName.CONFIG_LIMIT_UPPER, limit + " " + getParamKey(ParametersType.unitLimit));
            test.put(PropertyName.CONFIG_TIME, time);
        } catch (JSONException e) { e.printStackTrace(); }

        GlobalTestConfigurationParser.setFreqAndNominalVoltage(test);

        return test;
    }

    /**
     * Reads adapter positions 3 and 4. The flags for this step are fixed, so the chosen current
     * has no effect on which Riso configuration is picked. The limit is sent as a lower limit with
     * the MΩ unit.
     */
    protected JSONObject getRISOConf() {
        final JSONArray flags = new JSONArray();
        final String limit = m_adapter.getItem(3).key();
        final String time = m_adapter.getItem(4).key();

        flags.put("Riso500V");
        flags.put("RisoIEC");

        JSONObject test = getTests(flags, IecCompleteTest.Riso);

        try {
            test.put(PropertyName.CONFIG_LIMIT_LOWER, limit + " " + getParamKey(ParametersType.AddUnitLimit));
            test.put(PropertyName.CONFIG_TIME, time);
        } catch (JSONException e) { e.printStackTrace(); }

        GlobalTestConfigurationParser.setFreqAndNominalVoltage(test);

        return test;
    }

    /**
     * Uses the first IEC configuration unchanged except for what the two parser calls add. The
     * object is the entry held in m_tests, so those changes stay in it.
     */
    protected JSONObject getIECConf() {
        final List<JSONObject> iecConfs = m_tests.get(2).second;
        final JSONObject iecConf = iecConfs.get(0);

        GlobalTestConfigurationParser.setFreqAndNominalVoltage(iecConf);
        GlobalTestConfigurationParser.checkIfSwapLNisAcceptable(iecConf);

        return iecConf;
    }

    protected JSONObject getTests(final JSONArray flags, final IecCompleteTest test) {
        // Riso maps to index 1 and every other step maps to index 0, the Rpe list.
        final int index = (test.equals(IecCompleteTest.Riso)) ? 1 : 0;
        final List<JSONObject> iecConfs = m_tests.get(index).second;

        for(final JSONObject iecConf : iecConfs) {
            JSONArray flagsArray = null;
            try {
                flagsArray = iecConf.getJSONArray(PropertyName.CONFIG_FLAGS);
            } catch (JSONException e) { e.printStackTrace(); }

            if (flagsArray.equals(flags)) {
                return iecConf;
            }
        }

        // An empty object means no configuration carried the requested flags. The callers then add
        // only the limit, the time and what the parser adds.
        return new JSONObject();
    }

    /**
     * Wraps the single configuration for the given step in the MEASUREMENTS array and adds run
     * options. These options are automatic mode, the high-voltage warning preference, no
     * not-connected warning and the start delay. None returns an empty object without any options.
     */
    protected JSONObject getConfiguration(final IecCompleteTest test) {
        JSONObject configuration = new JSONObject();
        JSONArray tests = new JSONArray();

        switch(test) {
            case Rpe: {
                final JSONObject rpe = getRPEConf();
                tests.put(rpe);
                break;
            }
            case Riso: {
                final JSONObject riso = getRISOConf();
                tests.put(riso);
                break;
            }
            case IEC: {
                final JSONObject iec = getIECConf();
                tests.put(iec);
                break;
            }
            default: return new JSONObject();
        }

        try {
            configuration.put(MeasurementSettings.MEASUREMENTS, tests);
            configuration.put(MeasurementSettings.DO_IT_AUTOMATICALLY, true);
            configuration.put(MeasurementSettings.WARNING_ABOUT_HIGH_VOLTAGE , MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.HighVoltage, true));
            configuration.put(MeasurementSettings.WARNING_ABOUT_NOT_CONNECTED_DEVICE, false);

            final String delay = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.MeasureDelay, "0");
            // The delay preference is stored as text with "0" as its default and is sent as an
            // integer.
            configuration.put(MeasurementSettings.DELAYED_START_MEASUREMENT , Integer.parseInt(delay));
        } catch (JSONException e) { e.printStackTrace(); }

        return configuration;
    }

    /**
     * Creates the three result rows in the index order the other methods expect, each showing
     * "---" and not finished.
     */
    private void setTestData() {
        m_dataList = new ArrayList<Data>();

        m_dataList.add(new Data(IecCompleteTest.Rpe, "Rpe", "---", false));
        m_dataList.add(new Data(IecCompleteTest.Riso, "Riso", "---", false));
        m_dataList.add(new Data(IecCompleteTest.IEC, "IEC", "---", false));
    }

    /**
     * Takes the value stored under the key named by the frame's measureType. The text "0 " is
     * treated as no value and becomes empty. Only the Rpe and Riso rows are updated here; the IEC
     * row is set in setEndOfMeasurementView. A missing key returns early without touching the
     * display.
     */
    private void setResults(final JSONObject status) {
        if (m_testController == MeasureController.BeforeTest) {
            return;
        }

        JSONObject measurement;
        String measure = "";
        String value = "";

        try {
            measurement = status.getJSONObject(PropertyName.MEASUREMENT);
            measure = measurement.getString(PropertyName.MEASURE_TYPE);
            // For example, with measureType "rpe" and rpe "0.05 Ω", row 0 gets "0.05 Ω".
            value = (measurement.getString(measure).equals("0 ")) ? "" : measurement.getString(measure);
        } catch (JSONException e) { e.printStackTrace(); return; }

        String name = "";

        switch (m_currentTest) {
            case Rpe: {
                name = m_dataList.get(0).m_label;
                m_dataList.get(0).m_value = value;
                break;
            }
            case Riso: {
                name = m_dataList.get(1).m_label;
                m_dataList.get(1).m_value = value;
                break;
            }
        }

        // During IEC the headline is left alone and only the bottom panel is refreshed.
        if (m_currentTest != IecCompleteTest.IEC) {
            value = getValidatedValue(value, "---");
            name = (value.contains(">") || value.contains("<")) ? name : (name + " = ");
            name += value;
            m_mainValue.setText(name);
        }

        addAdditionInfo();
    }

    /**
     * Records the end of the current step once. On a Fail, the settings are unlocked and Save is
     * shown so the partial run can be kept. IEC always shows Save and fills its row from
     * getIECResult.
     */
    private void setEndOfMeasurementView(final MeasurementFrame measurement) {
        if (m_testController == MeasureController.BeforeTest) {
            return;
        }

        final List<EPAT8xMeasureResult> results = measurement.results();

        switch (m_currentTest) {
            case Rpe: {
                // A repeated end frame for a step already recorded skips straight to
                // checkIfAvailableNextTest.
                if (m_dataList.get(0).m_isFinished) break;

                m_progressBar.setVisibility(View.GONE);

                setEndTestView(measurement);

                if (results.contains(EPAT8xMeasureResult.Fail)) {
                    setEnabledHoldersInAdapter(true);
                    m_btnSave.button().setVisibility(View.VISIBLE);
                }

                m_dataList.get(0).m_isFinished = true;
                // The order of entries in m_testResults follows the order in which the steps
                // finish.
                m_testResults.add(getJsonObject(measurement));

                break;
            }
            case Riso: {
                if (m_dataList.get(1).m_isFinished) break;

                m_progressBar.setVisibility(View.GONE);

                setEndTestView(measurement);

                if (results.contains(EPAT8xMeasureResult.Fail)) {
                    setEnabledHoldersInAdapter(true);
                    m_btnSave.button().setVisibility(View.VISIBLE);
                }

                m_dataList.get(1).m_isFinished = true;
                m_testResults.add(getJsonObject(measurement));

                break;
            }
            case IEC: {
                if (m_dataList.get(2).m_isFinished) break;

                m_progressBar.setVisibility(View.GONE);
                setEndTestView(measurement);

                m_btnSave.button().setVisibility(View.VISIBLE);
                m_dataList.get(2).m_isFinished = true;
                m_dataList.get(2).m_value = getIECResult(results);

                addAdditionInfo();
                setEnabledHoldersInAdapter(true);

                m_testResults.add(getJsonObject(measurement));

                break;
            }
        }

        // This runs even when the step was already recorded. m_testIsSaved then stops a finished
        // sequence from starting again.
        checkIfAvailableNextTest(results, measurement);
    }

    /**
     * Converts the org.json status into a Gson JsonObject by serializing it to text and parsing
     * that text. The cast expects the text to be a JSON object.
     */
    public JsonObject getJsonObject(final MeasurementFrame measurement) {
        JSONObject status = measurement.getStatus();
        JsonParser parser = new JsonParser();

        JsonObject object = (JsonObject)parser.parse(status.toString());

        return object;
    }

    /**
     * Pass takes priority over everything else. On a Fail, each later check overwrites the earlier
     * one, so L/N swap beats short, short beats N open, and N open beats L open. For example,
     * [Fail, IecContL, IecLNInv] gives the L_N_SWAP text. A list with neither Pass nor Fail gives
     * an empty string.
     */
    String getIECResult(final List<EPAT8xMeasureResult> resultList) {
        String result = "";

        if (resultList.contains(EPAT8xMeasureResult.Pass)) {
            result = getResources().getString(R.string.L_N_OK);
        } else if (resultList.contains(EPAT8xMeasureResult.Fail)) {
            if (resultList.contains(EPAT8xMeasureResult.IecContL)) {
                result = getResources().getString(R.string.L_OPEN);
            }

            if (resultList.contains(EPAT8xMeasureResult.IecContN)) {
                result = getResources().getString(R.string.N_OPEN);
            }

            if (resultList.contains(EPAT8xMeasureResult.IecContLton)) {
                result = getResources().getString(R.string.L_N_SHORT);
            }

            if (resultList.contains(EPAT8xMeasureResult.IecLNInv)) {
                result = getResources().getString(R.string.L_N_SWAP);
            }
        }

        return result;
    }

    /**
     * A Pass on Rpe or Riso moves to the next step and starts it. Any other outcome, or the end of
     * IEC, closes the sequence. For example, if Rpe passes and Riso fails, m_testResults holds two
     * entries and IEC never runs.
     */
    private void checkIfAvailableNextTest(final List<EPAT8xMeasureResult> resultList, final MeasurementFrame measurement) {
        if (m_testIsSaved) {
            return;
        }

        if (resultList.contains(EPAT8xMeasureResult.Pass) && m_currentTest != IecCompleteTest.IEC) {
            if (m_currentTest == IecCompleteTest.Rpe) {
                m_currentTest = IecCompleteTest.Riso;
            } else if (m_currentTest == IecCompleteTest.Riso) {
                m_currentTest = IecCompleteTest.IEC;
                // IEC frames report no timed progress (isMeasureExecuted is false for them), so
                // the bar switches to indeterminate.
                m_progressBar.setIndeterminate(true);
                m_progressSeconds.setText("");
            }

            startTest();
        } else {
            m_testIsSaved = true;
        }
    }

    /**
     * Sends the configuration for m_currentTest and marks the run as started here, so its
     * end-of-measurement frame is handled.
     */
    private void startTest() {
        final RemoteCommand command = new RemoteCommand(EPAT8xCommand.StartMeasurement, getConfiguration(m_currentTest));
        MainActivity.ApplicationContext.getRemoteController().setCommand(command);
        setTestController(MeasureController.AfterStartPressed);
        m_progressSeconds.setText("");
        m_progressBar.setProgress(0);
    }

    /**
     * Rows 0 and 1 drop " = " when their value has a comparison sign, as mainValue does. Row 2
     * always shows it. Before any result, the panel reads "Rpe = ---", "Riso = ---" and "IEC =
     * ---".
     */
    private void addAdditionInfo() {
        String value = m_dataList.get(0).m_label;
        value = (m_dataList.get(0).m_value.contains(">") || m_dataList.get(0).m_value.contains("<")) ? value : (value + " = ");
        value += m_dataList.get(0).m_value;
        m_text0.setText(value);

        value = m_dataList.get(1).m_label;
        value = (m_dataList.get(1).m_value.contains(">") || m_dataList.get(1).m_value.contains("<")) ? value : (value + " = ");
        value += m_dataList.get(1).m_value;
        m_text1.setText(value);

        value = m_dataList.get(2).m_label;
        // An IEC Fail that matches none of the known reasons leaves an empty value, shown as "IEC
        // = ".
        value = value + " = " + m_dataList.get(2).m_value;
        m_text2.setText(value);
    }
}
