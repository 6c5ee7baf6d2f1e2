/*
 * Selects the insulation-resistance configuration matching the user's test voltage and measuring
 * method among those downloaded for riso. It then sets the measuring time and a lower limit from
 * the user's settings. Anything other than exactly one match gives null.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RisoConfiguration extends Configuration {

    public RisoConfiguration(JSONObject config)
    {
        m_userConfig = config;
        m_meterConfig = downloadConfiguration(EPAT8xMasureType.riso);
    }

    @Override
    public JSONObject configuration() {

        try {
            if(!m_meterConfig.isEmpty()
                    && EPAT8xMasureType.valueOf(m_userConfig.getString(PropertyName.MEASURE_TYPE)) == EPAT8xMasureType.riso) {

                List<String> find = new ArrayList<>();
                //voltage
                find.add(m_userConfig.getString(PropertyName.MEASURE_VOLTAGE));
                //measure method
                find.add(m_userConfig.getString(PropertyName.CONFIG_METHOD));

                List<JSONObject> config = searchConfig(find);
                // Zero matches and several matches both count as failure, so voltage and method
                // together must identify one entry.
                if(config.size() != 1) return null;
                JSONObject n1 = setTime(config.get(0),Integer.valueOf(m_userConfig.getString("measureTime")));
                // A non-numeric limit or measureTime raises NumberFormatException, which the
                // JSONException handler does not catch.
                JSONObject n2 = setLimit(n1, Double.valueOf(m_userConfig.getString("limit")), PropertyName.CONFIG_LIMIT_LOWER);
                return n2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
