/*
 * Reports whether the GPS location provider is switched on, reading LocationManager through the
 * context held by MainActivity.ApplicationContext.
 */
package com.sydavia.dasl.patanalysis.WiFi;

import android.content.Context;
import android.location.LocationManager;

import com.sydavia.dasl.patanalysis.MainActivity;

public class GPS {
    public static Boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager)MainActivity.ApplicationContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
