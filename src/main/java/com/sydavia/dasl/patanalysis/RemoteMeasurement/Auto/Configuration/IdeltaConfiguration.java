/*
 * Selects the idelta meter entry whose flags exactly match the user's clamp, invert-LN and PRCD
 * choices, then sets its measure time and upper limit. When no entry matches, the first downloaded
 * entry is used with its flags forced to ["None"], so the requested options are dropped.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeltaConfiguration extends Configuration {

    public IdeltaConfiguration(JSONObject config) {
        super();
        this.m_userConfig = config;
        this.m_meterConfig = downloadConfiguration(EPAT8xMasureType.idelta);
    }

    public JSONObject configuration(){
        try {
            if (m_meterConfig.isEmpty()) return null;

            if (EPAT8xMasureType.valueOf(m_userConfig.getString(PropertyName.MEASURE_TYPE)) != EPAT8xMasureType.idelta) return null;

            // Example: clamp "true", invertLN "false" and a method equal to PRCD_METHOD give
            // [Ileak_CLAMPS, Ileak_PRCD]. Only an entry listing exactly those two flags matches
            // this list.
            List<String> flagList = new ArrayList<>();

            //set using clamps
            if (m_userConfig.getString("clamp").equals("true")) flagList.add(EPAT8xMeasureFlags.Ileak_CLAMPS.toString());

            //set invert LN
            if (m_userConfig.getString("invertLN").equals("true")) flagList.add(EPAT8xMeasureFlags.Ileak_LN_INVERT.toString());

            //set PRCD method
            if (m_userConfig.getString(PropertyName.CONFIG_METHOD).equals(PropertyName.PRCD_METHOD)) flagList.add(EPAT8xMeasureFlags.Ileak_PRCD.toString());

            List<JSONObject> configList = searchConfig(flagList);

            // Also taken when no option is set, since searchConfig returns nothing for an empty
            // list. flagsNone edits the first entry in m_meterConfig itself.
            if (configList.size() == 0){
                configList.add(flagsNone(m_meterConfig.get(0)));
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
