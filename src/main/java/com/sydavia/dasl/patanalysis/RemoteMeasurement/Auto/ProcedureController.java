/*
 * Runs an automatic test procedure held as JSON. setProcedure stores the procedure and its
 * "TestsList", then startProcedure either opens the visual test view for the first VisualTest
 * entry or, when there is none, goes straight to confirmVisualTest. confirmVisualTest gathers user
 * preferences, the visual test outcome and the MultiBox flag, and sends a StartMeasurement remote
 * command with configurations built from the test list. measurementChange then opens the view for
 * each measurement type the meter reports. One shared instance holds the procedure, the progress
 * counters and the auto-test flag, while the static helpers turn RCD config JSON into short phase,
 * current, shape and type labels.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.MeasurementSettings;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteCommand;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration.Configuration;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration.MeasureConfigurationController;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.GlobalTestConfigurationParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcedureController {
    /**
     * Created lazily by instance(). clearProcedure sets it back to null, so the next instance()
     * call builds a fresh controller with the default counters.
     */
    private static ProcedureController m_instance;
    private JSONArray m_tests;
    private JSONObject m_procedure;
    /**
     * Starts at 1. Each increaseAutoProcedureIndex call moves it up by one until it reaches
     * geNbOfProcedures().
     */
    int m_currentIndex = 1;
    /**
     * Returned by increaseAutoProcedureIndex once the index can no longer advance. No method of
     * this class assigns it, so that return is 0 unless another class sets it.
     */
    int m_nbOfAutoprocedure = 0;
    int m_multiBoxCount = 1;
    private Boolean m_isAutoTest = false;

    private String m_autoProcShortName = "";

    public static ProcedureController instance(){
        if(m_instance == null){
            m_instance = new ProcedureController();
        }
        return m_instance;
    }

    /**
     * Only the static reference is dropped. A caller that still holds the old object keeps seeing
     * its procedure and counters.
     */
    public void clearProcedure(){
        m_instance = null;
    }

    public ProcedureController(){
    }

    /**
     * If "TestsList" is missing, the exception is printed and m_tests keeps its earlier value,
     * which is null on a fresh instance. startProcedure still runs in that case.
     */
    public void setProcedure(JSONObject procedure){
        m_procedure = procedure;
        try {
            m_tests = m_procedure.getJSONArray("TestsList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Storing a procedure starts it at once, so the procedure must be complete before this
        // call.
        startProcedure();
    }

    public boolean isMultibox(){
        try {
            // getString gives the text form of a boolean stored by setMultibox, and
            // Boolean.valueOf turns "true" in any letter case into true. Any other text gives
            // false, and a missing key takes the catch path and also returns false.
            return Boolean.valueOf(m_procedure.getString("MultiBox"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With null data, as when there was no visual test, the flag from the procedure JSON is left
     * as it is.
     */
    private void setMultibox(JSONObject data){
        if(data == null){
            return;
        }

        // The old value is removed first. If data has no "MultiBox", getBoolean then throws, the
        // key stays absent, and isMultibox returns false from then on.
        m_procedure.remove("MultiBox");
        try {
            m_procedure.put("MultiBox",data.getBoolean("MultiBox"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * data is the visual test screen's settings, or null when the procedure has no visual test.
     * With null, the visual result stays true and no VISUAL_TEST parameter is sent.
     */
    public void confirmVisualTest(JSONObject data){
        Boolean visualTestResult = true;
        JSONObject parameters = new JSONObject();

        try {
            parameters.put(MeasurementSettings.WARNING_ABOUT_HIGH_VOLTAGE, MainActivity.ApplicationContext
                    .getSettings().getPreferences(Property.Settings.HighVoltage, true));
            parameters.put(MeasurementSettings.WARNING_ABOUT_NOT_CONNECTED_DEVICE, MainActivity.ApplicationContext
                    .getSettings().getPreferences(Property.Settings.SwitchedOffAppliance, true));
            // MeasureDelay is stored as text with default "0". Text that is not a number raises a
            // NumberFormatException, which the JSONException handler below does not catch.
            parameters.put(MeasurementSettings.DELAYED_START_MEASUREMENT, Integer.parseInt(MainActivity.ApplicationContext
                    .getSettings().getPreferences(Property.Settings.MeasureDelay, "0")));

            if (data != null) {
                // The visual test counts as failed when its measureResults contain the "Fail"
                // flag. For example, ["Fail"] gives false, while an array without "Fail" gives
                // true.
                visualTestResult = GlobalTestConfigurationParser.arrayContainsFlag(data.getJSONObject("testParameters").getJSONArray("measureResults"), "Fail") ? false : true;
                parameters.put(MeasurementSettings.VISUAL_TEST,data.getJSONObject("testParameters"));
            }
            // This must run before the isMultibox calls below, so that they see the flag chosen on
            // the visual test screen and not the procedure's original value.
            setMultibox(data);

            parameters.put(MeasurementSettings.MULTIBOX, isMultibox());
            // In multibox mode, automatic measurement is forced off whatever the
            // AutomaticalyMeasure preference says.
            parameters.put(MeasurementSettings.DO_IT_AUTOMATICALLY, isMultibox() ? false :
                    MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.AutomaticalyMeasure,false));
            parameters.put(MeasurementSettings.MEASUREMENTS,measurements());

            MainActivity.ApplicationContext.getRemoteController()
                    .setCommand(new RemoteCommand(EPAT8xCommand.StartMeasurement,parameters));

            // After a failed visual test the start command has already been sent; the summary view
            // opens 1000 ms later. new Handler() binds to the calling thread's looper, so this
            // call needs a thread that has one.
            if(visualTestResult == false){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        MainActivity.ApplicationContext.changeView(EViewId.SummaryView,null);
                    }
                }, 1000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one configuration per test entry. Entries that yield null or throw are skipped, so
     * the array can be shorter than m_tests. It is rebuilt from scratch on every call.
     */
    private JSONArray measurements(){
        JSONArray procedures = new JSONArray();

        for (int i = 0 ;i<m_tests.length(); ++i) {
            try {
                Configuration configuration = MeasureConfigurationController
                        .generateConfigurationFromAutoProcedure(m_tests.getJSONObject(i));
                if(configuration != null) {
                    procedures.put(configuration.configuration());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return procedures;
    }

    /**
     * Uses the first VisualTest entry. Its settings travel to the view as a JSON string under the
     * "settings" key.
     */
    private void startProcedure(){
        JSONObject testParameters = visualTest();

        if(testParameters == null){
            confirmVisualTest(null);
            return;
        }

        JSONObject data = generateVisualSettings(testParameters);

        Bundle bundle = new Bundle();
        bundle.putString("settings",data.toString());

        MainActivity.ApplicationContext.changeView(EViewId.VisualTest,bundle);
    }

    /**
     * get throws at the first missing key, and the keys after it are not copied. For example, with
     * no "Name" the result holds only testParameters and ShortName.
     */
    public JSONObject generateVisualSettings(JSONObject testParameters){
        JSONObject data = new JSONObject();
        try {
            data.put("testParameters",testParameters);
            data.put("ShortName",m_procedure.get("ShortName"));
            data.put("Name",m_procedure.get("Name"));
            data.put("MultiBox",m_procedure.get("MultiBox"));
            data.put("Description",m_procedure.get("Description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * With null data the type stays none and the bundle stays null, so the default branch only
     * logs. If MEASURE_TYPE is missing, the type also stays none, but the bundle is still built. A
     * type string that names no enum constant makes valueOf throw an IllegalArgumentException,
     * which this catch does not handle.
     */
    public void measurementChange(JSONObject data){

        EPAT8xMasureType measurementType = EPAT8xMasureType.none;
        try {
            if(data != null) {
                String str = data.getString(PropertyName.MEASURE_TYPE);
                measurementType = EPAT8xMasureType.valueOf(str);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = null;
        if(data != null){
            bundle = new Bundle();
            bundle.putString("config", data.toString());
        }

        // Each measurement type opens its own auto-measurement view with the same bundle. Types
        // not listed here, such as none or VisualTest, only log.
        switch (measurementType){
            case upWeld:
                MainActivity.ApplicationContext.changeView(EViewId.upWeldAutoMeasurement,bundle);
                break;

            case rpe:
                MainActivity.ApplicationContext.changeView(EViewId.RpeAutoMeasurement,bundle);
                break;

            case urWeld:
                MainActivity.ApplicationContext.changeView(EViewId.urWeldAutoMeasurement,bundle);
                break;

            case riso:
                MainActivity.ApplicationContext.changeView(EViewId.RisoAutoMeasurement,bundle);
                break;

            case isub:
                MainActivity.ApplicationContext.changeView(EViewId.IsubAutoMeasurement,bundle);
                break;

            case power:
                MainActivity.ApplicationContext.changeView(EViewId.PowerAutoMeasurement,bundle);
                break;

            case idelta:
                MainActivity.ApplicationContext.changeView(EViewId.IdeltaAutoMeasurement,bundle);
                break;

            case it:
                MainActivity.ApplicationContext.changeView(EViewId.ItAutoMeasurement,bundle);
                break;

            case IClamp:
                MainActivity.ApplicationContext.changeView(EViewId.IclampAutoMeasurement,bundle);
                break;

            case il:
                MainActivity.ApplicationContext.changeView(EViewId.ilAutoMeasurement,bundle);
                break;

            case ip:
                MainActivity.ApplicationContext.changeView(EViewId.ipAutoMeasurement,bundle);
                break;

            case iec:
                MainActivity.ApplicationContext.changeView(EViewId.iecAutoMeasurement,bundle);
                break;

            case ipe:
                MainActivity.ApplicationContext.changeView(EViewId.ipeAutoMeasurement,bundle);
                break;

            case rcd:
                MainActivity.ApplicationContext.changeView(EViewId.rcdAutoMeasurement,bundle);
                break;

            case prcd:
                MainActivity.ApplicationContext.changeView(EViewId.prcdAutoMeasurement,bundle);
                break;

            case RisoWelderPEW:
                MainActivity.ApplicationContext.changeView(EViewId.risoWelderPEWAutoMeasurement,bundle);
                break;

            case RisoWelderLNW:
                MainActivity.ApplicationContext.changeView(EViewId.risoWelderLNWAutoMeasurement,bundle);
                break;

            case PelvSelv:
                MainActivity.ApplicationContext.changeView(EViewId.pelvSelvAutoMeasurement,bundle);
                break;

            default:
                Log.e("measurementChange", "DEFAULT");
                break;
        }
    }

    /**
     * Returns the first entry whose type is VisualTest. An entry without a type is skipped through
     * the catch, but a type name that is not an enum constant throws out of the loop.
     */
    private JSONObject visualTest(){
        for (int i = 0 ;i<m_tests.length(); ++i){
            try {
                JSONObject test = m_tests.getJSONObject(i);
                EPAT8xMasureType measurementType = EPAT8xMasureType.valueOf(test.getString(PropertyName.MEASURE_TYPE));
                if(measurementType == EPAT8xMasureType.VisualTest) {
                    return test;
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Checks run in a fixed order: manual first, then multibox, then automatic measuring. For
     * example, an auto test with MultiBox false and AutomaticalyMeasure true gives
     * AutoAutomatically, while MultiBox true with UnlockMultiBox false gives AutoMultiBox whatever
     * the measure preference is.
     */
    public TestType getTestType(){
        if(getIsAutoTest() == false){
            return TestType.Manual;
        }
        boolean isMultiBox = isMultibox();
        boolean isUnlockMultiBox = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.UnlockMultiBox, false);
        boolean isAutoMeasure = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.AutomaticalyMeasure, false);

        if(isMultiBox) {
            if (isUnlockMultiBox) {
                return TestType.AutoMultiBoxUnlock;
            }
            return TestType.AutoMultiBox;
        }

        if(isAutoMeasure) {
            return TestType.AutoAutomatically;
        }
        return TestType.AutoNormal;
    }

    /**
     * The result is unboxed when compared in getTestType, so a null passed to setIsAutoTest makes
     * that comparison throw a NullPointerException.
     */
    private Boolean getIsAutoTest() {
        return m_isAutoTest;
    }

    public void setIsAutoTest(Boolean m_isAutoTest) {
        this.m_isAutoTest = m_isAutoTest;
    }

    public int getCurrentIndex() {

        return m_currentIndex;
    }

    public void setCurrentIndex(int m_currentIndex) {
        this.m_currentIndex = m_currentIndex;
    }

    /**
     * The limit is the configuration count plus one. With 3 configurations the limit is 4, so
     * calls take the index 1→2→3→4. The next call finds 4 < 4 false, leaves the index at 4 and
     * returns m_nbOfAutoprocedure.
     */
    public int increaseAutoProcedureIndex()
    {
        int currentAutoprocedure = m_nbOfAutoprocedure;
        if(m_currentIndex < measurements().length() + 1)
        {
            currentAutoprocedure = m_currentIndex + 1;
            m_currentIndex = currentAutoprocedure;
        }
        return currentAutoprocedure;
    }

    /**
     * Matches the upper bound in increaseAutoProcedureIndex. Every call regenerates all
     * configurations to count them.
     */
    public int geNbOfProcedures(){
        return measurements().length() + 1;
    }

    public int getMultiBoxCount() {
        return m_multiBoxCount;
    }

    public void setMultiBoxCount(int m_multiBoxCount) {
        this.m_multiBoxCount = m_multiBoxCount;
    }

    /**
     * Has no upper bound. Only setMultiBoxCount brings the count back down.
     */
    void increaseMultiBoxIndex(){
        m_multiBoxCount++;
    }

    /**
     * Returns "" when no procedure is set or the procedure has no "ShortName".
     */
    public String getAutoProcShortName(){
        if(m_procedure==null){return "";}
        return m_procedure.optString("ShortName", "");
    }

    /**
     * Exactly two entries give "+-" whatever they contain. Otherwise the negative flag is checked
     * last and wins, and an array with neither flag keeps "-". The phase array must be present,
     * because length() is called on the result of optJSONArray.
     */
    public static String getPhaseFromConfig(JSONObject configJSON) {
        String phase = "-";

        JSONArray phaseArray = configJSON.optJSONArray(PropertyName.CONFIG_RCD_PHASE);

        if(phaseArray.length() == 2){
            phase = "+-";
        } else {
            if (GlobalTestConfigurationParser.arrayContainsFlag(phaseArray, PropertyName.CONFIG_RCD_PHASE_VALUE_POSITIVE)) {
                phase = "+";
            }
            if (GlobalTestConfigurationParser.arrayContainsFlag(phaseArray, PropertyName.CONFIG_RCD_PHASE_VALUE_NEGATIVE)) {
                phase = "-";
            }
        }
        return phase;
    }

    /**
     * optString returns "" for a missing key, which matches no flag, so the result falls back to
     * "10".
     */
    public static String getCurrentFromConfig(JSONObject configJSON) {

        String idn = configJSON.optString(PropertyName.CONFIG_RCD_IDN);
        String current = "10";
        if(idn.equals(EPAT8xMeasureFlags.Prcd10mA.toString())){
            current = "10";
        }
        if(idn.equals(EPAT8xMeasureFlags.Prcd15mA.toString())){
            current = "15";
        }
        if(idn.equals(EPAT8xMeasureFlags.Prcd30mA.toString())){
            current = "30";
        }
        return current;
    }

    /**
     * Labels are added in a fixed order, not in array order. For example, flags PrcdM1 and PrcdIA
     * give "Iax1", and an array with none of these flags gives "".
     */
    public static String getShapeFromConfig(JSONObject configJSON) {
        String shape = "";

        JSONArray shapeArray = configJSON.optJSONArray(PropertyName.CONFIG_RCD_SHAPE);

        if (GlobalTestConfigurationParser.arrayContainsFlag(shapeArray, EPAT8xMeasureFlags.PrcdIA.toString())) {
            shape += "" + "Ia";
        }
        if (GlobalTestConfigurationParser.arrayContainsFlag(shapeArray, EPAT8xMeasureFlags.PrcdM05.toString())) {
            shape += "x05";
        }
        if (GlobalTestConfigurationParser.arrayContainsFlag(shapeArray, EPAT8xMeasureFlags.PrcdM1.toString())) {
            shape += "x1";
        }
        if (GlobalTestConfigurationParser.arrayContainsFlag(shapeArray, EPAT8xMeasureFlags.PrcdM2.toString())) {
            shape += "x2";
        }
        if (GlobalTestConfigurationParser.arrayContainsFlag(shapeArray, EPAT8xMeasureFlags.PrcdM5.toString())) {
            shape += "x5";
        }

        return shape;
    }

    /**
     * Only PrcdAC_Hi gives "k". Prcd, any other value and a missing key all give "o".
     */
    public static String getRCDTypeFromConfig(JSONObject configJSON) {
        String fuseType = configJSON.optString(PropertyName.CONFIG_RCD_FUSETYPE);
        String RCDType = "o";
        if(fuseType.equals(EPAT8xMeasureFlags.Prcd.toString()))
        {
            RCDType = "o";
        }
        if(fuseType.equals(EPAT8xMeasureFlags.PrcdAC_Hi.toString()))
        {
            RCDType = "k";
        }
        return RCDType;
    }
}
