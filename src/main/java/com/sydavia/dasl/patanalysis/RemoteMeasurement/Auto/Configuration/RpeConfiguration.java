/*
 * Chooses the protective-earth resistance configuration by the user's test current and method,
 * adding the IEC flag to the search when PRCD-S is chosen. The single match gets the measuring
 * time and an upper limit. Every failure path ends in null.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RpeConfiguration extends Configuration {

    public RpeConfiguration(JSONObject config)
    {
        m_userConfig = config;
        m_meterConfig = downloadConfiguration(EPAT8xMasureType.rpe);
    }

    @Override
    public JSONObject configuration() {
        // Stays null, so it is what gets returned when the type check fails or a JSON error is
        // caught.
        JSONObject p1 = null;
        try {
            if(!m_meterConfig.isEmpty()
                    && EPAT8xMasureType.valueOf(m_userConfig.getString(PropertyName.MEASURE_TYPE)) == EPAT8xMasureType.rpe) {
                // Copied into an ArrayList because the list from Arrays.asList cannot grow, and
                // the IEC flag may be appended below.
                List<String> find = new ArrayList<>(Arrays.asList(m_userConfig.getString("current"),m_userConfig.getString("method")));
                if(find.contains(EPAT8xMeasureFlags.RpePrcdS.toString()))
                {
                    //PRCD-S is searched together with the IEC flag
                    find.add(EPAT8xMeasureFlags.RpeIEC.toString());
                }
                List<JSONObject> config = searchConfig(find);
                if(config.size() != 1) return null;
                JSONObject n1 = setTime(config.get(0),Integer.valueOf(m_userConfig.getString("measureTime")));
                // An upper bound here, unlike the riso types, which set a lower one.
                JSONObject n2 = setLimit(n1, Double.valueOf(m_userConfig.getString("limit")), PropertyName.CONFIG_LIMIT_UPPER);
                return n2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p1;
    }
}
