/*
 * Collects printers or meters found by a WiFi network scan and a Bluetooth discovery into one list
 * of AddConnectionDevice entries, and hands that list to a listener after every change. The
 * constructor builds both searchers and then registers their callbacks. startSearch empties the
 * list and starts both searches, and stopSearch halts them. WiFi results only ever add names,
 * while each Bluetooth result replaces all Bluetooth entries.
 */
package com.sydavia.dasl.patanalysis.Tools;

import android.bluetooth.BluetoothDevice;

import com.sydavia.dasl.patanalysis.Bluetooth.BluetoothSearcher;
import com.sydavia.dasl.patanalysis.Bluetooth.IBluetoothSearch;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.WiFi.INetworkSearch;
import com.sydavia.dasl.patanalysis.WiFi.NetworkSearcher;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearcher {

    public interface IDeviceAvailable {
        void onDeviceAvailable(List<ConnectionDevice> list);
    }

    private NetworkSearcher m_networkSearch;
    private BluetoothSearcher m_bluetooth = null;
    private List<ConnectionDevice> m_devices;
    private EConnectionDeviceType m_type;
    private IDeviceAvailable m_listener = null;

    public DeviceSearcher(EConnectionDeviceType type) {
        m_type = type;
        // The searchers must exist before addEvents runs, because it registers callbacks on them.
        createSearcherClass();
        addEvents();
    }

    public void startSearch() {
        m_devices.clear();
        // Sending the empty list first lets the listener clear what it shows before new results
        // arrive.
        sendEvent();
        m_networkSearch.startScan();
        if (m_bluetooth != null)
            m_bluetooth.startDiscovery();
    }

    public void stopSearch() {
        m_networkSearch.stopScan();
        if (m_bluetooth != null) {
            m_bluetooth.stopDiscovery();
            m_bluetooth.unregisterReceiver();
        }
    }

    public void setDeviceAvailableListener(IDeviceAvailable listener) {
        m_listener = listener;
    }

    private void addEvents() {
        m_networkSearch.setOnNetworkSearch(new INetworkSearch() {
            @Override
            public void onNetworkSearch(List<String> list) {
                availableNetwork(list);
            }
        });
        if (m_bluetooth == null)
            return;
        m_bluetooth.setOnBluetoothSearch(new IBluetoothSearch() {
            @Override
            public void onNetworkSearch(List<BluetoothDevice> list) {
                availableBluetooth(list);
            }
        });
    }

    private void availableBluetooth(List<BluetoothDevice> list) {
        // Bluetooth entries are rebuilt from each report. The old ones are dropped, then each
        // device is added unless its name is already present, whether among WiFi entries or
        // earlier in the same report.
        clearDevices(EConnectionType.Bluetooth);
        for (BluetoothDevice element : list) {
            if (ifDeviceArrayContains(element))
                continue;
            ConnectionDevice cDevice = new AddConnectionDevice(m_type, element.getName(), EConnectionType.Bluetooth);
            cDevice.setBluetoothDevice(element);
            m_devices.add(cDevice);
        }
        sendEvent();
    }

    private Boolean ifDeviceArrayContains(BluetoothDevice device) {

        for (ConnectionDevice element : m_devices) {
            if (element.getDeviceName().equals(device.getName()))
                return true;
        }
        return false;
    }

    private void clearDevices(EConnectionType type) {
        // Walks backwards so that removing an element does not shift the indices still to be
        // visited.
        for (int i = m_devices.size() - 1; i >= 0; --i)
            if (m_devices.get(i).getConnectionType() == type)
                m_devices.remove(i);
    }

    private void availableNetwork(List<String> list) {
        // Entries accumulate across reports: ["A","B"] followed by ["B","C"] leaves A, B and C.
        for (String element : list)
            if (!isExist(element))
                m_devices.add(new AddConnectionDevice(m_type, element, EConnectionType.WiFi));
        sendEvent();
    }

    private boolean isExist(String device) {
        for (ConnectionDevice element : m_devices)
            if (element.m_deviceName.equals(device))
                return true;
        return false;
    }

    private void sendEvent() {

        // Before a listener is set, changes are kept but not reported.
        if (m_listener == null)
            return;
        // The listener receives the internal list itself, which later reports keep changing.
        m_listener.onDeviceAvailable(m_devices);
    }

    private void createSearcherClass() {
        m_devices = new ArrayList<>();
        m_networkSearch = new NetworkSearcher(m_type);
        m_bluetooth = new BluetoothSearcher(MainActivity.ApplicationContext.getContext(), m_type);
    }


}
