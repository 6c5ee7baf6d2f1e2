package com.sydavia.dasl.patanalysis.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * Turns Bluetooth tethering on, so a bonded meter reaches the phone over IP. The platform offers
 * it only through its PAN profile's hidden setBluetoothTethering; where the platform refuses,
 * nothing more is done.
 */
public class BluetoothTethering implements BluetoothProfile.ServiceListener {
    private static final int PAN = 5;

    public BluetoothTethering(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (adapter != null)
                adapter.getProfileProxy(context, this, PAN);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        try {
            proxy.getClass().getMethod("setBluetoothTethering", boolean.class).invoke(proxy, true);
        } catch (ReflectiveOperationException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
    }
}
