/*
 * Connection device whose action icon is a delete drawable and which counts as visible by default
 * when its name matches the saved default for its type.
 */
package com.sydavia.dasl.patanalysis.Tools;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

public class MyConnectionDevice extends ConnectionDevice {

    public MyConnectionDevice(EConnectionDeviceType deviceType, String deviceName, EConnectionType connectionType) {
        super(deviceType, deviceName, connectionType);
    }

    @Override
    public int getActionIcon() {
        return R.drawable.ic_delete;
    }

    @Override
    public boolean isDefaultVisible() {
        // Meter and printer names are checked against the DefaultMeter and DefaultPrinter
        // preferences; any other type is never visible by default.
        switch (m_deviceType) {
            case Meter:
                return m_deviceName.equals(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.DefaultMeter, ""));
            case Printer:
                return m_deviceName.equals(MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.DefaultPrinter, ""));
            default:
                return false;
        }
    }
}
