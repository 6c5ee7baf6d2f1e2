/*
 * Polls a meter over its socket link and dispatches the replies. run() registers a reply listener
 * and arms two timers: m_timeout sends the next command when it fires, and m_responseTimeout,
 * started by each send, resends when no reply comes within 1000 ms. Each reply stops the response
 * timer, resets the miss count and rearms m_timeout with the delay chosen by AnalizeResponse, so
 * one poll request is outstanding at a time. A command queued by setCommand is sent once, and
 * polling then falls back to Status. Data-access and peripheral messages use their own listeners
 * and are forwarded to the matching IRedirectResponse.
 */
package com.sydavia.dasl.patanalysis.MeterRemoteControl;

import android.os.Handler;
import android.util.Log;

import com.sydavia.dasl.patanalysis.Communication.Meters.IDataReceiver;
import com.sydavia.dasl.patanalysis.Communication.Meters.IMeter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.MemoryResult;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.Tools.Timeout;

import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteController extends Thread {

    /**
     * Set to null by dispose, which turns sendToMeter into a no-op.
     */
    private IMeter m_meter;
    private Timeout m_timeout;
    /**
     * Created in the constructor, so it posts to the looper of the constructing thread; reply
     * handling and the rearming of m_timeout run there rather than on this thread.
     */
    private Handler m_handler;
    private Timeout m_responseTimeout;
    private JSONArray m_meterConfiguration;

    /**
     * Next command to send. It starts as MeterConfiguration so the first poll fetches the
     * configuration. Guarded by m_mutex.
     */
    private RemoteCommand m_command;

    /**
     * When set, every poll reply goes here instead of through the configuration and status
     * handling in AnalizeResponse.
     */
    private IRedirectResponse m_redirectResponse = null;
    private IRedirectResponse m_dataAccessResponse = null;
    private IRedirectResponse m_peripheralsResponse = null;
    /**
     * Counts consecutive sends that got no reply; any reply resets it to 0.
     */
    private int m_timeoutCoutner = 0;

    /**
     * Static, so every instance shares one permit; it serializes the swap of m_command between
     * setCommand and sendToMeter.
     */
    static Semaphore m_mutex = new Semaphore(1);

    public void setRedirectResponse(IRedirectResponse redirectResponse) {
        m_redirectResponse = redirectResponse;
    }

    public void setDataAccessListener(IRedirectResponse redirectResponse){
        m_dataAccessResponse = redirectResponse;
    }

    public void setPeripheralsListener(IRedirectResponse redirectResponse){
        m_peripheralsResponse = redirectResponse;
    }

    public interface IRedirectResponse{
        void response (JSONObject obj);
    }

    public RemoteController(IMeter meter) {
        m_command = new RemoteCommand(EPAT8xCommand.MeterConfiguration, null);
        m_meter = meter;
        m_timeout = new Timeout();
        m_handler = new Handler();
        m_responseTimeout = new Timeout();
    }

    /**
     * Stopping both timers ends the poll loop; with m_meter null, a timer that still fires sends
     * nothing.
     */
    public void dispose() {
        m_timeout.stop();
        m_responseTimeout.stop();
        m_meter = null;
    }

    @Override
    public void run() {
        Log.e("RUN: " + "THREAD ID: ",Long.toString(Thread.currentThread().getId()));

        m_meter.setOnDataReceiver(new IDataReceiver() {
            @Override
            public void onDataReceiver(MemoryResult memoryResult) {
                Log.e("REMOTE: "+"THREA33D ID: ",Long.toString(Thread.currentThread().getId()));
            }

            @Override
            public void onSocketMessageReceived(final JSONObject message) {
                Log.e("REMOTE: " + "THREAD ID: ", Long.toString(Thread.currentThread().getId()));

                // Posting moves reply handling onto the Handler's thread. Stopping the response
                // timer first keeps it from resending a request that has already been answered.
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_responseTimeout.stop();
                        m_timeoutCoutner = 0;
                        m_timeout.start(AnalizeResponse(message));
                    }
                });
            }
        });

        m_timeout.setTimeoutEvent(new Timeout.ITimeout() {
            @Override
            public void timeout() {
                sendToMeter();
            }
        });

        m_responseTimeout.setTimeoutEvent(new Timeout.ITimeout() {
            @Override
            public void timeout() {
                Log.e("ResponseTimeout","timeout");
                // Example: three sends in a row without a reply bring this to 3. The first two
                // misses resend at once; the third reports the loss and sends nothing more, so
                // polling stops.
                m_timeoutCoutner++;
                // After three unanswered requests the connection is treated as lost
                if(m_timeoutCoutner == 3){
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.ApplicationContext.changeView(EViewId.Memory, null);
                            MainActivity.ApplicationContext.getFetcher().connectionLost();
                        }
                    });
                }else{
                    sendToMeter();
                }
            }
        });

        m_timeout.start(100);
    }

    /**
     * Returns the delay in milliseconds before the next send: 100 right after the configuration
     * arrives, so the first Status poll follows quickly, and 1000 in every other case.
     */
    private int AnalizeResponse(JSONObject jsonObject) {
        Log.e("AnalizeResponse","Test");

        // A redirect target takes the whole reply; configuration and status are then not
        // processed.
        if(m_redirectResponse != null){
            m_redirectResponse.response(jsonObject);
            return 1000;
        }

        try {
            // The "type" string has to match an EPAT8xCommand constant name exactly. A missing
            // "type" or "result" key, or an unknown name, is caught below and gives the 1000 ms
            // delay.
            switch (EPAT8xCommand.valueOf(jsonObject.getString("type"))) {
                case MeterConfiguration: {
                    JSONObject result = jsonObject.getJSONObject("result");
                    // Kept for meterConfiguration(); it stays null until such a reply has been
                    // parsed.
                    m_meterConfiguration = result.getJSONArray("Configuration");
                    return 100;
                }

                case Status: {
                    JSONObject result = jsonObject.getJSONObject("result");
                    StatusFrame statusFrame = new StatusFrame(result);
                    // Each Status reply refreshes the error dialog and goes to the battery status
                    // check, so both follow the meter at the polling rate.
                    RemoteErrorController.instance().checkErrors(statusFrame);
                    BatteryStatusController.instance().checkBatteryStatus(statusFrame);
                    break;
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 1000;
    }


    private void sendToMeter(){
        try {
            // Held across the read and reset of m_command and the send. A command set by
            // setCommand goes out on this poll or the next one; a second setCommand before that
            // poll replaces the first.
            m_mutex.acquire(1);
            try {
                if(m_meter != null) {
                    RemoteCommand command = command();
                    Log.e("sendToMeter", command.command().toString());
                    m_meter.sendSocketMessage(command.command(), command.data());
                    // Arms the miss detector; the reply listener in run() stops it.
                    m_responseTimeout.start(1000);
                }
            }finally {
                m_mutex.release();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private RemoteCommand command(){
        // One-shot: the pending command is handed out and replaced with Status. Example: after
        // setCommand(Monitoring), the next send is Monitoring and every later send is Status until
        // setCommand is called again.
        RemoteCommand ret = m_command;
        m_command = new RemoteCommand(EPAT8xCommand.Status, null);
        return ret;
    }

    public void setCommand(RemoteCommand command){
        try {
            m_mutex.acquire(1);
            try {
                Log.e("setCommand", command.command().toString());
                m_command = command;
            }finally {
                m_mutex.release();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the reply listener before sending, so a reply cannot arrive unheard. Replies reach
     * m_dataAccessResponse on the Handler's thread; it is read when each reply arrives, and
     * replies are dropped while it is null.
     */
    public void sendToDataAccess(DataAccessCommand command){
        m_meter.setOnDataAccressReceiver(new IDataReceiver() {
            @Override
            public void onSocketMessageReceived(final JSONObject message) {
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(m_dataAccessResponse != null){
                            m_dataAccessResponse.response(message);
                        }
                    }
                });
            }

            @Override
            public void onDataReceiver(MemoryResult memoryResult) {

            }
        });
        m_meter.sendDataAccressMessage(command);
    }

    /**
     * Same pattern as sendToDataAccess, for peripheral messages and m_peripheralsResponse.
     */
    public void sendToPeripherals(PeripheralsCommand command){
        m_meter.setOnPeripherialsReceiver(new IDataReceiver() {
            @Override
            public void onDataReceiver(MemoryResult memoryResult) {

            }

            @Override
            public void onSocketMessageReceived(final JSONObject message) {
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(m_peripheralsResponse != null){
                            m_peripheralsResponse.response(message);
                        }
                    }
                });
            }
        });
        m_meter.sendPeripherialMessage(command);
    }

    /**
     * Null until a MeterConfiguration reply has been handled, and never filled while a redirect
     * target is set.
     */
    public JSONArray meterConfiguration() {
        return m_meterConfiguration;
    }
}
