/*
 * Picks the clamp-current meter entry for an auto procedure. It then sets that entry's measure
 * time and upper limit from the user's "measureTime" and "limit" strings, each only when the value
 * lies inside the entry's own range.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import org.json.JSONException;
import org.json.JSONObject;

public class IClampConfiguration extends Configuration {

    public IClampConfiguration(JSONObject config) {
        super();
        this.m_userConfig = config;
        // Fetched once here; configuration() reuses this list and edits its entry in place.
        this.m_meterConfig = downloadConfiguration(EPAT8xMasureType.IClamp);
    }

    public JSONObject configuration(){
        try {
            if (m_meterConfig.isEmpty()) return null;

            // Gives null if the user settings name another measurement type.
            if (EPAT8xMasureType.valueOf(m_userConfig.getString(PropertyName.MEASURE_TYPE)) != EPAT8xMasureType.IClamp) return null;

            if (m_meterConfig.size() == 1)  {
                JSONObject jsonObject = m_meterConfig.get(0);

                //set measure time
                jsonObject = setTime(jsonObject, Integer.valueOf(m_userConfig.getString("measureTime")));

                jsonObject = setLimit(jsonObject, Double.valueOf(m_userConfig.getString("limit")), PropertyName.CONFIG_LIMIT_UPPER);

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
