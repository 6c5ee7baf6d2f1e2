/*
 * Returns the meter's single downloaded upWeld configuration with the user's limit set as its
 * upper bound; no search or measuring time is applied. It yields null when the meter offers no
 * entry or more than one, or when the type differs.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import org.json.JSONException;
import org.json.JSONObject;

public class UpWeldConfiguration extends Configuration {

    public UpWeldConfiguration(JSONObject config)
    {
        m_userConfig = config;
        m_meterConfig = downloadConfiguration(EPAT8xMasureType.upWeld);
    }

    @Override
    public JSONObject configuration() {

        try {
            if(!m_meterConfig.isEmpty() && EPAT8xMasureType.valueOf(m_userConfig.getString(PropertyName.MEASURE_TYPE)) == EPAT8xMasureType.upWeld) {
                // More than one downloaded entry is refused, because no search key chooses between
                // them.
                if(m_meterConfig.size() != 1) return null;
                JSONObject c1 = m_meterConfig.get(0);
                c1 = setLimit(c1, Double.valueOf(m_userConfig.getString("limit")), PropertyName.CONFIG_LIMIT_UPPER);
                return c1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
