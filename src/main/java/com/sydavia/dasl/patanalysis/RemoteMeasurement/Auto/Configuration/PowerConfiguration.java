/*
 * Builds the power-measurement configuration for the meter from the user's JSON settings. The
 * constructor downloads the meter's power configurations, and configuration() picks one of them,
 * optionally by the clamp flag, then sets the user's measuring time on it. Null is returned when
 * the list is empty, the measure type differs or a key is missing.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerConfiguration extends Configuration {

    public PowerConfiguration(JSONObject config)
    {
        m_userConfig = config;
        m_meterConfig = downloadConfiguration(EPAT8xMasureType.power);
    }

    @Override
    public JSONObject configuration() {

        try {
            if(!m_meterConfig.isEmpty()
                    && EPAT8xMasureType.valueOf(m_userConfig.getString(PropertyName.MEASURE_TYPE)) == EPAT8xMasureType.power) {

                List<String> find  = new ArrayList<>();
                // Only the exact text "true" adds the clamp flag; any other value leaves the
                // search list empty.
                if(m_userConfig.getString("clamp").equals("true")) {
                    find.add(EPAT8xMeasureFlags.Power_CLAMPS.toString());
                }

                List<JSONObject> config = searchConfig(find);
                // With no match, the first downloaded entry is passed through flagsNone and used
                // instead, so the size check below can still pass.
                if(config.size() == 0)
                {
                    JSONObject p = m_meterConfig.get(0);
                    JSONObject n3 = flagsNone(p);
                    config.add(n3);
                }
                if(config.size() != 1) return null;
                JSONObject c1 = config.get(0);
                JSONObject c2 = setTime(c1,Integer.valueOf(m_userConfig.getString("measureTime")));
                return c2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
