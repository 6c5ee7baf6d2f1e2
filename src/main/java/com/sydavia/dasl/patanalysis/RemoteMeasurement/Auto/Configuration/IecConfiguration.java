/*
 * Returns the single downloaded iec meter entry as it is, applying no user time or limit. It only
 * checks that the user settings also name iec.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import org.json.JSONException;
import org.json.JSONObject;

public class IecConfiguration extends Configuration {

    public IecConfiguration(JSONObject config) {
        super();
        this.m_userConfig = config;
        this.m_meterConfig = downloadConfiguration(EPAT8xMasureType.iec);
    }

    public JSONObject configuration(){
        try {
            if (m_meterConfig.isEmpty()) return null;

            if (EPAT8xMasureType.valueOf(m_userConfig.getString(PropertyName.MEASURE_TYPE)) != EPAT8xMasureType.iec) return null;

            if (m_meterConfig.size() == 1)  {

                // The returned object is the same instance held in m_meterConfig, so any edits to
                // it change that list's entry too.
                return m_meterConfig.get(0);
            }
            //if there are multiple objects there is no default setting. so skip this procedure
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
