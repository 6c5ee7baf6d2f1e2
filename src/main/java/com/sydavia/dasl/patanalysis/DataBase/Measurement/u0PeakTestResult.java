/*
 * Holds one result record of type ValueU0 with two strings, VAL_U0_U0 and VAL_U0_U0_Limit, both
 * empty until set. The constructor dates the object through the base class and then sets its type.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class u0PeakTestResult extends TestResult
{
    public u0PeakTestResult()
    {
        super();
        super.setMeasurmentType(DataBaseFields.TestDetailTableName.ValueU0);
    }

    private String VAL_U0_U0= "";
    public void setVAL_U0_U0(String value) { this.VAL_U0_U0 = value; }
    public String getVAL_U0_U0() { return this.VAL_U0_U0; }

    private String VAL_U0_U0_Limit= "";
    public void setVAL_U0_U0_Limit(String value) { this.VAL_U0_U0_Limit = value; }
    public String getVAL_U0_U0_Limit() { return this.VAL_U0_U0_Limit; }
}
