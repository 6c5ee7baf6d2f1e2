/*
 * Picks the ipe meter entry that matches the user's invert-LN, clamp and PRCD options exactly, or
 * falls back to the first downloaded entry with its flags set to ["None"]. The chosen entry then
 * gets its measure time and upper limit. Ambiguous results return null through the jsonObject null
 * check.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IpeConfiguration extends Configuration {

    public IpeConfiguration(JSONObject config) {
        super();
        this.m_userConfig = config;
        this.m_meterConfig = downloadConfiguration(EPAT8xMasureType.ipe);
    }

    public JSONObject configuration(){
        try {
            if (m_meterConfig.isEmpty()) return null;

            if (EPAT8xMasureType.valueOf(m_userConfig.getString(PropertyName.MEASURE_TYPE)) != EPAT8xMasureType.ipe) return null;

            // Flag order does not matter, since searchConfig tests each flag by containment and
            // compares only the counts.
            List<String> flagList = new ArrayList<>();

            //set invert LN
            if (m_userConfig.getString("invertLN").equals("true")) flagList.add(EPAT8xMeasureFlags.Ileak_LN_INVERT.toString());

            //set using clamps
            if (m_userConfig.getString("clamp").equals("true")) flagList.add(EPAT8xMeasureFlags.Ileak_CLAMPS.toString());

            //set PRCD method
            if (m_userConfig.getString(PropertyName.CONFIG_METHOD).equals(PropertyName.PRCD_METHOD)) flagList.add(EPAT8xMeasureFlags.Ileak_PRCD.toString());

            List<JSONObject> configList = searchConfig(flagList);

            JSONObject jsonObject = null;
            if (configList.size() == 0){
                jsonObject = flagsNone(m_meterConfig.get(0));
            }

            if (configList.size() == 1)  {
                jsonObject = configList.get(0);
            }

            // Only reached when searchConfig found two or more exact matches; the zero and one
            // cases both set jsonObject above.
            if(jsonObject == null) return null;

            //set measure time
            jsonObject = setTime(jsonObject, Integer.valueOf(m_userConfig.getString("measureTime")));

            jsonObject = setLimit(jsonObject, Double.valueOf(m_userConfig.getString("limit")), PropertyName.CONFIG_LIMIT_UPPER);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
