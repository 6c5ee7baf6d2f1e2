/*
 * Pairs a meter command constant with a JSON data object. Both accessors return the references
 * passed to the constructor, so later changes to that data object show through data().
 */
package com.sydavia.dasl.patanalysis.MeterRemoteControl;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;

import org.json.JSONObject;

public class RemoteCommand {
    private EPAT8xCommand m_command;
    private JSONObject m_data;

    public RemoteCommand(EPAT8xCommand command, JSONObject data) {
        m_command = command;
        m_data = data;
    }

    public EPAT8xCommand command() {
        return m_command;
    }

    public JSONObject data() {
        return m_data;
    }
}
