/*
 * Carries one Ip test result as five strings, each empty until set, so a read before a set returns
 * "" rather than null. The constructor stamps ValueIp through the inherited setMeasurmentType. The
 * accessors pass references in and out with no checks or parsing.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

/**
 * Данные результата для теста Ip
 */

public class IpTestResult extends TestResult
{
    private String VAL_Ip_Ip = "";
    private String VAL_Ip_Ip_Limit = "";
    private String VAL_Ip_Ip_S = "";
    private String VAL_Ip_Ip_Frequency = "";
    /**
     * The method is kept as free text like the readings, so any value a caller passes is stored as
     * is, null included.
     */
    private String VAL_Ip_Ip_Method = "";

    public IpTestResult() { setMeasurmentType(DataBaseFields.TestDetailTableName.ValueIp); }

    public String getVAL_Ip_Ip() {
        return VAL_Ip_Ip; }

    public void setVAL_Ip_Ip(String _VAL_Ip_Ip) {
        this.VAL_Ip_Ip = _VAL_Ip_Ip; }


    public String getVAL_Ip_Ip_Limit() {
        return VAL_Ip_Ip_Limit; }

    public void setVAL_Ip_Ip_Limit(String _VAL_Ip_Ip_Limit) {
        this.VAL_Ip_Ip_Limit = _VAL_Ip_Ip_Limit; }


    public String getVAL_Ip_Ip_S() {
        return VAL_Ip_Ip_S; }

    public void setVAL_Ip_Ip_S(String _VAL_Ip_Ip_S) {
        this.VAL_Ip_Ip_S = _VAL_Ip_Ip_S; }


    public String getVAL_Ip_Ip_Frequency() {
        return VAL_Ip_Ip_Frequency; }

    public void setVAL_Ip_Ip_Frequency(String _VAL_Ip_Ip_Frequency) {
        this.VAL_Ip_Ip_Frequency = _VAL_Ip_Ip_Frequency; }


    public String getVAL_Ip_Ip_Method() {
        return VAL_Ip_Ip_Method; }

    public void setVAL_Ip_Ip_Method(String _VAL_Ip_Ip_Method) {
        this.VAL_Ip_Ip_Method = _VAL_Ip_Ip_Method; }
}
