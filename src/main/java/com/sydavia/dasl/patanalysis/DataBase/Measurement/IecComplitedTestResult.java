/*
 * Carries one completed IEC test result: a status enum plus two groups of three strings, one for
 * the RPE values and one for the RISO values. The constructor stamps ValueIEC_Complete through the
 * inherited setMeasurmentType. Each accessor reads or writes a single field with no conversion, so
 * numbers stay in whatever text form the caller supplies.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

/**
 * Данные результата для IecCompleted теста
 */

public class IecComplitedTestResult extends TestResult
{
    /**
     * Status starts as IECStatus.NaN rather than null, so a result read before any status is set
     * still yields an enum constant. setVAL_Status will still store null if it is given null.
     */
    private DataBaseFields.IECStatus VAL_Status = DataBaseFields.IECStatus.NaN;

    private String VAL_RPE_RPE = "";
    private String VAL_RPE_Limit = "";
    private String VAL_RPE_In = "";

    private String VAL_RISO_RISO = "";
    private String VAL_RISO_RISO_Limit = "";
    private String VAL_RISO_Un = "";

    public IecComplitedTestResult() { setMeasurmentType(DataBaseFields.TestDetailTableName.ValueIEC_Complete); }

    public DataBaseFields.IECStatus getVAL_Status() {
        return VAL_Status; }

    public void setVAL_Status(DataBaseFields.IECStatus _VAL_Status) {
        this.VAL_Status = _VAL_Status; }


    public String getVAL_RPE_RPE() {
        return VAL_RPE_RPE; }

    public void setVAL_RPE_RPE(String _VAL_RPE_RPE) {
        this.VAL_RPE_RPE = _VAL_RPE_RPE; }


    public String getVAL_RPE_Limit() {
        return VAL_RPE_Limit; }

    public void setVAL_RPE_Limit(String _VAL_RPE_Limit) {
        this.VAL_RPE_Limit = _VAL_RPE_Limit; }


    public String getVAL_RPE_In() {
        return VAL_RPE_In; }

    public void setVAL_RPE_In(String _VAL_RPE_In) {
        this.VAL_RPE_In = _VAL_RPE_In; }


    public String getVAL_RISO_RISO() {
        return VAL_RISO_RISO; }

    public void setVAL_RISO_RISO(String _VAL_RISO_RISO) {
        this.VAL_RISO_RISO = _VAL_RISO_RISO; }


    public String getVAL_RISO_RISO_Limit() {
        return VAL_RISO_RISO_Limit; }

    public void setVAL_RISO_RISO_Limit(String _VAL_RISO_RISO_Limit) {
        this.VAL_RISO_RISO_Limit = _VAL_RISO_RISO_Limit; }


    public String getVAL_RISO_Un() {
        return VAL_RISO_Un; }

    public void setVAL_RISO_Un(String _VAL_RISO_Un) {
        this.VAL_RISO_Un = _VAL_RISO_Un; }


}
