/*
 * Carries one It test result as four strings, each empty until set, so reads before a set return
 * "" rather than null. The constructor stamps ValueIt through the inherited setMeasurmentType.
 * Each accessor passes its field through without parsing or checks.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

/**
 * Данные результата для теста It
 */
public class ItTestResult extends TestResult {
    private String VAL_It_It = "";
    private String VAL_It_It_Limit = "";
    private String VAL_It_It_S = "";
    private String VAL_It_It_Freq = "";

    public ItTestResult() { setMeasurmentType(DataBaseFields.TestDetailTableName.ValueIt);  }

    public String getVAL_It_It() {
        return VAL_It_It; }

    public void setVAL_It_It(String _VAL_It_It) {
        this.VAL_It_It = _VAL_It_It; }


    public String getVAL_It_It_Limit() {
        return VAL_It_It_Limit; }

    public void setVAL_It_It_Limit(String _VAL_It_It_Limit) {
        this.VAL_It_It_Limit = _VAL_It_It_Limit; }


    public String getVAL_It_It_S() {
        return VAL_It_It_S; }

    public void setVAL_It_It_S(String _VAL_It_It_S) {
        this.VAL_It_It_S = _VAL_It_It_S; }


    public String getVAL_It_It_Freq() {
        return VAL_It_It_Freq; }

    public void setVAL_It_It_Freq(String _VAL_It_It_Freq) {
        this.VAL_It_It_Freq = _VAL_It_It_Freq; }
}
