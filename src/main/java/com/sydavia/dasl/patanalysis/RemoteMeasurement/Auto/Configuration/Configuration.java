/*
 * Base for the builders that turn one auto-procedure step (the user's settings) into one meter
 * configuration JSON object. A subclass constructor stores the settings in m_userConfig and
 * usually fills m_meterConfig through downloadConfiguration. Its configuration() then picks an
 * entry, using searchConfig when flags matter, and adjusts it through setTime, setLimit, flagsNone
 * or addFlags. Those helpers edit the given object in place and return the same reference, so
 * entries held in m_meterConfig change as well. Each helper catches JSONException itself and
 * prints it.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Configuration {

    /**
     * Builds the meter JSON for one measurement; the shown subclasses return null when no single
     * entry fits or a required key is missing.
     */
    public abstract JSONObject configuration();

    //=== variables ===============================================================================
    protected JSONObject m_userConfig;
    /**
     * Holds the remote controller's entries whose measureType equals the subclass's type.
     * Subclasses fill it in the constructor; HvConfiguration leaves it null.
     */
    protected List<JSONObject> m_meterConfig;
    private ValueParser m_valueParser = new ValueParser();

    //=== protected methods =======================================================================
    protected List<JSONObject> downloadConfiguration(EPAT8xMasureType type){
        List<JSONObject> configList = new ArrayList<>();

        JSONArray meterConfigJsonArray = MainActivity.ApplicationContext.getRemoteController().meterConfiguration();
        for (int i = 0; i < meterConfigJsonArray.length(); i++){
            try {
                JSONObject jsonObject = meterConfigJsonArray.getJSONObject(i);
                // A name that matches no constant makes valueOf throw IllegalArgumentException,
                // which is caught below, so that entry is skipped just like one without a
                // measureType key.
                EPAT8xMasureType jsonMeasureType = EPAT8xMasureType.valueOf(jsonObject.getString("measureType"));
                if (jsonMeasureType == type){
                    configList.add(jsonObject);
                }
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return configList;
    }

    protected List<JSONObject> searchConfig(List<String> list){
        List<JSONObject> jsonObjectList = new ArrayList<>();

        // An empty request matches nothing, which sends callers to their fallback on the first
        // meter entry.
        if (list.size() == 0) return jsonObjectList;

        for (JSONObject config: m_meterConfig){
            try {
                String config_string = config.getJSONArray(PropertyName.FLAGS).toString();
                boolean contains = true;
                for (String s: list){
                    // Looks for each flag as a quoted token in the array's JSON text, so A is not
                    // found inside "AB". Example: list [A, B] against flags ["B","A"] passes here
                    // and, with both counts 2, is added, while flags ["A","B","C"] fails the count
                    // test below.
                    contains = contains && config_string.contains("\"".concat(s).concat("\""));
                }
                if (contains && list.size() == config.getJSONArray(PropertyName.FLAGS).length()){
                    jsonObjectList.add(config);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObjectList;
    }

    protected JSONObject setTime(JSONObject jsonObject, int measureTime){
        try {
            int min = Integer.valueOf(jsonObject.getString("timeMIN"));
            int max = Integer.valueOf(jsonObject.getString("timeMax"));
            // Both bounds are inclusive. Example: with timeMIN "1" and timeMax "60", 30 is stored
            // as "30", while 90 leaves the existing time untouched.
            if (min <= measureTime && max >= measureTime){
                jsonObject.remove(PropertyName.CONFIG_TIME);
                jsonObject.put(PropertyName.CONFIG_TIME, String.valueOf(measureTime));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected JSONObject setLimit(JSONObject jsonObject, double limitValue, String limitName){
        try {
            double max = m_valueParser.toValueWithoutUnit(jsonObject.getString(PropertyName.CONFIG_LIMIT_MAX));
            double min = m_valueParser.toValueWithoutUnit(jsonObject.getString(PropertyName.CONFIG_LIMIT_MIN));

            // Means min <= limitValue <= max, both bounds inclusive. The old value under limitName
            // is passed to the parser as the unit, so the new text is formed with that entry's
            // unit. Outside the range the old value stays.
            if (!(min > limitValue || limitValue > max)){
                String limitUnit = jsonObject.getString(limitName);
                jsonObject.remove(limitName);
                jsonObject.put(limitName, m_valueParser.toString(limitValue, limitUnit));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected JSONObject  flagsNone(JSONObject jsonObject){
        try {
            jsonObject.remove(PropertyName.CONFIG_FLAGS);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("None");
            jsonObject.put(PropertyName.CONFIG_FLAGS, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected JSONObject addFlags(JSONObject jsonObject, List<String> flagList){
        try {
            jsonObject.remove(PropertyName.CONFIG_FLAGS);
            JSONArray jsonArray = new JSONArray();
            for (String s: flagList){
                jsonArray.put(s);
            }
            // An empty list still yields ["None"], the same result as flagsNone.
            if (jsonArray.length() == 0) jsonArray.put("None");
            jsonObject.put(PropertyName.CONFIG_FLAGS, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
