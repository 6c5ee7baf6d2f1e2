/*
 * Holds one result record of type ValueRISOLNS. It has three string values on top of the shared
 * TestResult data, each starting empty and stored exactly as passed to its setter.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class RisoLNWTestResult extends TestResult
{


    public RisoLNWTestResult()
    {
        super();
        // This replaces the Unknown type left by the base constructor, after that constructor has
        // stamped the current date.
        super.setMeasurmentType(DataBaseFields.TestDetailTableName.ValueRISOLNS);
    }

    private String VAL_RISO_RISO= "";
    public void setVAL_RISO_RISO(String value) { this.VAL_RISO_RISO = value; }
    public String getVAL_RISO_RISO() { return this.VAL_RISO_RISO; }

    private String VAL_RISO_RISO_Limit= "";
    public void setVAL_RISO_RISO_Limit(String value) { this.VAL_RISO_RISO_Limit = value; }
    public String getVAL_RISO_RISO_Limit() { return this.VAL_RISO_RISO_Limit; }

    private String VAL_RISO_Un= "";
    public void setVAL_RISO_Un(String value) { this.VAL_RISO_Un = value; }
    public String getVAL_RISO_Un() { return this.VAL_RISO_Un; }

}
