/*
 * Supplies meter connection details. The device name and interface are read from stored settings
 * under Property.Settings keys, defaulting to an empty string. The password and default IP are
 * fixed fields returned unchanged.
 */
package com.sydavia.dasl.patanalysis.Communication;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;

public class MeterProperty {

    private String m_password = "<METER_PASSWORD>";
    private String m_meterIp = "192.168.118.";

    public MeterProperty() {

    }

    public String getDeviceName() {
        return MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.DefaultMeter, "");
    }

    public String connectionInterface() {
        return MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.DefaultMeterInterface, "");
    }

    public String getPassword() {
        return m_password;
    }

    public String getDefaultMeterIp() { return m_meterIp; }

}
