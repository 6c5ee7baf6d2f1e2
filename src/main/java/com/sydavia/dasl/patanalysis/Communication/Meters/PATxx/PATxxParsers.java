/*
 * Turns the version reply into MeterBasicInformation. Returns null unless the text is exactly two
 * space-separated words whose first is one of the five accepted names.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx;

import com.sydavia.dasl.patanalysis.Communication.Meters.MeterBasicInformation;
import com.sydavia.dasl.patanalysis.MainActivity;

public class PATxxParsers {

    public MeterBasicInformation onVersionFrame(byte[] data){
        String meterName = new String(data);

        String[] split = meterName.split(" ");
        if (split.length != 2)
        {
            return null;
        }

        if (!(split[0].equals("PAT-10") || split[0].equals("PAT-2") || split[0].equals("PAT-2E") || split[0].equals("EasiPAT-2") || split[0].equals("EasiPAT-10")))
        {
            return null;
        }

        MeterBasicInformation basicInformation = new MeterBasicInformation();
        basicInformation.setMeterName(split[0]);
        // Characters 1 to 4 of the second word, e.g. "abcdef" gives "bcde".
        basicInformation.setVersion(split[1].substring(1,5));

        String wifiName = MainActivity.ApplicationContext.getConnectionManager().getSSID();
        // The serial number is set only when the current Wi-Fi SSID has exactly two
        // space-separated words; it is the second word with quotes removed.
        split = wifiName.split(" ");
        if (split.length == 2)
        {
            basicInformation.setSerialNumber(split[1].replace("\"",""));
        }

        return basicInformation;
    }
}
