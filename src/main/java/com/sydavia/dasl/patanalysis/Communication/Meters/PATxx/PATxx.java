/*
 * Drives the meter over one socket connection through request/reply exchanges. Each operation
 * first installs an IReceiver on the shared Connectivity, then sends a frame from
 * PATxxCommandBuilder. The receiver parses the reply and posts the outcome to the caller's
 * Handler, where the inherited m_searchMeter or m_dataReceiver listener is called. getData chains
 * two exchanges: a status request, then, when the status allows, a request for the memory record
 * that becomes a MemoryResult.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx;

import android.os.Handler;

import com.sydavia.dasl.patanalysis.Communication.Connectivity.Connectivity;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.IReceiver;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.SocketConnectivity;
import com.sydavia.dasl.patanalysis.Communication.Meters.IMeter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;

import org.json.JSONObject;

public class PATxx extends IMeter
{
    // The meter's fixed address; the system properties patxx.ip and patxx.port point it elsewhere.
    private String m_meterIP = System.getProperty("patxx.ip", "192.168.118.50");
    private int m_meterPort = Integer.getInteger("patxx.port", 333);
    /**
     * Passed with the address to SocketConnectivity, which is created once in the constructor, so
     * changing these fields later has no effect.
     */
    private int m_communicationTimeout = 2000;

    private PATxxCommandBuilder m_commandBuilder = null;
    private PATxxParsers m_parser = null;

    private Connectivity m_connectivity;

    public PATxx(){
        super();

        m_commandBuilder = new PATxxCommandBuilder();
        m_connectivity = new SocketConnectivity(this.m_meterIP, this.m_meterPort, this.m_communicationTimeout);
        m_parser = new PATxxParsers();
    }

    /**
     * The cast holds because the constructor always creates a SocketConnectivity.
     */
    public void interupt(){
        ((SocketConnectivity)this.m_connectivity).interupt();
    }

    public void searchMeters(final Handler handler){

        this.m_connectivity.setOnReceiver(new IReceiver() {
            @Override
            public void receiver(byte[] data) {
                // Parsed on the receiving thread before posting. m_basicInfo becomes null when the
                // reply is not a recognised meter, and the posted task then reports a search
                // error.
                onVersionMeterReceiver(data);

                if (m_searchMeter == null){
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_basicInfo != null){
                            m_searchMeter.searchMeter();
                        } else {
                            m_searchMeter.serchError();
                        }
                    }
                });
            }

            @Override
            public void error() {
                if (m_searchMeter == null){
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_searchMeter.serchError();
                    }
                });
            }
        });

        // Unlike getData, the receiver set here stays installed after the reply.
        this.m_connectivity.send(this.m_commandBuilder.versionFrame());
    }

    public void sendSocketMessage(EPAT8xCommand epat8xCommand, JSONObject msg){

    }

    public void getData(final Handler handler){
        // Interrupts the connection before the listener is swapped; the connection carries one
        // receiver at a time.
        interupt();
        this.m_connectivity.setOnReceiver(new IReceiver() {
            @Override
            public void receiver(byte[] data) {
                // Cleared first so that a later frame is not handled by this request's listener.
                m_connectivity.setOnReceiver(null);

                if (m_dataReceiver != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a status byte 1 of 0x01 or 0x05 leads on to reading the memory
                            // record. Any other value delivers an empty MemoryResult, as does an
                            // error.
                            if (data[1] == 0x01 || data[1] == 0x05){
                                getCellData(handler);
                            } else {
                                m_dataReceiver.onDataReceiver(new MemoryResult(null));
                            }
                        }
                    });
                }
            }

            @Override
            public void error() {
                m_connectivity.setOnReceiver(null);
                if (m_dataReceiver != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            m_dataReceiver.onDataReceiver(new MemoryResult(null));
                        }
                    });
                }
            }
        });
        this.m_connectivity.send(this.m_commandBuilder.meterStatus());
    }

    /**
     * Second step of getData, called on the Handler's thread. The reply goes to MemoryResult,
     * which rejects anything not 264 bytes long.
     */
    private void getCellData(final Handler handler){
        interupt();
        this.m_connectivity.setOnReceiver(new IReceiver() {
            @Override
            public void receiver(byte[] data) {
                m_connectivity.setOnReceiver(null);

                if (m_dataReceiver != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            m_dataReceiver.onDataReceiver(new MemoryResult(data));
                        }
                    });
                }
            }

            @Override
            public void error() {
                m_connectivity.setOnReceiver(null);
                if (m_dataReceiver != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            m_dataReceiver.onDataReceiver(new MemoryResult(null));
                        }
                    });
                }
            }
        });
        this.m_connectivity.send(this.m_commandBuilder.onlineData());
    }

    private void onVersionMeterReceiver(byte[] data){
        this.m_basicInfo = this.m_parser.onVersionFrame(data);
    }
}
