package com.sydavia.dasl.patanalysis.Bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears a device's bond state change. Once a meter is bonded, tethering is set up again so the
 * new pair reaches the phone over IP.
 */
public class BluetoothConnectionChanged extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_BONDED)
            new BluetoothTethering(context);
    }
}
