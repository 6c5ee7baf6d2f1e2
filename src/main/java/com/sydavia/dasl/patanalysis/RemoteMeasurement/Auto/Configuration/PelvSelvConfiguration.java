/*
 * Picks the single PelvSelv meter entry and sets its measure time and both its lower and upper
 * limit from the user's settings. The user keys for the limits are the same PropertyName constants
 * as the entry keys they overwrite.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import org.json.JSONException;
import org.json.JSONObject;

public class PelvSelvConfiguration extends Configuration {

    public PelvSelvConfiguration(JSONObject config) {
        super();
        this.m_userConfig = config;
        this.m_meterConfig = downloadConfiguration(EPAT8xMasureType.PelvSelv);
    }

    public JSONObject configuration(){
        try {
            if (m_meterConfig.isEmpty()) return null;

            if (EPAT8xMasureType.valueOf(m_userConfig.getString(PropertyName.MEASURE_TYPE)) != EPAT8xMasureType.PelvSelv) return null;

            if (m_meterConfig.size() == 1)  {
                JSONObject jsonObject = m_meterConfig.get(0);

                //set measure time
                jsonObject = setTime(jsonObject, Integer.valueOf(m_userConfig.getString("measureTime")));

                // Both limits are checked against the same entry range, CONFIG_LIMIT_MIN to
                // CONFIG_LIMIT_MAX. Each is written or skipped on its own, so one may change while
                // the other keeps the entry's value.
                jsonObject = setLimit(jsonObject, Double.valueOf(m_userConfig.getString(PropertyName.CONFIG_LIMIT_LOWER)), PropertyName.CONFIG_LIMIT_LOWER);

                jsonObject = setLimit(jsonObject, Double.valueOf(m_userConfig.getString(PropertyName.CONFIG_LIMIT_UPPER)), PropertyName.CONFIG_LIMIT_UPPER);

                return jsonObject;
            }
            //if there are multiple objects there is no default setting. so skip this procedure
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
