/*
 * Carries one ISUB test result as two strings, the value and its limit, each empty until set. The
 * constructor stamps the ValueISUB detail-table constant through the inherited setMeasurmentType,
 * and the accessors pass values through untouched.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

/**
 * Данные результата для теста ISUB
 */
public class ISubTestResult extends TestResult {
    private String VAL_ISUB_ISUB = "";
    private String VAL_ISUB_ISUB_Limit = "";

    public ISubTestResult() { setMeasurmentType(DataBaseFields.TestDetailTableName.ValueISUB); }

    public String getVAL_ISUB_ISUB() {
        return VAL_ISUB_ISUB; }

    public void setVAL_ISUB_ISUB(String _VAL_ISUB_ISUB) {
        this.VAL_ISUB_ISUB = _VAL_ISUB_ISUB; }


    public String getVAL_ISUB_ISUB_Limit() {
        return VAL_ISUB_ISUB_Limit; }

    public void setVAL_ISUB_ISUB_Limit(String _VAL_ISUB_ISUB_Limit) {
        this.VAL_ISUB_ISUB_Limit = _VAL_ISUB_ISUB_Limit; }
}
