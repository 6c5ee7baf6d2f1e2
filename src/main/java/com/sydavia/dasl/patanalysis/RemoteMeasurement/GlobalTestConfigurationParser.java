/*
 * Static helpers that edit a measurement configuration JSON tree in place, adding flag strings
 * chosen from app settings. setFreqAndNominalVoltage appends frequency and mains voltage flags to
 * the global flag array, checkIfSwapLNisAcceptable appends IecInvFail to the test flag array, and
 * arrayContainsFlag is the string search both use to find a "None" entry. A "None" entry makes
 * either method replace the existing array with an empty one before adding flags.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureGlobalFlags;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalTestConfigurationParser {
    /**
     * Returns without changes when the tree has no global flag array; unlike
     * checkIfSwapLNisAcceptable, it never creates one.
     */
    public static void setFreqAndNominalVoltage(JSONObject jsonTree){
        JSONArray globalFlags = jsonTree.optJSONArray(PropertyName.CONFIG_GLOBAL_FLAGS);
        if(globalFlags == null) return;
        // A "None" entry is dropped by starting from an empty array, so the flags added below
        // stand alone.
        if(arrayContainsFlag(globalFlags, "None")) {
            globalFlags = new JSONArray(new ArrayList<>());
        }

        String freq = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.Frequency, "50");
        // A frequency of "60" adds Freq60H. Any other value, the default "50" (as the Measure
        // settings screen shows it) among them, adds no frequency flag.
        if(freq.equals("60")) globalFlags.put(EPAT8xMeasureGlobalFlags.Freq60H.toString());

        String nominalVoltage = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.NominalVoltage, "230");
        // Only these four values add a flag, at most one of them; with no saved setting the
        // default "230" adds Mains230V.
        if(nominalVoltage.equals("110")) globalFlags.put(EPAT8xMeasureGlobalFlags.Mains110V.toString());
        if(nominalVoltage.equals("220")) globalFlags.put(EPAT8xMeasureGlobalFlags.Mains220V.toString());
        if(nominalVoltage.equals("230")) globalFlags.put(EPAT8xMeasureGlobalFlags.Mains230V.toString());
        if(nominalVoltage.equals("240")) globalFlags.put(EPAT8xMeasureGlobalFlags.Mains240V.toString());
        // Storing under the same key is needed when the array was replaced above; flags are
        // appended without a duplicate check, so running this twice on one tree adds them twice.
        try {
            jsonTree.put(PropertyName.CONFIG_GLOBAL_FLAGS, globalFlags);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact, case-sensitive match, and a null array gives false; the catch sits outside the loop,
     * so an element getString can't read ends the search with false even if a later element
     * matches.
     */
    public static Boolean arrayContainsFlag(JSONArray globalFlags, String newFlag){
        if(globalFlags == null) return false;
        try {
            for (int i = 0; i < globalFlags.length(); i++) {
                String flag = globalFlags.getString(i);
                if (flag.equals(newFlag)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void checkIfSwapLNisAcceptable(JSONObject jsonTree){
        // Defaults to true, so with no saved setting the flag is added.
        Boolean AllowLNInv = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.AllowLNInv, true);
        if(AllowLNInv == false)
            return;
        // Reads the per-test array under CONFIG_FLAGS, not the global flags, and a missing array
        // is created here instead of returning.
        JSONArray globalFlags = jsonTree.optJSONArray(PropertyName.CONFIG_FLAGS);
        if(globalFlags == null || arrayContainsFlag(globalFlags, "None")) {
            globalFlags = new JSONArray();
        }
        globalFlags.put(EPAT8xMeasureFlags.IecInvFail.toString());
        try {
            jsonTree.put(PropertyName.CONFIG_FLAGS, globalFlags);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
