/*
 * Builds the RCD configuration as a new JSON object from the user's settings, using the downloaded
 * meter configurations only to confirm the meter offers the rcd type. Unlike the PRCD variant, the
 * fuse type comes from the user's choice. Phase and shape are converted by local helpers, and the
 * identifier is copied as is. Null is returned when the list is empty, the type differs or a JSON
 * key is missing.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RcdConfiguration extends Configuration {

    public RcdConfiguration(JSONObject config)
    {
        m_userConfig = config;
        m_meterConfig = downloadConfiguration(EPAT8xMasureType.rcd);
    }

    @Override
    public JSONObject configuration() {

        try {
            if(!m_meterConfig.isEmpty()
                    && EPAT8xMasureType.valueOf(m_userConfig.getString(PropertyName.MEASURE_TYPE)) == EPAT8xMasureType.rcd) {
                JSONObject conf = new JSONObject();
                conf.put(PropertyName.MEASURE_TYPE, EPAT8xMasureType.rcd.toString());
                conf.put(PropertyName.CONFIG_RCD_PHASE, generatePhase(m_userConfig.getString(PropertyName.CONFIG_RCD_PHASE)));
                conf.put(PropertyName.CONFIG_RCD_FUSETYPE, generatFuseType(m_userConfig.getString(PropertyName.CONFIG_RCD_FUSETYPE)));
                conf.put(PropertyName.CONFIG_RCD_SHAPE, generateShape(m_userConfig.getJSONArray(PropertyName.CONFIG_RCD_SHAPE)));
                conf.put(PropertyName.CONFIG_RCD_IDN, m_userConfig.getString(PropertyName.CONFIG_RCD_IDN));
                return conf;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the PrcdAC_Hi flag only for "shortDelay"; every other value, unknown ones included,
     * falls back to PrcdAC.
     */
    private String generatFuseType(final String user)
    {
        if(user.equals("shortDelay"))
        {
            return EPAT8xMeasureFlags.PrcdAC_Hi.toString();
        }
        return EPAT8xMeasureFlags.PrcdAC.toString();
    }

    /**
     * Converts the shape names to flags in input order. Unknown names add nothing, and an
     * unreadable element is logged and skipped rather than aborting the loop.
     */
    private JSONArray generateShape(JSONArray array)
    {
        JSONArray s = new JSONArray();
        for(int i = 0; i < array.length(); ++i)
        {
            try {
                if(array.getString(i).equals("Ia")) s.put(EPAT8xMeasureFlags.PrcdIA);
                if(array.getString(i).equals("tax05")) s.put(EPAT8xMeasureFlags.PrcdM05);
                if(array.getString(i).equals("tax1")) s.put(EPAT8xMeasureFlags.PrcdM1);
                if(array.getString(i).equals("tax2")) s.put(EPAT8xMeasureFlags.PrcdM2);
                if(array.getString(i).equals("tax5")) s.put(EPAT8xMeasureFlags.PrcdM5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * Wraps the phase in an array: "positiveNegative" yields the negative and positive values in
     * that order, and anything else is a single copied element.
     */
    private JSONArray generatePhase(String phase)
    {
        JSONArray array = new JSONArray();
        if(phase.equals("positiveNegative"))
        {
            array.put(PropertyName.CONFIG_RCD_PHASE_VALUE_NEGATIVE);
            array.put(PropertyName.CONFIG_RCD_PHASE_VALUE_POSITIVE);
        }
        else
        {
            array.put(phase);
        }
        return array;
    }
}
