/*
 * Listener for meter results: decoded memory results and JSON messages received over a socket.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters;

import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.MemoryResult;

import org.json.JSONObject;

public interface IDataReceiver
{
    void onDataReceiver(MemoryResult memoryResult);
    void onSocketMessageReceived(JSONObject receivedMessage);
}
