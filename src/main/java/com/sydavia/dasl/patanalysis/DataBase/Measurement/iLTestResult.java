/*
 * Holds one result record of type ValueIL with two strings, VAL_IL_IL and VAL_IL_IL_Limit, both
 * empty until set. The constructor dates the object through the base class and then sets its type.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class iLTestResult extends TestResult
{
    public iLTestResult()
    {
        super();
        super.setMeasurmentType(DataBaseFields.TestDetailTableName.ValueIL);
    }

    private String VAL_IL_IL= "";
    public void setVAL_IL_IL(String value) { this.VAL_IL_IL = value; }
    public String getVAL_IL_IL() { return this.VAL_IL_IL; }

    private String VAL_IL_IL_Limit= "";
    public void setVAL_IL_IL_Limit(String value) { this.VAL_IL_IL_Limit = value; }
    public String getVAL_IL_IL_Limit() { return this.VAL_IL_IL_Limit; }

}
