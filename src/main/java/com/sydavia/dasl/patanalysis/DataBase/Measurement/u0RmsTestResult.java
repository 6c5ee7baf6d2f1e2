/*
 * Holds one result record of type ValueUR with two strings, VAL_UR_UR and VAL_UR_UR_Limit, both
 * empty until set. The constructor dates the object through the base class and then sets its type.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class u0RmsTestResult extends TestResult
{


    public u0RmsTestResult()
    {
        super();
        super.setMeasurmentType(DataBaseFields.TestDetailTableName.ValueUR);
    }

    private String VAL_UR_UR= "";
    public void setVAL_UR_UR(String value) { this.VAL_UR_UR = value; }
    public String getVAL_UR_UR() { return this.VAL_UR_UR; }

    private String VAL_UR_UR_Limit= "";
    public void setVAL_UR_UR_Limit(String value) { this.VAL_UR_UR_Limit = value; }
    public String getVAL_UR_UR_Limit() { return this.VAL_UR_UR_Limit; }

}
