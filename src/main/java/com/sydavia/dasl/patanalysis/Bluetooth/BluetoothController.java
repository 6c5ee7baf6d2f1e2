/*
 * Wraps the default BluetoothAdapter in a lazily created singleton, and each method passes
 * straight through to the adapter. connect stops any running discovery before asking the device to
 * bond, and returns createBond's result.
 */
package com.sydavia.dasl.patanalysis.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

public class BluetoothController {

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, in which case every method
     * here throws NullPointerException.
     */
    private BluetoothAdapter m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private static BluetoothController m_instance = null;
    private BluetoothConnectThread m_connect = null;

    public static BluetoothController instance() {
        if( m_instance == null ) {
            m_instance = new BluetoothController();
        }
        return m_instance;
    }

    public boolean isBluetoothEnabled() {
        return m_bluetoothAdapter.isEnabled();
    }

    public boolean isDiscovering() {
        return m_bluetoothAdapter.isDiscovering();
    }

    public void disableBluetooth() {
        m_bluetoothAdapter.disable();
    }
    public void cancelDiscovering() {
        m_bluetoothAdapter.cancelDiscovery();
    }

    public void startDiscovery() {
        m_bluetoothAdapter.startDiscovery();
    }

    public Set<BluetoothDevice> getBondedDevice() {
        return m_bluetoothAdapter.getBondedDevices();
    }

    public boolean connect(BluetoothDevice device) {

        // Discovery is cancelled first because an ongoing scan slows down bonding and connecting.
        cancelDiscovering();

        return device.createBond();
    }

}
