/*
 * Holds the content of one label for PrintText and PrintLabel. Per-device values are set by the
 * caller. Other getters read the company header, info lines and NZ standards from saved settings,
 * and the captions from string resources, on every call, so setting changes show on the next
 * label. Defaults are empty strings, an empty measurement list and no error text. The status
 * result and QR details start null and must be set before a label is drawn.
 */
package com.sydavia.dasl.patanalysis.Printer;

import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrinterData {

    private String m_meterName = "";
    private String m_testDate = "";
    private String m_nextTest = "";
    private String m_deviceShortName = "";
    private TestsPrinterDetails m_statusResult = null;
    /**
     * Starts empty, so a label with no measurements draws the details heading and no rows; setting
     * null skips the heading as well.
     */
    private List<TestsPrinterDetails> m_measurementStatus = new ArrayList<TestsPrinterDetails>();
    private String m_serialNumber = "";
    /**
     * Read by PrintLabel.drawImage for the QR code; while it is null, PrintQR.generateQRCode
     * returns null.
     */
    private QRDetails m_qrDetails = null;
    /**
     * When true, PrintText adds the getErrorText caption in an inverted bar at the bottom of the
     * label.
     */
    private Boolean m_isErrorText = false;
    private String m_inspector = "";

    public String getNzStandards()
    {
        // Only a default locale whose country is "NZ" shows the standards line; any other returns
        // "", so PrintText.PrintTopic skips it.
        if(!Locale.getDefault().getCountry().equals("NZ"))
            return "";

        return MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.NzStandards, "");
    }

    public String getCompany()
    {
        return MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.Company, Property.companyDefaultValue);
    }

    public String getInfo1()
    {
        return MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.Info1, Property.info1Value);
    }

    public String getInfo2()
    {
        return MainActivity.ApplicationContext.getSettings().getPreferences(Property.Settings.Info2, Property.info2Value);
    }

    public String getTestDateTranslate() { return MainActivity.ApplicationContext.getString(R.string.label_date);}
    public String getNextTestTranslate() { return MainActivity.ApplicationContext.getString(R.string.label_retestDate);}
    public String getErrorText() { return MainActivity.ApplicationContext.getString(R.string.label_doNotUse);}
    public String getStatusText() { return MainActivity.ApplicationContext.getString(R.string.label_status_text);}
    public String getDetailsText() { return MainActivity.ApplicationContext.getString(R.string.label_details_text);}
    public String getTestedByText() { return MainActivity.ApplicationContext.getString(R.string.label_tested_by);}

    public String getMeterName() {return m_meterName;}
    public void setMeterName(String meterName) {this.m_meterName = meterName;}

    public String getTestDate() {return m_testDate;}
    public void setTestDate(String testDate) {this.m_testDate = testDate;}

    public String getNextTest() {return m_nextTest;}
    public void setNextTest(String nextTest) {this.m_nextTest = nextTest;}

    public String getDeviceShortName() {return m_deviceShortName;}
    public void setDeviceShortName(String deviceShortName) {this.m_deviceShortName = deviceShortName;}

    public TestsPrinterDetails getStatusResult() {return m_statusResult;}
    public void setStatusResult(TestsPrinterDetails statusResult) {this.m_statusResult = statusResult;}

    public List<TestsPrinterDetails> getMeasurementStatus() {return m_measurementStatus;}
    public void setMeasurementStatus(List<TestsPrinterDetails> measurementStatus) {this.m_measurementStatus = measurementStatus;}

    public String getSerialNumber() {return m_serialNumber;}
    public void setSerialNumber(String serialNumber) {this.m_serialNumber = serialNumber;}

    public QRDetails getQrDetails() {return m_qrDetails;}
    public void setQrDetails(QRDetails qrDetails) {this.m_qrDetails = qrDetails;}

    public Boolean isErrorText() {return m_isErrorText;}
    public void setIsErrorText(Boolean isErrorText) {this.m_isErrorText = isErrorText;}

    public String getInspector() {return m_inspector;}
    public void setInspector(String inspector) { this.m_inspector = inspector;}
}
