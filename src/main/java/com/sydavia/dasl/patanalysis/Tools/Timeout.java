/*
 * One-shot timer: start schedules the ITimeout callback after the given milliseconds and cancels
 * any pending one first, and stop cancels it. The callback runs on the Timer's background thread.
 */
package com.sydavia.dasl.patanalysis.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class Timeout {
    private ITimeout m_timeout = null;
    private TimerTask m_timerTask = null;
    private Timer m_timer;

    public interface ITimeout {
        void timeout();
    }

    public Timeout() {
        m_timer = new Timer();
    }

    public void setTimeoutEvent(ITimeout timeout) {
        m_timeout = timeout;
    }

    public void start(int miliseconds) {
        stop();
        // A new TimerTask is created on each start because a cancelled task cannot be scheduled
        // again.
        m_timerTask = new TimerTask() {
            @Override
            public void run() {
                if(m_timeout != null) {
                    m_timeout.timeout();
                }
            }
        };
        m_timer.schedule(m_timerTask, miliseconds);
    }

    public void stop() {
        if(m_timerTask != null) {
            m_timerTask.cancel();
        }
    }
}
