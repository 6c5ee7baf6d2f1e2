/*
 * Carries one IPE test result: four string values that start empty and a Boolean clamp flag that
 * starts false. The constructor stamps ValueIPE through the inherited setMeasurmentType. Each
 * accessor pair reads or writes one field with no conversion, so numeric text is stored exactly as
 * supplied.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

/**
 * Данные результата для теста на Утечка тока
 */
public class IpeTestResult extends TestResult {
    private String VAL_IPE_IPE = "";
    private String VAL_IPE_IPE_Limit = "";
    /**
     * Declared as a boxed Boolean, so setVAL_Clamp may store null. Unboxing that getter result to
     * a boolean would then throw a NullPointerException.
     */
    private Boolean VAL_Clamp = false;
    private String VAL_IPE_IPE_S = "";
    private String VAL_IPE_IPE_Freq = "";

    public IpeTestResult() { setMeasurmentType(DataBaseFields.TestDetailTableName.ValueIPE); }

    public String getVAL_IPE_IPE_S() {
        return VAL_IPE_IPE_S; }

    public void setVAL_IPE_IPE_S(String _VAL_IPE_IPE_S) {
        this.VAL_IPE_IPE_S = _VAL_IPE_IPE_S; }


    public String getVAL_IPE_IPE_Freq() {
        return VAL_IPE_IPE_Freq; }

    public void setVAL_IPE_IPE_Freq(String _VAL_IPE_IPE_Freq) {
        this.VAL_IPE_IPE_Freq = _VAL_IPE_IPE_Freq; }


    public String getVAL_IPE_IPE() {
        return VAL_IPE_IPE; }

    public void setVAL_IPE_IPE(String _VAL_IPE_IPE) {
        this.VAL_IPE_IPE = _VAL_IPE_IPE; }


    public String getVAL_IPE_IPE_Limit() {
        return VAL_IPE_IPE_Limit; }

    public void setVAL_IPE_IPE_Limit(String _VAL_IPE_IPE_Limit) {
        this.VAL_IPE_IPE_Limit = _VAL_IPE_IPE_Limit; }


    public Boolean getVAL_Clamp() {
        return VAL_Clamp; }

    public void setVAL_Clamp(Boolean _VAL_Clamp) {
        this.VAL_Clamp = _VAL_Clamp; }
}
