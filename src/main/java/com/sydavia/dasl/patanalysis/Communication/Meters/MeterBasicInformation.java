/*
 * Holder for a meter's name, version and serial number. Each is an empty string until its setter
 * runs, and the setters store the given reference as it is, including null.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters;

public class MeterBasicInformation
{
    private String m_meterName = "";
    private String m_version = "";
    private String m_serialNumber = "";

    public String getMeterName()
    {
        return m_meterName;
    }

    public void setMeterName(String meterName)
    {
        this.m_meterName = meterName;
    }

    public String getVersion()
    {
        return m_version;
    }

    public void setVersion(String version)
    {
        this.m_version = version;
    }

    public String getSerialNumber()
    {
        return m_serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.m_serialNumber = serialNumber;
    }
}
