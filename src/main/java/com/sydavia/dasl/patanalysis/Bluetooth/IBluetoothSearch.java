/*
 * Callback that receives the current list of matching devices found during discovery.
 */
package com.sydavia.dasl.patanalysis.Bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface IBluetoothSearch {
    void onNetworkSearch(List<BluetoothDevice> list);
}
