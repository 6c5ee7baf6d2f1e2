/*
 * Carries one RCD(IEC) test result entirely as strings, each empty until set. The constructor
 * stamps ValueRCDIEC through the inherited setMeasurmentType. After that, each accessor pair only
 * reads or writes one field, with no parsing, unit handling or cross-checks. The fields form a
 * positive and a negative Ia value, eight ta values arranged as positive/negative pairs at the
 * 05x, 1x, 2x and 5x steps, and three descriptive fields: Idn, a method and an IEC test field.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

/**
 * Данные для теста RCD(IEC)
 */

public class RcdIecTestResult extends TestResult
{
    /**
     * The Ia pair is split by sign only and has no step suffix, unlike the ta fields below.
     */
    private String VAL_RCD_IaSinPositive = "";
    private String VAL_RCD_IaSinNegative = "";
    /**
     * The ta fields follow one pattern, sign then step, so Positive05x pairs with Negative05x. To
     * keep that grid, an added step would take both a Positive and a Negative field plus their
     * accessors.
     */
    private String VAL_RCD_taSinPositive05x = "";
    private String VAL_RCD_taSinNegative05x = "";
    private String VAL_RCD_taSinPositive1x = "";
    private String VAL_RCD_taSinNegative1x = "";
    private String VAL_RCD_taSinPositive2x = "";
    private String VAL_RCD_taSinNegative2x = "";
    private String VAL_RCD_taSinPositive5x = "";
    private String VAL_RCD_taSinNegative5x = "";
    /**
     * Idn, the method and the IEC test field are plain text like the readings, so a caller gets
     * back exactly what it stored, null included.
     */
    private String VAL_RCD_Idn = "";
    private String VAL_RCD_Metod = "";
    private String VAL_RCD_IECTest = "";

    public RcdIecTestResult() { setMeasurmentType(DataBaseFields.TestDetailTableName.ValueRCDIEC); }

    public String getVAL_RCD_IaSinPositive() {
        return VAL_RCD_IaSinPositive; }

    public void setVAL_RCD_IaSinPositive(String _VAL_RCD_IaSinPositive) {
        this.VAL_RCD_IaSinPositive = _VAL_RCD_IaSinPositive; }


    public String getVAL_RCD_IaSinNegative() {
        return VAL_RCD_IaSinNegative; }

    public void setVAL_RCD_IaSinNegative(String _VAL_RCD_IaSinNegative) {
        this.VAL_RCD_IaSinNegative = _VAL_RCD_IaSinNegative; }


    public String getVAL_RCD_taSinPositive05x() {
        return VAL_RCD_taSinPositive05x; }

    public void setVAL_RCD_taSinPositive05x(String _VAL_RCD_taSinPositive05x) {
        this.VAL_RCD_taSinPositive05x = _VAL_RCD_taSinPositive05x; }


    public String getVAL_RCD_taSinNegative05x() {
        return VAL_RCD_taSinNegative05x; }

    public void setVAL_RCD_taSinNegative05x(String _VAL_RCD_taSinNegative05x) {
        this.VAL_RCD_taSinNegative05x = _VAL_RCD_taSinNegative05x; }


    public String getVAL_RCD_taSinPositive1x() {
        return VAL_RCD_taSinPositive1x; }

    public void setVAL_RCD_taSinPositive1x(String _VAL_RCD_taSinPositive1x) {
        this.VAL_RCD_taSinPositive1x = _VAL_RCD_taSinPositive1x; }


    public String getVAL_RCD_taSinNegative1x() {
        return VAL_RCD_taSinNegative1x; }

    public void setVAL_RCD_taSinNegative1x(String _VAL_RCD_taSinNegative1x) {
        this.VAL_RCD_taSinNegative1x = _VAL_RCD_taSinNegative1x; }


    public String getVAL_RCD_taSinPositive2x() {
        return VAL_RCD_taSinPositive2x; }

    public void setVAL_RCD_taSinPositive2x(String _VAL_RCD_taSinPositive2x) {
        this.VAL_RCD_taSinPositive2x = _VAL_RCD_taSinPositive2x; }


    public String getVAL_RCD_taSinNegative2x() {
        return VAL_RCD_taSinNegative2x; }

    public void setVAL_RCD_taSinNegative2x(String _VAL_RCD_taSinNegative2x) {
        this.VAL_RCD_taSinNegative2x = _VAL_RCD_taSinNegative2x; }


    public String getVAL_RCD_taSinPositive5x() {
        return VAL_RCD_taSinPositive5x; }

    public void setVAL_RCD_taSinPositive5x(String _VAL_RCD_taSinPositive5x) {
        this.VAL_RCD_taSinPositive5x = _VAL_RCD_taSinPositive5x; }


    public String getVAL_RCD_taSinNegative5x() {
        return VAL_RCD_taSinNegative5x; }

    public void setVAL_RCD_taSinNegative5x(String _VAL_RCD_taSinNegative5x) {
        this.VAL_RCD_taSinNegative5x = _VAL_RCD_taSinNegative5x; }

    /**
     * These last three accessor pairs sit outside the sign/step grid but behave the same way: they
     * store and return the reference they are given.
     */
    public String getVAL_RCD_Idn() {
        return VAL_RCD_Idn; }

    public void setVAL_RCD_Idn(String _VAL_RCD_Idn) {
        this.VAL_RCD_Idn = _VAL_RCD_Idn; }

    public String getVAL_RCD_Metod() {
        return VAL_RCD_Metod; }

    public void setVAL_RCD_Metod(String _VAL_RCD_Metod) {
        this.VAL_RCD_Metod = _VAL_RCD_Metod; }


    public String getVAL_RCD_IECTest() {
        return VAL_RCD_IECTest; }

    public void setVAL_RCD_IECTest(String _VAL_RCD_IECTest) {
        this.VAL_RCD_IECTest = _VAL_RCD_IECTest; }
}
