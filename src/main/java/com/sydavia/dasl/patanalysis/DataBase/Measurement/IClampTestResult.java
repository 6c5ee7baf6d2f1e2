/*
 * Carries one IClamp test result as two strings, the reading and its limit, both empty until set.
 * The constructor stamps the ValueIClamp detail-table constant through the inherited
 * setMeasurmentType, and the accessors store values unchanged.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

/**
 * Данные для результата теста на токовые клещи
 */

public class IClampTestResult extends TestResult
{
    private String VAL_Iclamp = "";
    private String VAL_Iclamp_Limit = "";

    public IClampTestResult() { setMeasurmentType(DataBaseFields.TestDetailTableName.ValueIClamp); }

    public String getVAL_Iclamp() {
        return VAL_Iclamp; }

    public void setVAL_Iclamp(String _VAL_Iclamp) {
        this.VAL_Iclamp = _VAL_Iclamp; }

    public String getVAL_Iclamp_Limit() {
        return VAL_Iclamp_Limit; }

    public void setVAL_Iclamp_Limit(String _VAL_Iclamp_Limit) {
        this.VAL_Iclamp_Limit = _VAL_Iclamp_Limit; }
}
