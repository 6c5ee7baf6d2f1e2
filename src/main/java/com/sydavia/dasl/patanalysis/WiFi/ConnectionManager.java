/*
 * Connects the device to a meter and a label printer over WiFi, Bluetooth or a WebSocket address
 * entered in a dialog. Names, passwords and interface types come from the MeterProperty and
 * PrinterProperty built in the constructor. On Android 10 and later, WiFi joins go through network
 * suggestions and the system network picker. On older versions a WifiConfiguration is added and
 * switched to, and the network left behind is kept in m_previousNetwork so disconnectPrinter can
 * return to it. The printer connect methods sleep while polling, blocking the calling thread for
 * several seconds.
 */
package com.sydavia.dasl.patanalysis.WiFi;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.sydavia.dasl.patanalysis.Bluetooth.BluetoothController;
import com.sydavia.dasl.patanalysis.Communication.MeterProperty;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.Dialogs.WebSocketSearchDialog;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.Printer.Config;
import com.sydavia.dasl.patanalysis.Printer.GodexMx20;
import com.sydavia.dasl.patanalysis.Printer.PrinterProperty;
import com.sydavia.dasl.patanalysis.Tools.EConnectionType;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConnectionManager {
    private Context m_context;
    private WifiManager m_manager;
    /**
     * WiFi connection that was active before switching on older Android versions. Null means there
     * is nothing to restore; it is cleared whenever the target network is already active.
     */
    private WifiInfo m_previousNetwork;
    private PrinterProperty m_printerProperty;
    private MeterProperty m_meterProperty;

    public ConnectionManager(Context context) {
        m_context = context;
        m_manager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        m_printerProperty = new PrinterProperty();
        m_meterProperty = new MeterProperty();
    }

    /**
     * The search-type setting is checked before the meter name, so the WebSocket dialog opens even
     * when no meter is stored. An Unknown interface is handled like WiFi.
     */
    public void connectToMeter(Context context) {

        String meterName = m_meterProperty.getDeviceName();

        if(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.SerchMeterType, false)) {
            connectToBluetooth(context);
            return;
        }

        if(meterName.isEmpty()) {
            return;
        }

        EConnectionType interfaceType = EConnectionType.getEnum(m_meterProperty.connectionInterface());
        switch (interfaceType) {
            case Unknown:
            case WiFi:
                connectToMeterWifi();
                break;
            case Bluetooth:
                connectToBluetooth(context);
                break;
        }
    }

    /**
     * Opens WebSocketSearchDialog. The IP it reports starts a meter search at that address and is
     * stored as LastMeterIP for connectToLastWebSocket.
     */
    private void connectToBluetooth(Context context) {
        WebSocketSearchDialog webSocketSearchDialog = new WebSocketSearchDialog(context);
        webSocketSearchDialog.setOnWebSocketDialogResponse(new WebSocketSearchDialog.IWebSocketDialogResponse() {
            @Override
            public void webSocketAddress(String ip) {
                MainActivity.ApplicationContext.getFetcher().searchMeterInSocket(ip);
                MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.LastMeterIP, ip);
            }
        });
        webSocketSearchDialog.show();
    }

    /**
     * Restarts the meter search at the stored LastMeterIP; does nothing when the search-type
     * setting is on or no address has been saved.
     */
    public void connectToLastWebSocket() {

        if(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.SerchMeterType, false)) {
            return;
        }
        String ip = MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.LastMeterIP, "");

        if(ip.isEmpty()) {
            return;
        }

        MainActivity.ApplicationContext.getFetcher().searchMeterInSocket(ip);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void connectToWiFiNewestAndroid(String networkSSID) {
        if(networkSSID.isEmpty()) {
            return;
        }

        // Already on the meter network, so there is nothing to restore and the meter search starts
        // directly.
        if(networkSSID.equals(m_meterProperty.getDeviceName()) && isConnectedToMeterWiFi()) {
            m_previousNetwork = null;
            MainActivity.ApplicationContext.getFetcher().searchMeter();
            return;
        }

        WifiNetworkSuggestion wifiNetworkSuggestion1 = null;

        if(!m_meterProperty.getDeviceName().isEmpty()) {
            wifiNetworkSuggestion1 = new WifiNetworkSuggestion.Builder()
                    .setSsid(m_meterProperty.getDeviceName())
                    .setWpa2Passphrase(m_meterProperty.getPassword())
                    .build();
        }

        WifiNetworkSuggestion wifiNetworkSuggestion2 = null;

        // The printer network is suggested only when the printer does not use Bluetooth; both
        // suggestions use a WPA2 passphrase.
        if(!m_printerProperty.getSSID().isEmpty() && !m_printerProperty.connectionInterface().contains("Bluetooth")) {
            wifiNetworkSuggestion2 = new WifiNetworkSuggestion.Builder()
                    .setSsid(m_printerProperty.getSSID())
                    .setWpa2Passphrase(m_printerProperty.getPassword())
                    .build();
        }

        final List<WifiNetworkSuggestion> list = new ArrayList<WifiNetworkSuggestion>();

        if(wifiNetworkSuggestion1 != null) {
            list.add(wifiNetworkSuggestion1);
        }

        if(wifiNetworkSuggestion2 != null) {
            list.add(wifiNetworkSuggestion2);
        }

        if(list.size() == 0) {
            return;
        }

        // After the suggestions are registered, the system WiFi picker is opened so the user can
        // choose the network.
        m_manager.addNetworkSuggestions(list);

        Intent goToWifiSettings = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
        m_context.startActivity(goToWifiSettings);

    }

    private void connectToMeterWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Build.VERSION_CODES.Q isEqualOrGreter: Android 10
            connectToWiFiNewestAndroid(m_meterProperty.getDeviceName());
            return;
        }

        // enableWifi returns true even if WiFi is still off after its wait, so the next line
        // checks again.
        if(!enableWifi()) return;

        if(!m_manager.isWifiEnabled()) return;

        // getSSID reports the name wrapped in double quotes, hence the quoted comparison; a match
        // leaves nothing to restore.
        if(m_manager.getConnectionInfo().getSSID().equals(String.format("\"%s\"", m_meterProperty.getDeviceName()))) {
            m_previousNetwork = null;
            return;
        }

        m_previousNetwork = m_manager.getConnectionInfo();
        WifiConfiguration wifiConfig = createMeterConfiguration();

        // addNetwork returns -1 on failure, in which case the current connection is left
        // untouched.
        int netId = m_manager.addNetwork(wifiConfig);
        if (netId > -1) {
            m_manager.disconnect();
            m_manager.enableNetwork(netId, true);
            m_manager.reconnect();
        }

    }

    /**
     * True only when a meter name is set, the supplicant state is COMPLETED and some site-local IP
     * of this device contains the meter's default IP. When the SSID reads <unknown ssid>, the name
     * check is skipped and the other two conditions decide.
     */
    public boolean isConnectedToMeterWiFi() {
        WifiInfo wifiInfo = m_manager.getConnectionInfo();
        SupplicantState supState = wifiInfo.getSupplicantState();

        if(m_meterProperty.getDeviceName().isEmpty())
            return false;

        if(wifiInfo.getSSID().contains("<unknown ssid>")) {
            return wifiInfo.getSupplicantState()==SupplicantState.COMPLETED && getIpAddress().contains(m_meterProperty.getDefaultMeterIp());
        }

        return wifiInfo.getSSID().contains(m_meterProperty.getDeviceName()) && wifiInfo.getSupplicantState()==SupplicantState.COMPLETED && getIpAddress().contains(m_meterProperty.getDefaultMeterIp());
    }

    public String getSSID() {
        WifiInfo wifiInfo = m_manager.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    public String getIpAddress() {
        String ip = "";
        try {
            List<NetworkInterface> networks = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface network : networks) {
                List<InetAddress> addresses = Collections.list(network.getInetAddresses());

                for(InetAddress address : addresses) {
                    if(address.isSiteLocalAddress())
                        ip+=address.getHostAddress();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            ip += "IP unknown \n";
            ip += e.toString();
        }
        return ip;
    }

    /**
     * Looks for a bonded Bluetooth device whose name equals the printer's stored SSID and connects
     * to the first match by its address; returns false when none matches.
     */
    private Boolean connectToBluetoothPrinter() {
        ArrayList<BluetoothDevice> deviceList = new ArrayList<>(BluetoothController.instance().getBondedDevice());
        for(BluetoothDevice device : deviceList) {
            if(m_printerProperty.getSSID().equals(device.getName())) {
                return GodexMx20.instance().connectToPrinter(device.getAddress());
            }
        }
        return false;
    }

    /**
     * Sets the Config font and label sizes for the chosen link before connecting: fonts of
     * 18/16/24 and a label height of 240 over Bluetooth, 14/12/20 and 128 over WiFi. The interface
     * string must be an exact EConnectionType constant name, because valueOf throws
     * IllegalArgumentException otherwise.
     */
    public Boolean connetToPrinter() throws InterruptedException {
        if(EConnectionType.valueOf(m_printerProperty.connectionInterface()) == EConnectionType.Bluetooth) {
            Config.fontPxSize = 18;
            Config.fontMeasPxSize = 16;
            Config.fontBoldPxSize = 24;
            Config.labelHeight = 240;
            return connectToBluetoothPrinter();
        }

        Config.fontPxSize = 14;
        Config.fontMeasPxSize = 12;
        Config.fontBoldPxSize = 20;
        Config.labelHeight = 128;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Build.VERSION_CODES.Q isEqualOrGreter: Android 10
            return connectToPrinterNewestAndroid();
        }

        if(!m_manager.isWifiEnabled()) {
            if(!enableWifi()) {
                return false;
            }
        }

        if(!m_manager.isWifiEnabled()) return false;

        // Already on the printer network, so it returns true with nothing to restore.
        if(m_manager.getConnectionInfo().getSSID().equals(String.format("\"%s\"", m_printerProperty.getSSID()))) {
            m_previousNetwork = null;
            return true;
        }

        m_previousNetwork = m_manager.getConnectionInfo();
        WifiConfiguration wifiConfig = createPrinterConfiguration();

        int netId = m_manager.addNetwork(wifiConfig);
        if (netId > -1) {
            m_manager.disconnect();
            m_manager.enableNetwork(netId, true);
            m_manager.reconnect();

            // Polls up to eight times, one second apart, for the printer SSID with a COMPLETED
            // supplicant. An interrupt during the sleep restores the flag, so the next pass breaks
            // out.
            for(int i = 0; i < 8; ++i) {
                if(Thread.currentThread().isInterrupted()) {
                    break;
                }

                WifiInfo wifiInfo = m_manager.getConnectionInfo();
                if(wifiInfo.getSSID().contains(m_printerProperty.getSSID()) && wifiInfo.getSupplicantState()==SupplicantState.COMPLETED)
                    return true;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }

            // On timeout or interrupt, removes the printer network and rejoins the one saved in
            // m_previousNetwork.
            disconnectPrinter(true);
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean connectToPrinterNewestAndroid() {

        WifiInfo wifiInfo = m_manager.getConnectionInfo();
        if(wifiInfo.getSSID().contains(m_printerProperty.getSSID()) && wifiInfo.getSupplicantState()==SupplicantState.COMPLETED) {
            return true;
        }

        connectToWiFiNewestAndroid(m_printerProperty.getSSID());

        for(int i = 0; i < 8; ++i) {
            if(Thread.currentThread().isInterrupted()) {
                break;
            }

            WifiInfo info = m_manager.getConnectionInfo();
            if(info.getSSID().contains(m_printerProperty.getSSID()) && info.getSupplicantState()==SupplicantState.COMPLETED)
                return true;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /**
     * A Bluetooth printer is closed through GodexMx20. For WiFi, the network is dropped, its saved
     * configuration is removed, and the previous network is re-enabled when andReconnect is true.
     */
    public void disconnectPrinter(Boolean andReconnect) {
        if(EConnectionType.valueOf(m_printerProperty.connectionInterface()) == EConnectionType.Bluetooth) {
            GodexMx20.instance().close();
        }
        else {
            m_manager.disconnect();
            removePrinterConfiguration();
            if(andReconnect)
                reconectToPrevious();
        }
    }

    private void removePrinterConfiguration() {
        // Removes every saved network whose quoted SSID matches the printer, saving after each
        // removal.
        for(WifiConfiguration i : m_manager.getConfiguredNetworks()) {
            if(i.SSID.equals(String.format("\"%s\"", m_printerProperty.getSSID()))) {
                m_manager.removeNetwork(i.networkId);
                m_manager.saveConfiguration();
            }
        }
    }

    private void reconectToPrevious() {
        if(m_previousNetwork == null)
            return;

        for(WifiConfiguration i : m_manager.getConfiguredNetworks()) {
            // Each saved network whose SSID matches the previous connection's is re-enabled and
            // reconnected.
            if(i.SSID.equals(m_previousNetwork.getSSID())) {
                m_manager.enableNetwork(i.networkId, true);
                m_manager.reconnect();
            }
        }
    }

    /**
     * Builds a WPA-PSK configuration from the meter name and password, both quoted as
     * WifiConfiguration expects.
     */
    private WifiConfiguration createMeterConfiguration() {
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = String.format("\"%s\"", m_meterProperty.getDeviceName());
        conf.preSharedKey = String.format("\"%s\"", m_meterProperty.getPassword());
        return conf;
    }

    /**
     * Same as the meter configuration, using the printer SSID and password.
     */
    private WifiConfiguration createPrinterConfiguration() {
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = String.format("\"%s\"", m_printerProperty.getSSID());
        conf.preSharedKey = String.format("\"%s\"", m_printerProperty.getPassword());
        return conf;
    }

    /**
     * Turns WiFi on and polls every 100 ms. It returns false only when interrupted, and true even
     * when WiFi is still off after the limit.
     */
    private Boolean enableWifi() {
        m_manager.setWifiEnabled(true);
        int count = 0;

        // wait up to about 10 seconds for the WiFi to come up
        while(!m_manager.isWifiEnabled() && count < 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return  false;
            }
            ++count;
        }
        return true;
    }
}
