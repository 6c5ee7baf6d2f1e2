/*
 * Reads the default printer's SSID and connection interface from saved settings on each call,
 * returning "" when they are unset. PrintLabel expects the interface value to name an
 * EConnectionType constant. The password is a fixed field.
 */
package com.sydavia.dasl.patanalysis.Printer;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;

public class PrinterProperty {

    private String m_password = "00000000";

    public String getSSID()
    {
        return MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.DefaultPrinter, "");
    }

    public String connectionInterface()
    {
        return MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.DefaultPrinterInterface, "");
    }

    public String getPassword() {return m_password;}

}
