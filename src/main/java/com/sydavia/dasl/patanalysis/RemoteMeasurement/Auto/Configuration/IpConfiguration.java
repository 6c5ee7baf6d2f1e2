/*
 * Chooses the ip meter entry whose flags exactly match the user's invert-LN and adapter choices,
 * and sets its measure time and upper limit. Unlike the idelta and it builders, the fallback for
 * no match keeps the requested flags by writing them onto the first downloaded entry.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IpConfiguration extends Configuration {

    public IpConfiguration(JSONObject config) {
        super();
        this.m_userConfig = config;
        this.m_meterConfig = downloadConfiguration(EPAT8xMasureType.ip);
    }

    public JSONObject configuration(){
        try {
            if (m_meterConfig.isEmpty()) return null;

            if (EPAT8xMasureType.valueOf(m_userConfig.getString(PropertyName.MEASURE_TYPE)) != EPAT8xMasureType.ip) return null;

            List<String> flagList = new ArrayList<>();

            //set invert LN
            if (m_userConfig.getString(PropertyName.MEASURE_LN_INVERT).equals("true")) flagList.add(EPAT8xMeasureFlags.Ileak_LN_INVERT.toString());

            //set using adapter
            if (m_userConfig.getString(PropertyName.CONFIG_METHOD).equals("adapter")) flagList.add(EPAT8xMeasureFlags.IPAdapter.toString());

            List<JSONObject> configList = searchConfig(flagList);

            if (configList.size() == 0){
                // Example: method "adapter" with no inversion gives a list holding only the
                // IPAdapter flag. If no entry has exactly that flag, the first entry gets it as
                // its only flag; an empty list gives ["None"].
                configList.add(addFlags(m_meterConfig.get(0), flagList));
            }

            if (configList.size() == 1)  {
                JSONObject jsonObject = configList.get(0);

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
