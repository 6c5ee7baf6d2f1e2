/*
 * Builds the high-voltage configuration directly from the user's settings rather than from
 * downloaded meter entries. It sets measure type HV, and copies the method, the time and the
 * current limit from the keys "method", "time" and "limitI".
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import org.json.JSONException;
import org.json.JSONObject;

public class HvConfiguration extends Configuration {

    public HvConfiguration(JSONObject config) {
        super();
        this.m_userConfig = config;
    }

    public JSONObject configuration(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(PropertyName.MEASURE_TYPE, EPAT8xMasureType.HV);

            //set method
            jsonObject.put(PropertyName.CONFIG_METHOD,m_userConfig.getString("method"));

            //set measure time
            jsonObject.put(PropertyName.CONFIG_TIME, m_userConfig.get("time"));

            //set current limit
            jsonObject.put(PropertyName.CONFIG_LIMIT, m_userConfig.get("limitI"));

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when any of those keys is missing.
        return null;
    }
}
