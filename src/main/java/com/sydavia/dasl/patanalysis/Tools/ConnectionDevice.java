/*
 * Describes one printer or meter reached over WiFi or Bluetooth. The type, connection kind and
 * name are fixed at construction, and subclasses choose the action icon. For Bluetooth entries the
 * platform BluetoothDevice is attached afterwards through setBluetoothDevice; otherwise it stays
 * null.
 */
package com.sydavia.dasl.patanalysis.Tools;

import android.bluetooth.BluetoothDevice;

import com.sydavia.dasl.patanalysis.R;

public abstract class ConnectionDevice {
    private BluetoothDevice m_bluetoothDevice = null;
    protected EConnectionDeviceType m_deviceType;
    /**
     * Protected, so DeviceSearcher.isExist in the same package reads the name directly.
     */
    protected String m_deviceName;
    private EConnectionType m_connectionType;

    public ConnectionDevice(EConnectionDeviceType deviceType, String deviceName,
                            EConnectionType connectionType) {
        this.m_deviceType = deviceType;
        this.m_connectionType = connectionType;
        this.m_deviceName = deviceName;
    }

    /**
     * Maps the device type to its drawable, returning 0 for a type without one.
     */
    public int getDeviceIcon() {
        switch (m_deviceType) {
            case Printer:
                return R.drawable.ic_printer;
            case Meter:
                return R.drawable.ic_meter;
            default:
                return 0;
        }
    }

    public abstract int getActionIcon();

    public EConnectionDeviceType getDeviceType() {
        return m_deviceType;
    }

    public EConnectionType getConnectionType() {
        return m_connectionType;
    }

    public String getDeviceName() {
        return m_deviceName;
    }

    public boolean isDefaultVisible() {
        return false;
    }

    public BluetoothDevice getBluetoothDevice() {
        return m_bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice device) {
        this.m_bluetoothDevice = device;
    }
}
