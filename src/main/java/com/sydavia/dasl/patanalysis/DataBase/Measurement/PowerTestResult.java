/*
 * Carries one power test result: ten string readings, each empty until set, and a Boolean clamp
 * flag that starts false. The constructor stamps ValuePower through the inherited
 * setMeasurmentType, after which callers fill fields in any order through the setters. No value is
 * parsed, derived or checked against the others. VAL_S, VAL_P and VAL_Q, for example, are stored
 * independently, and VAL_PF and VAL_CosPhi are separate fields that the class does not compute
 * from each other.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

/**
 * Данные результата для теста Мощность
 */
public class PowerTestResult extends TestResult
{
    private String VAL_E = "";
    private String VAL_S = "";
    private String VAL_P = "";
    private String VAL_PF = "";
    private String VAL_I = "";
    private String VAL_U = "";
    /**
     * This is a boxed Boolean, so setVAL_Clamp accepts null. Unboxing a null result from
     * getVAL_Clamp into a boolean throws a NullPointerException.
     */
    private Boolean VAL_Clamp = false;
    private String VAL_Q = "";
    private String VAL_THDu="";
    private String VAL_THDi="";
    private String VAL_CosPhi="";

    public PowerTestResult() { setMeasurmentType(DataBaseFields.TestDetailTableName.ValuePower); }

    public String getVAL_Q() {
        return VAL_Q; }

    public void setVAL_Q(String _VAL_Q) {
        this.VAL_Q = _VAL_Q; }


    public String getVAL_THDu() {
        return VAL_THDu; }

    public void setVAL_THDu(String _VAL_THDu) {
        this.VAL_THDu = _VAL_THDu; }


    public String getVAL_THDi() {
        return VAL_THDi; }

    public void setVAL_THDi(String _VAL_THDi) {
        this.VAL_THDi = _VAL_THDi; }


    public String getVAL_CosPhi() {
        return VAL_CosPhi; }

    public void setVAL_CosPhi(String _VAL_CosPhi) {
        this.VAL_CosPhi = _VAL_CosPhi; }


    public String getVAL_E() {
        return VAL_E; }

    public void setVAL_E(String _VAL_E) {
        this.VAL_E = _VAL_E; }


    public String getVAL_S() {
        return VAL_S; }

    public void setVAL_S(String _VAL_S) {
        this.VAL_S = _VAL_S; }


    public String getVAL_P() {
        return VAL_P; }

    public void setVAL_P(String _VAL_P) {
        this.VAL_P = _VAL_P; }


    public String getVAL_PF() {
        return VAL_PF; }

    public void setVAL_PF(String _VAL_PF) {
        this.VAL_PF = _VAL_PF; }


    public String getVAL_I() {
        return VAL_I; }

    public void setVAL_I(String _VAL_I) {
        this.VAL_I = _VAL_I; }


    public String getVAL_U() {
        return VAL_U; }

    public void setVAL_U(String _VAL_U) {
        this.VAL_U = _VAL_U; }


    public Boolean getVAL_Clamp() {
        return VAL_Clamp; }

    public void setVAL_Clamp(Boolean _VAL_Clamp) {
        this.VAL_Clamp = _VAL_Clamp; }
}
