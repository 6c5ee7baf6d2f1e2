/*
 * Wraps a command and optional parameters into the JSON object sent over the hardware socket,
 * using the enum constant's name as the "command" value.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

import org.json.JSONException;
import org.json.JSONObject;

public class PAT8xCommandBuilder {

    public JSONObject query(EPAT8xCommand cmd, JSONObject data) {

        JSONObject result = new JSONObject();

        try {
            result.put("command", cmd.toString());
            // With null data, JSONObject.put removes the key, so MeterInfo with null yields
            // {"command":"MeterInfo"}.
            result.put("data", data);
        } catch (JSONException e) {
            // The failure is only printed; the object is still returned holding whatever was put
            // before it.
            e.printStackTrace();
        }

        return result;

    }

}
