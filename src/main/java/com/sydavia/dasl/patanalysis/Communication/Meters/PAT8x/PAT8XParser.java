/*
 * Turns the meter's reply to a MeterInfo query into a MeterBasicInformation, reading three strings
 * from the nested "result" object.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

import com.sydavia.dasl.patanalysis.Communication.Meters.MeterBasicInformation;

import org.json.JSONObject;

public class PAT8XParser {

    public MeterBasicInformation onVersionFrame(JSONObject root) {
        try {

            MeterBasicInformation result = new MeterBasicInformation();
            JSONObject jResult = root.getJSONObject("result");

            result.setMeterName(jResult.getString("softwareVersion"));
            result.setSerialNumber(jResult.getString("serialNumber"));
            result.setVersion(jResult.getString("firmware"));

            return result;
        } catch (Exception ex) {
            return null;
        }
    }
}
