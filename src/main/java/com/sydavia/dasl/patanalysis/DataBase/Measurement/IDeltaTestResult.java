/*
 * Carries one Idelta test result: four string values that start empty and a Boolean clamp flag
 * that starts false. The constructor stamps the ValueIdelta detail-table constant through the
 * inherited setMeasurmentType. Each accessor reads or writes one field unchanged, with no
 * conversion or validation.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

/**
 * Данные результата для теста на Разность токов
 */
public class IDeltaTestResult extends TestResult {
    private String VAL_Idelta_Idelta = "";
    private String VAL_Idelta_Idelta_Limit = "";
    /**
     * This is a boxed Boolean, so setVAL_Clamp accepts null. A caller that unboxes the getter's
     * null result into a boolean then gets a NullPointerException.
     */
    private Boolean VAL_Clamp = false;
    private String VAL_Idelta_Idelta_S = "";
    private String VAL_Idelta_Idelta_Freq = "";

    public IDeltaTestResult() { setMeasurmentType(DataBaseFields.TestDetailTableName.ValueIdelta); }

    public String getVAL_Idelta_Idelta_S() {
        return VAL_Idelta_Idelta_S; }

    public void setVAL_Idelta_Idelta_S(String _VAL_Idelta_Idelta_S) {
        this.VAL_Idelta_Idelta_S = _VAL_Idelta_Idelta_S; }


    public String getVAL_Idelta_Idelta_Freq() {
        return VAL_Idelta_Idelta_Freq; }

    public void setVAL_Idelta_Idelta_Freq(String _VAL_Idelta_Idelta_Freq) {
        this.VAL_Idelta_Idelta_Freq = _VAL_Idelta_Idelta_Freq; }


    public String getVAL_Idelta_Idelta() {
        return VAL_Idelta_Idelta; }

    public void setVAL_Idelta_Idelta(String _VAL_Idelta_Idelta) {
        this.VAL_Idelta_Idelta = _VAL_Idelta_Idelta; }


    public String getVAL_Idelta_Idelta_Limit() {
        return VAL_Idelta_Idelta_Limit; }

    public void setVAL_Idelta_Idelta_Limit(String _VAL_Idelta_Idelta_Limit) {
        this.VAL_Idelta_Idelta_Limit = _VAL_Idelta_Idelta_Limit; }


    public Boolean getVAL_Clamp() {
        return VAL_Clamp; }

    public void setVAL_Clamp(Boolean _VAL_Clamp) {
        this.VAL_Clamp = _VAL_Clamp; }

}
