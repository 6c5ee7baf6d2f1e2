package com.sydavia.dasl.patanalysis.Settings;

/**
 * One meter found by the UDP search: its name, serial number and its Bluetooth, WiFi and LAN
 * addresses. A field the reply did not give stays empty.
 */
public class MeterNetworks {
    private String m_meterName = "";
    private String m_meterSN = "";
    private String m_bluetooth = "";
    private String m_wifi = "";
    private String m_lan = "";

    public String getMeterName() { return m_meterName; }

    public void setMeterName(String meterName) { m_meterName = meterName; }

    public String getMeterSN() { return m_meterSN; }

    public void setMeterSN(String meterSN) { m_meterSN = meterSN; }

    public String getBluetooth() { return m_bluetooth; }

    public void setBluetooth(String bluetooth) { m_bluetooth = bluetooth; }

    public String getWifi() { return m_wifi; }

    public void setWifi(String wifi) { m_wifi = wifi; }

    public String getLan() { return m_lan; }

    public void setLan(String lan) { m_lan = lan; }
}
