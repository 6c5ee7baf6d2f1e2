/*
 * Plain holder of the values encoded in a label's QR code, all kept as strings that default to
 * empty. PrintQR.GenerateTextMessage writes them in order, fitting the test interval to two
 * characters and the device class to one, so longer values are cut.
 */
package com.sydavia.dasl.patanalysis.Printer;

public class QRDetails {

    private String m_shortName = "";
    private String m_localization = "";
    private String m_name = "";
    private String m_testInterval = "";
    private String m_deviceClass = "";

    public String getShortName() {return m_shortName;}
    public void setShortName(String shortName) {this.m_shortName = shortName;}

    public String getLocalization() {return m_localization;}
    public void setLocalization(String localization) {this.m_localization = localization;}

    public String getName() {return m_name;}
    public void setName(String name) {this.m_name = name;}

    public String getTestInterval() {return m_testInterval;}
    public void setTestInterval(String testInterval) {this.m_testInterval = testInterval;}

    public String getDeviceClass() {return m_deviceClass;}
    public void setDeviceClass(String deviceClass) {this.m_deviceClass = deviceClass;}
}
