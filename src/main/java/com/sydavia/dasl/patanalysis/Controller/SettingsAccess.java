/*
 * Wraps the app's default SharedPreferences, reading and writing String, int and Boolean values
 * keyed by the name of a Property.Settings constant.
 */
package com.sydavia.dasl.patanalysis.Controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsAccess {
    private SharedPreferences pref;

    public SettingsAccess(Context context){
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setPreferences (Property.Settings settingPoint, String value){
        // commit writes synchronously on the calling thread, and its success result is dropped.
        pref.edit().putString(settingPoint.toString(), value).commit();
    }

    public void setPreferences (Property.Settings settingPoint, int value){
        pref.edit().putInt(settingPoint.toString(), value).commit();
    }

    /**
     * A null Boolean is unboxed for putBoolean and throws; a null default passed to the Boolean
     * getter throws the same way.
     */
    public void setPreferences (Property.Settings settingPoint, Boolean value){
        pref.edit().putBoolean(settingPoint.toString(), value).commit();
    }

    /**
     * Reading a key with a getter whose type differs from the stored type throws
     * ClassCastException.
     */
    public String getPreferences (Property.Settings settingPoint, String defaultValue){
        return pref.getString(settingPoint.toString(), defaultValue);
    }

    public int getPreferences (Property.Settings settingPoint, int defaultValue){
        return pref.getInt(settingPoint.toString(), defaultValue);
    }

    public Boolean getPreferences (Property.Settings settingPoint, Boolean defaultValue){
        return pref.getBoolean(settingPoint.toString(), defaultValue);
    }
}
