/*
 * Carries one PELV and SELV test result as three strings: the measured value plus an upper and a
 * lower limit. The constructor stamps ValuePelvSelv through the inherited setMeasurmentType, and
 * the accessors store text unchanged.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

/**
 * Данные для теста Напряжение PELV и SELV
 */


public class PelVSelVTestResult extends TestResult
{
    private String VAL_U_PELV = "";
    private String VAL_U_PELV_Limit_UP = "";
    /**
     * Nothing here compares the two limits, so a lower limit above the upper one is kept as given.
     */
    private String VAL_U_PELV_Limit_DOWN = "";

    public PelVSelVTestResult() { setMeasurmentType(DataBaseFields.TestDetailTableName.ValuePelvSelv); }

    public String getVAL_U_PELV() {
        return VAL_U_PELV; }

    public void setVAL_U_PELV(String _VAL_U_PELV) {
        this.VAL_U_PELV = _VAL_U_PELV; }


    public String getVAL_U_PELV_Limit_UP() {
        return VAL_U_PELV_Limit_UP; }

    public void setVAL_U_PELV_Limit_UP(String _VAL_U_PELV_Limit_UP) {
        this.VAL_U_PELV_Limit_UP = _VAL_U_PELV_Limit_UP; }


    public String getVAL_U_PELV_Limit_DOWN() {
        return VAL_U_PELV_Limit_DOWN; }

    public void setVAL_U_PELV_Limit_DOWN(String _VAL_U_PELV_Limit_DOWN) {
        this.VAL_U_PELV_Limit_DOWN = _VAL_U_PELV_Limit_DOWN; }

}
