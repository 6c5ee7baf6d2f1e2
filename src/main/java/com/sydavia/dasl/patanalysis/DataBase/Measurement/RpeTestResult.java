/*
 * Holds one result record of type ValueRPE with four string values on top of the shared TestResult
 * data. Each starts as an empty string and is stored exactly as given, with no parsing or
 * validation.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class RpeTestResult extends TestResult
{


    public RpeTestResult()
    {
        super();
        // This overrides the Unknown type set by the base constructor, which has already stamped
        // the creation date.
        super.setMeasurmentType(DataBaseFields.TestDetailTableName.ValueRPE);
    }
    
    private String VAL_RPE_RPE= "";
    public void setVAL_RPE_RPE(String value) { this.VAL_RPE_RPE = value; }
    public String getVAL_RPE_RPE() { return this.VAL_RPE_RPE; }
    
    private String VAL_RPE_RPE_Limit= "";
    public void setVAL_RPE_RPE_Limit(String value) { this.VAL_RPE_RPE_Limit = value; }
    public String getVAL_RPE_RPE_Limit() { return this.VAL_RPE_RPE_Limit; }
    
    private String VAL_RPE_In= "";
    public void setVAL_RPE_In(String value) { this.VAL_RPE_In = value; }
    public String getVAL_RPE_In() { return this.VAL_RPE_In; }
    
    private String VAL_RPE_TestMetod= "";
    public void setVAL_RPE_TestMetod(String value) { this.VAL_RPE_TestMetod = value; }
    public String getVAL_RPE_TestMetod() { return this.VAL_RPE_TestMetod; }

}
