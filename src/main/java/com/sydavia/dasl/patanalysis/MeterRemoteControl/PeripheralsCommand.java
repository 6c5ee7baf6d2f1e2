/*
 * Builds a JSON message for a peripheral action, either listing the available printers or printing
 * a label, from a command and a data object, creating a new message on each generateCommand call.
 */
package com.sydavia.dasl.patanalysis.MeterRemoteControl;

import org.json.JSONException;
import org.json.JSONObject;

public class PeripheralsCommand {
    public enum Command {
        AvailablePrinters,
        PrintLabel
    }

    private Command m_command;
    private JSONObject m_data;

    public PeripheralsCommand(Command command, JSONObject data) {
        m_command = command;
        m_data = data;
    }

    /**
     * The command is written by its constant name. On a JSONException the trace is printed and the
     * partly filled message is still returned.
     */
    public JSONObject generateCommand() {
        JSONObject message = new JSONObject();
        try {
            message.put("command", m_command.toString());
            message.put("data", m_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }
}
