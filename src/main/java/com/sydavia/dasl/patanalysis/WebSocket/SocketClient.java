/*
 * WebSocket client built on the Java-WebSocket library. It parses incoming binary frames as JSON
 * and passes them to an IResponse listener, and reports open, close and error events to an
 * ISocketConnectionStatus listener. Both listeners are optional and set through the setters; while
 * a listener is null, its events are only logged. Text frames are logged and not forwarded.
 */
package com.sydavia.dasl.patanalysis.WebSocket;

import android.util.Log;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketClient extends WebSocketClient {


    public interface ISocketConnectionStatus {
        void Connect();
        void Disconnect();
    }

    public interface IResponse {
        void onMessage(JSONObject jsonObject);
    }

    private ISocketConnectionStatus m_status = null;

    private IResponse m_response = null;

    public void setConnectionStatusEvent(ISocketConnectionStatus status) {
        m_status = status;
    }

    public void setResponseMessage(IResponse response) {
        m_response = response;
    }

    public SocketClient(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    public SocketClient(URI serverURI) {
        super(serverURI);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("SocketOpened:", "Opened");
        if(m_status != null) {
            m_status.Connect();
        }
    }

    @Override
    public void onMessage(String message) {
        Log.e("Socket", "received message: " + message);
    }

    @Override
    public void onMessage(ByteBuffer message) {
        try {
            // Decodes the whole backing array of the buffer with the platform charset; a frame
            // that is not valid JSON is logged and dropped.
            JSONObject data = new JSONObject(new String(message.array()));
            Log.e("Socket", "received message: " + data.toString());
            if(m_response != null) {
                m_response.onMessage(data);
            }
        } catch (JSONException e) {
            Log.e("Socket", "error message: " + new String(message.array()));
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("Socket", "closed with exit code " + code + " additional info: " + reason);
        if(m_status != null) {
            m_status.Disconnect();
        }
    }

    @Override
    public void onError(Exception ex) {
        Log.e("Socket", "an error occurred:" + ex);
        if(m_status != null) {
            m_status.Disconnect();
        }
    }
}
