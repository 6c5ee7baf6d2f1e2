/*
 * Runs a Bluetooth discovery and collects the found devices whose names match the requested
 * EConnectionDeviceType, then reports them to an IBluetoothSearch listener. The constructor
 * registers its receivers with the given Context at once, so unregisterReceiver must be called
 * when the searcher is no longer needed. startDiscovery clears the list and starts the scan
 * through BluetoothController. Each matching ACTION_FOUND adds a device and sends the whole list,
 * and a discovery-state broadcast sends it again once the adapter is no longer discovering.
 */
package com.sydavia.dasl.patanalysis.Bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.sydavia.dasl.patanalysis.Tools.EConnectionDeviceType;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("MissingPermission")
public class BluetoothSearcher {

    private Context m_context;

    /**
     * Only logs adapter on/off changes; it does not touch the device list or listener.
     */
    private final BroadcastReceiver m_StateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            Log.e("BluetoothStateChange","onReceive: BluetoothChange");
        }

    };

    private final BroadcastReceiver m_ReceiverDiscoverable = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            final String action = intent.getAction();

            if(BluetoothDevice.ACTION_FOUND.equals(action)){
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Unnamed devices are dropped because matching is done on the name alone.
                if (device == null) {
                    return;
                }
                else if (device.getName() == null) {
                    return;
                }
                else if ( !bluetoothIsMeterOrPrinter(device.getName()) ) {
                    return;
                }

                // There is no duplicate check, so a device reported twice is listed twice, and the
                // listener gets the same list object each time.
                m_devices.add(device);
                if( m_bluetoothSearch != null ) {
                    m_bluetoothSearch.onNetworkSearch(m_devices);
                }

            }
        }
    };


    /**
     * Registered for both the started and the finished action, but it reports only when the
     * adapter is not discovering, which in practice means after discovery has finished.
     */
    final BroadcastReceiver m_DiscoveryState = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("m_DiscoveryState","onReceive: Bluetooth:");

            if( !BluetoothController.instance().isDiscovering() ) {
                if( m_bluetoothSearch != null ) {
                    m_bluetoothSearch.onNetworkSearch(m_devices);
                }
            }

        }

    };

    private List<BluetoothDevice> m_devices;
    protected IBluetoothSearch m_bluetoothSearch = null;
    private EConnectionDeviceType m_type;

    public BluetoothSearcher(Context context, EConnectionDeviceType type) {
        m_context = context;
        m_devices = new ArrayList<>();
        m_type = type;
        registerReceiver();
    }

    public void startDiscovery() {

        m_devices.clear();
        BluetoothController.instance().startDiscovery();
    }

    public void stopDiscovery() {
        BluetoothController.instance().cancelDiscovering();
    }

    private void registerReceiver() {
        m_context.registerReceiver(m_StateChangeReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        m_context.registerReceiver(m_ReceiverDiscoverable, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        m_context.registerReceiver(m_DiscoveryState, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        m_context.registerReceiver(m_DiscoveryState, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
    }

    public void unregisterReceiver() {
        // Unregistering a receiver that is not registered, e.g. on a second call, throws
        // IllegalArgumentException. That exception is ignored here, and any receivers after the
        // failing one are not attempted.
        try {
            m_context.unregisterReceiver(m_StateChangeReceiver);
            m_context.unregisterReceiver(m_ReceiverDiscoverable);
            m_context.unregisterReceiver(m_DiscoveryState);
        }catch (IllegalArgumentException e){


        }

    }

    /**
     * For Meter, names starting with "PAT-" or "iPAT" pass, and any other type needs "MX20" in the
     * name, e.g. "PAT-12" passes only for Meter.
     */
    private boolean bluetoothIsMeterOrPrinter(String name) {

        if( m_type == EConnectionDeviceType.Meter ) {
            return (name.startsWith("PAT-") || name.startsWith("iPAT"));
        }
        else {
            return name.contains("MX20");
        }
    }

    public void setOnBluetoothSearch(IBluetoothSearch search) {
        m_bluetoothSearch = search;
    }

}
