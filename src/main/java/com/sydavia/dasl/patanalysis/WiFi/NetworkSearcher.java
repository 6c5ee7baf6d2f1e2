package com.sydavia.dasl.patanalysis.WiFi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.Tools.EConnectionDeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 *  Class used to Scan and Filter the result depending on the requested EConnectionDeviceType
 */
public class NetworkSearcher {

    private EConnectionDeviceType m_type = null;
    protected INetworkSearch m_networkSerach = null;
    private WifiManager m_manager = null;

    public NetworkSearcher(EConnectionDeviceType type){
        this.m_type = type;
        m_manager = (WifiManager) MainActivity.ApplicationContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Results are received from construction on, before any startScan call. Only stopScan
        // unregisters, and startScan does not register again.
        MainActivity.ApplicationContext.getContext().registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /**
     * Start a scan
     */
    public void startScan(){
        m_manager.startScan();
    }

    /**
     * Stop listening for scan results
     */
    public void stopScan(){
        // Unregistering a receiver twice throws IllegalArgumentException, so stopScan can be
        // called more than once.
        try{
            MainActivity.ApplicationContext.getContext().unregisterReceiver(mWifiScanReceiver);
        }
        catch(IllegalArgumentException e){
            // Receiver was already unregistered
        }
    }

    /**
     * Set the callback for when matching WiFi networks have been found
     * @param callback The {@link com.sydavia.dasl.patanalysis.WiFi.INetworkSearch} callback
     */
    public void setOnNetworkSearch(INetworkSearch callback){
        this.m_networkSerach = callback;
    }

    /**
     * Filter a list to only find Meter if it exist
     * @param list The {@link android.net.wifi.ScanResult} raw list
     * @return A full filtered list
     */
    private List<String> filterMeters(List<ScanResult> list){
        List<String> retour = new ArrayList<>();
        for(ScanResult result: list){
            // An SSID must contain "PAT" and one entry of Property.wifiMeter. The break adds it
            // only once even if several entries match. Repeated SSIDs in the scan results are
            // still added once per result.
            if(result.SSID.contains("PAT")){
                for(String meter : Property.wifiMeter) {
                    if (result.SSID.contains(meter)) {
                        retour.add(result.SSID);
                        break;
                    }
                }
            }
        }
        return retour;
    }

    /**
     * Filter a list to only find Printer if it exist
     * @param list The {@link android.net.wifi.ScanResult} raw list
     * @return A full filtered list
     */
    private List<String> filterPrinter(List<ScanResult> list){
        List<String> retour = new ArrayList<>();
        for(ScanResult string: list){
            // The printer text may appear anywhere in the SSID, not only at its start.
            if(string.SSID.contains(Property.wifiPrinterStarts))
                retour.add(string.SSID);
        }
        return retour;
    }

    /**
     * Internal handler that receives the scan results and applies the filter(s)
     */
    private final BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        public void onReceive(Context c, Intent intent) {
            if(intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                List<String> wifi = new ArrayList<>();
                // Types other than Meter and Printer leave the list empty, so no callback fires.
                switch(m_type){
                    case Meter:
                        wifi = filterMeters(m_manager.getScanResults());
                        break;
                    case Printer:
                        wifi = filterPrinter(m_manager.getScanResults());
                        break;
                    default:
                        break;
                }
                // Scans with no matches, or with no callback set, are dropped without notice.
                if(m_networkSerach != null && !wifi.isEmpty()){
                    m_networkSerach.onNetworkSearch(wifi);
                }
            }
        }
    };
}
