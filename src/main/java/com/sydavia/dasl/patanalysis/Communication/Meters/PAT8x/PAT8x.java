/*
 * Drives a PAT8x meter over three socket clients: one for meter commands, one for data access and
 * one for peripherals. Each send method first sets a response callback on its socket and then
 * sends a JSON command as bytes; the callbacks pass replies to receiver fields inherited from
 * IMeter. The meter search parses the version reply into m_basicInfo and posts the outcome to the
 * given Handler's thread. Data-access and peripheral messages are dropped without notice when
 * their socket is not open.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

import android.os.Handler;
import android.util.Log;

import com.sydavia.dasl.patanalysis.Communication.Meters.IMeter;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.DataAccessCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PeripheralsCommand;
import com.sydavia.dasl.patanalysis.WebSocket.SocketClient;

import org.json.JSONObject;

public class PAT8x extends IMeter {

    /**
     * Socket for meter commands; unlike the other two it is not connected by the constructor.
     */
    private SocketClient m_hardware;
    private SocketClient m_dataAccess, m_peripherals;
    private PAT8xCommandBuilder m_builder;
    private PAT8XParser m_parser;

    public PAT8x(SocketClient hardware, SocketClient dataAccess, SocketClient peripherals) {
        super();

        m_hardware = hardware;

        m_dataAccess = dataAccess;
        // The data-access and peripheral sockets are connected at construction; their send methods
        // later check isOpen and skip the send when it is false.
        m_dataAccess.connect();

        m_peripherals = peripherals;
        m_peripherals.connect();

        m_builder = new PAT8xCommandBuilder();
        m_parser = new PAT8XParser();

    }

    @Override
    public void interupt() {
        // Closes all three sockets, including the hardware one this class did not connect.
        m_dataAccess.close();
        m_peripherals.close();
        m_hardware.close();
    }

    @Override
    public void searchMeters(final Handler handler) {

        // This callback parses the version reply, reports the outcome on the handler's thread,
        // then clears itself.
        m_hardware.setResponseMessage(new SocketClient.IResponse() {
            @Override
            public void onMessage(JSONObject root) {
                Log.e("searchMeterOnResponse: ", root.toString());

                // Holds the parsed info, or null when the reply lacks the expected fields; the
                // posted Runnable reads this field to pick success or error.
                m_basicInfo = m_parser.onVersionFrame(root);
                // With no search listener it returns here, so m_basicInfo is still updated but the
                // callback is not cleared and stays set for later replies.
                if (m_searchMeter == null) return;

                // Posting makes the listener run on the handler's thread rather than on the one
                // delivering the socket message.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_basicInfo != null) m_searchMeter.searchMeter();
                        else m_searchMeter.serchError();
                    }
                });

                // Clears the callback so later replies on the hardware socket are not parsed as
                // version frames.
                m_hardware.setResponseMessage(null);
            }
        });

        // The callback is set before sending so a quick reply is not missed; with null data the
        // sent JSON is just {"command":"MeterInfo"}.
        m_hardware.send(m_builder.query(EPAT8xCommand.MeterInfo, null).toString().getBytes());
    }

    @Override
    public void getData(Handler handler) {

    }

    @Override
    public void sendSocketMessage(final EPAT8xCommand cmd, JSONObject parameters) {
        // This callback is never cleared here, so later replies on the hardware socket keep going
        // to m_dataReceiver.
        m_hardware.setResponseMessage(new SocketClient.IResponse() {
            @Override
            public void onMessage(JSONObject root) {
                Log.e("sendSocketMessageTHREAD", Long.toString(Thread.currentThread().getId()));
                // The receiver is read when a reply arrives, not when the command is sent, so one
                // set in between still gets it.
                if (m_dataReceiver != null) m_dataReceiver.onSocketMessageReceived(root);
            }
        });
        m_hardware.send(m_builder.query(cmd, parameters).toString().getBytes());
    }

    @Override
    public void sendDataAccressMessage(DataAccessCommand cmd) {

        // When closed, nothing is registered or sent and no error is reported.
        if (!m_dataAccess.isOpen()) return;

        m_dataAccess.setResponseMessage(new SocketClient.IResponse() {
            @Override
            public void onMessage(JSONObject root) {
                Log.e("dataAccessResponse", root.toString());
                if (m_dataAccessReceiver != null)
                    m_dataAccessReceiver.onSocketMessageReceived(root);
            }
        });

        // The command object builds its own JSON, so PAT8xCommandBuilder is not used on this
        // socket.
        m_dataAccess.send(cmd.generateCommand().toString().getBytes());
    }

    @Override
    public void sendPeripherialMessage(PeripheralsCommand cmd) {

        // Same guard as data access: nothing is sent or registered while the peripheral socket is
        // closed.
        if (!m_peripherals.isOpen()) return;

        m_peripherals.setResponseMessage(new SocketClient.IResponse() {
            @Override
            public void onMessage(JSONObject root) {
                Log.e("peripheralsResponse", root.toString());
                if (m_peripherialReceiver != null)
                    m_peripherialReceiver.onSocketMessageReceived(root);
            }
        });

        m_peripherals.send(cmd.generateCommand().toString().getBytes());
    }

}
