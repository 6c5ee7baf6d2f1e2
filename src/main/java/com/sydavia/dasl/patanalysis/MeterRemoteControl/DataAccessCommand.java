/*
 * Builds the JSON request for a data-access operation: selecting a list or a single element from
 * one of two named sources of the Sqlite type, with data supplied by the caller. The constructor
 * stores the four parts, and generateCommand turns them into a new JSONObject with a fixed set of
 * keys on each call.
 */
package com.sydavia.dasl.patanalysis.MeterRemoteControl;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAccessCommand {
    public enum Command {
        selectList, selectElement
    }

    public enum SourceType {
        Sqlite
    }

    public enum Source {
        autoprocedureDB, settingsDB
    }

    private Command m_command;
    private SourceType m_sourceType;
    private Source m_source;
    private JSONObject m_data;



    public DataAccessCommand(Command command, SourceType sourceType, Source source, JSONObject data) {
        m_command = command;
        m_sourceType = sourceType;
        m_source = source;
        m_data = data;
    }

    /**
     * Enum parts are written by their constant names, so renaming a constant changes the text
     * sent. Localization, password, serialNumber and user are always written as empty strings. On
     * a JSONException the trace is printed and the partly filled message is still returned.
     */
    public JSONObject generateCommand() {
        JSONObject message = new JSONObject();
        try {
            message.put("command", m_command.toString());
            message.put("data", m_data);
            message.put("localization", "");
            message.put("password", "");
            message.put("serialNumber", "");
            message.put("source", m_source.toString());
            message.put("sourceType", m_sourceType.toString());
            message.put("user", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }
}
