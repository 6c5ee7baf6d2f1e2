/*
 * Describes a tested device as a tree node tagged `Device`: its identity, electrical ratings,
 * class, free-text custom fields and test schedule. The schedule is kept in `NextTest` and
 * `TestInterval`, which is counted in months. `addNextTest` schedules the next test from today.
 * `refreshNextTest` moves an existing date when the interval changes. `refreshNextTest` reads the
 * interval as currently stored, so the two stay consistent only if it runs before the new interval
 * is saved.
 */
package com.sydavia.dasl.patanalysis.DataBase.TreeNode;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

import java.util.Calendar;
import java.util.Date;

public class MeasurementPoint extends TreeNode {
    public MeasurementPoint(){
        super();
        m_nodeType = DataBaseFields.NodeType.Device;
    }


    /**
     * The next test is set to the current moment plus `TestInterval` months, and any earlier
     * `NextTest` is discarded. For example, with the default interval of 12, the date becomes one
     * year from now.
     */
    public void addNextTest() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, getTestInterval());

        this.NextTest = c.getTime();
    }

    /**
     * The stored interval is taken back off `NextTest` and `month` is added, which re-bases the
     * date on the new interval. For example, a date built as base + 12 months becomes base + 6
     * months when `month` is 6 and `TestInterval` is still 12. Calling `setTestInterval(month)`
     * first would subtract the new value instead. `TestInterval` itself is not changed here.
     */
    public void refreshNextTest(int month) {
        // A point with no scheduled test stays unscheduled. Only `addNextTest` or `setNextTest`
        // gives it a date.
        if (this.NextTest == null)
            return;

        Calendar c = Calendar.getInstance();
        c.setTime(NextTest);
        c.add(Calendar.MONTH, 0 - TestInterval);
        c.setTime(c.getTime());
        c.add(Calendar.MONTH, month);

        this.NextTest = c.getTime();
    }


    private String Maker = "";

    public String getMaker() {
        return Maker;
    }

    public void setMaker(String maker) {
        Maker = maker;
    }

    private String SerialNumber = "";

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    private String Model = "";

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    /**
     * The year starts as -1 until a real year is set.
     */
    private int MadeYear = -1;

    public int getMadeYear() {
        return MadeYear;
    }

    public void setMadeYear(int madeYear) {
        MadeYear = madeYear;
    }

    /**
     * The class starts at `NaN` until a device class is assigned.
     */
    private DataBaseFields.SaveClassDevice DeviceClass = DataBaseFields.SaveClassDevice.NaN;

    public DataBaseFields.SaveClassDevice getDeviceClass() {
        return DeviceClass;
    }

    public void setDeviceClass(DataBaseFields.SaveClassDevice deviceClass) {
        DeviceClass = deviceClass;
    }

    private String DeviceMedicalClass = "";

    public String getDeviceMedicalClass() {
        return DeviceMedicalClass;
    }

    public void setDeviceMedicalClass(String deviceMedicalClass) {
        DeviceMedicalClass = deviceMedicalClass;
    }

    /**
     * The interval is a count of months, because both schedule methods add it with
     * `Calendar.MONTH`. The default is 12.
     */
    private int TestInterval = 12;

    public int getTestInterval() {
        return TestInterval;
    }

    public void setTestInterval(int testInterval) {
        TestInterval = testInterval;
    }


    private String NominalI = "";

    public String getNominalI() {
        return NominalI;
    }

    public void setNominalI(String nominalI) {
        NominalI = nominalI;
    }

    private String NominalV = "";

    public String getNominalV() {
        return NominalV;
    }

    public void setNominalV(String nominalV) {
        NominalV = nominalV;
    }

    private String NominalP = "";

    public String getNominalP() {
        return NominalP;
    }

    public void setNominalP(String nominalP) {
        NominalP = nominalP;
    }

    private String Description = "";

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }


    private String AutoTestMetod = "";

    public String getAutoTestMetod() {
        return AutoTestMetod;
    }

    public void setAutoTestMetod(String autoTestMetod) {
        AutoTestMetod = autoTestMetod;
    }


    /**
     * This stays null until one of `addNextTest` or `setNextTest` assigns it, and
     * `refreshNextTest` does nothing while it is null.
     */
    private Date NextTest;

    public Date getNextTest() {
        return NextTest;
    }

    public void setNextTest(final Date nextTest) {
        NextTest = nextTest;
    }

    private String Custom1 = "";

    public String getCustom1() {
        return Custom1;
    }

    public void setCustom1(String custom1) {
        Custom1 = custom1;
    }

    private String Custom2 = "";

    public String getCustom2() {
        return Custom2;
    }

    public void setCustom2(String custom2) {
        Custom2 = custom2;
    }

    private String Custom3 = "";

    public String getCustom3() {
        return Custom3;
    }

    public void setCustom3(String custom3) {
        Custom3 = custom3;
    }


    private String path = "";
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
}
