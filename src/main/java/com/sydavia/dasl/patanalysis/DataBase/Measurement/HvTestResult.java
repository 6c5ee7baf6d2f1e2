/*
 * Holds the four values of one HV test result as strings, with no parsing or checks. The
 * constructor tags each new object with its detail-table constant, and the getters and setters
 * only move values in and out.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

/**
 * Данные для теста HV
 */
public class HvTestResult extends TestResult
{
    /**
     * Fields start as empty strings, so an unset value reads as "" rather than null. A setter
     * given null still stores null.
     */
    private String VAL_HV_IHV = "";
    private String VAL_HV_IHV_Limit = "";
    private String VAL_HV_Un = "";
    private String VAL_HV_UHV_Max = "";

    /**
     * Setting the type here means a new instance carries ValueHV before any field is filled.
     */
    public HvTestResult() { setMeasurmentType(DataBaseFields.TestDetailTableName.ValueHV); }


    public String getVAL_HV_IHV() {
        return VAL_HV_IHV; }

    public void setVAL_HV_IHV(String _VAL_HV_IHV) {
        this.VAL_HV_IHV = _VAL_HV_IHV; }


    public String getVAL_HV_IHV_Limit() {
        return VAL_HV_IHV_Limit; }

    public void setVAL_HV_IHV_Limit(String _VAL_HV_IHV_Limit) {
        this.VAL_HV_IHV_Limit = _VAL_HV_IHV_Limit; }


    public String getVAL_HV_Un() {
        return VAL_HV_Un; }

    public void setVAL_HV_Un(String _VAL_HV_Un) {
        this.VAL_HV_Un = _VAL_HV_Un; }


    public String getVAL_HV_UHV_Max() {
        return VAL_HV_UHV_Max; }

    public void setVAL_HV_UHV_Max(String _VAL_HV_UHV_Max) {
        this.VAL_HV_UHV_Max = _VAL_HV_UHV_Max; }

}
