/*
 * Holds at most one meter connection, either a PATxx or a PAT8x reached over WebSockets, and
 * mirrors its progress in the header state: Connecting, Connected or Disconnected. searchMeter
 * does nothing while a meter is held. searchMeterInSocket first tears down any existing
 * connection, then opens a socket to the hardware port. Once that socket connects, it builds a
 * PAT8x with two more sockets on the data-source and peripherals ports. connectionLost is the
 * shared teardown. Both search methods create a Handler on the calling thread, so they must run on
 * a thread with a Looper.
 */
package com.sydavia.dasl.patanalysis.Communication;

import android.os.Handler;
import android.util.Log;

import com.sydavia.dasl.patanalysis.Communication.Meters.IMeter;
import com.sydavia.dasl.patanalysis.Communication.Meters.ISerchMeter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.PAT8x;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.PATxx;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.HeaderManager;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.WebSocket.SocketClient;

import java.net.URI;
import java.net.URISyntaxException;

public class Fetcher {

    //Ports communication
    final String HardrawrePort = ":3001";
    final String DataSourcePort = ":3002";
    final String PeripheralsPort = ":3004";

    private SocketClient m_webSocket = null;
    private IMeter m_meter = null;

    public Fetcher() {

    }

    public void searchMeter() {
        // A meter of either kind blocks a new local search until connectionLost clears m_meter.
        if( m_meter != null ) {
            return;
        }

        MainActivity.ApplicationContext.getHeaderManager().changeState(HeaderManager.EHeaderState.Connecting);
        m_meter = new PATxx();
        m_meter.setOnSearchMeter(new ISerchMeter() {
            @Override
            public void searchMeter() {
                MainActivity.ApplicationContext.getHeaderManager().changeState(HeaderManager.EHeaderState.Connected);
            }

            @Override
            public void serchError() {
                connectionLost();
            }
        });
        Handler handler = new Handler();
        m_meter.searchMeters(handler);
    }

    public void searchMeterInSocket(final String ip) {

        // Closes any earlier meter and socket before m_webSocket is replaced, so an old connection
        // is not left open.
        connectionLost();

        final Handler handler = new Handler();
        MainActivity.ApplicationContext.getHeaderManager().changeState(HeaderManager.EHeaderState.Connecting);
        try {
            m_webSocket = new SocketClient(new URI( "ws://" + ip + HardrawrePort));
            m_webSocket.setConnectionStatusEvent(new SocketClient.ISocketConnectionStatus() {
                @Override
                public void Connect() {
                    Log.e("Connect","CONNECTION!");

                    try {
                        m_meter = new PAT8x(m_webSocket, new SocketClient(new URI("ws://" + ip + DataSourcePort)),
                                new SocketClient(new URI("ws://" + ip + PeripheralsPort)));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    m_meter.setOnSearchMeter(new ISerchMeter() {
                        @Override
                        public void searchMeter() {
                            MainActivity.ApplicationContext.getHeaderManager().changeState(HeaderManager.EHeaderState.Connected);

                            // Only the socket path registers the meter as the remote controller,
                            // and connectionLost removes it again.
                            MainActivity.ApplicationContext.setRemoteController(m_meter);

                        }

                        @Override
                        public void serchError() {
                            connectionLost();
                        }
                    });
                    // Gets the same handler created before connecting, bound to the thread that
                    // called searchMeterInSocket.
                    m_meter.searchMeters(handler);

                }

                @Override
                public void Disconnect() {
                    Log.e("Disconnect", "Disconnect!");

                    // The switch to the Memory view and the teardown are posted to the handler's
                    // thread rather than run in the socket callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.ApplicationContext.changeView(EViewId.Memory, null);
                            connectionLost();

                        }
                    });
                }
            });
            m_webSocket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void connectionLost() {
        // The null checks let this run with nothing connected, as happens on the first
        // searchMeterInSocket call. Clearing the fields lets searchMeter start again afterwards.
        MainActivity.ApplicationContext.deleteRemoteController();
        if( m_meter != null ) {
            m_meter.interupt();
            m_meter = null;
        }
        if( m_webSocket != null ) {
            m_webSocket.close();
            m_webSocket = null;
        }
        MainActivity.ApplicationContext.getHeaderManager().changeState(HeaderManager.EHeaderState.Disconnected);
    }

    public IMeter getMeter() {
        return m_meter;
    }
}
