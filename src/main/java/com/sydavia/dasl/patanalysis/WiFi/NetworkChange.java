/*
 * Reacts to network-change broadcasts through the shared fetcher in
 * MainActivity.ApplicationContext. While the meter WiFi is connected it starts a meter search.
 * Otherwise it reports the connection lost, unless the current meter's name is in a fixed list.
 */
package com.sydavia.dasl.patanalysis.WiFi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydavia.dasl.patanalysis.Communication.Meters.IMeter;
import com.sydavia.dasl.patanalysis.Communication.Meters.MeterBasicInformation;
import com.sydavia.dasl.patanalysis.MainActivity;

public class NetworkChange extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(MainActivity.ApplicationContext.getConnectionManager().isConnectedToMeterWiFi()){
            Bundle bundle = intent.getExtras();
            // A broadcast whose networkInfo extra mentions MOBILE is ignored, so a cellular change
            // does not restart the search while the meter WiFi is up.
            if(bundle != null && bundle.containsKey("networkInfo") && bundle.get("networkInfo").toString().contains("MOBILE")){
                return;
            }
            MainActivity.ApplicationContext.getFetcher().searchMeter();
        }
        else{
            IMeter mObject = MainActivity.ApplicationContext.getFetcher().getMeter();
            // When the fetcher holds no meter, the name check is skipped and connectionLost is
            // always called.
            if(mObject != null){
                MeterBasicInformation basicInformation = mObject.getMeterInformation();
                // These meters keep their connection even when the WiFi changes
                if(basicInformation.getMeterName().equals("PAT-86") || basicInformation.getMeterName().equals("PAT-85")
                        || basicInformation.getMeterName().equals("PAT-80")
                        || basicInformation.getMeterName().equals("iPAT^2")
                        || basicInformation.getMeterName().equals("iPAT^3")
                        || basicInformation.getMeterName().equals("iPAT2")
                        || basicInformation.getMeterName().equals("iPAT3")){
                    return;
                }
            }
            MainActivity.ApplicationContext.getFetcher().connectionLost();
        }
    }
}
