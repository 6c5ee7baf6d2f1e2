/*
 * Passes the charging error and battery status from a StatusFrame to the running application's
 * header manager, through one instance that is created on first use and kept for the life of the
 * process.
 */
package com.sydavia.dasl.patanalysis.MeterRemoteControl;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xBatteryStatus;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xChargingError;
import com.sydavia.dasl.patanalysis.MainActivity;

public class BatteryStatusController {
    private static BatteryStatusController m_instance = null;

    private BatteryStatusController() {

    }

    public static BatteryStatusController instance() {
        if(m_instance == null) {
            m_instance = new BatteryStatusController();
        }

        return m_instance;
    }

    /**
     * Needs MainActivity.ApplicationContext to be set, with a header manager, before the first
     * call; both values come from the same frame, so they are passed as a matching pair.
     */
    public void checkBatteryStatus(StatusFrame statusFrame) {
        EPAT8xChargingError error = statusFrame.chargingError();
        EPAT8xBatteryStatus status = statusFrame.bateryStatus();

        MainActivity.ApplicationContext.getHeaderManager().checkBatteryStatus(error, status);
    }
}
