/*
 * Static helpers that check and request the storage, fine location and Bluetooth scan/connect
 * runtime permissions, using the context held by MainActivity.ApplicationContext. Each check
 * returns true only when every permission it covers is granted.
 */
package com.sydavia.dasl.patanalysis.Tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sydavia.dasl.patanalysis.MainActivity;

public class Permission {

    public static Boolean checkWriteExternalStorage() {
        return ContextCompat.checkSelfPermission(MainActivity.ApplicationContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static Boolean checkLocationPermission() {
        return ContextCompat.checkSelfPermission(MainActivity.ApplicationContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static Boolean checkBluetoothPermission() {
        // Bluetooth counts as granted only when both BLUETOOTH_SCAN and BLUETOOTH_CONNECT are
        // granted; CONNECT is checked only after SCAN passes.
        if(ContextCompat.checkSelfPermission(MainActivity.ApplicationContext.getContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
            return ContextCompat.checkSelfPermission(MainActivity.ApplicationContext.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    public static void request(Activity activity) {
        // Both request methods use request code 1, so the activity's result callback sees the same
        // code for either request.
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 1);
    }

    public static void requestLocation(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }
}
