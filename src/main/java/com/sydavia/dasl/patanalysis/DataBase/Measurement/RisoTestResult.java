/*
 * Holds one result record of type ValueRISO. It carries the three fields of the RisoLNW and
 * RisoPEW results plus VAL_RISO_UISO and VAL_RISO_IISO. All five are strings that start empty and
 * are stored without parsing or checks.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class RisoTestResult extends TestResult
{


    public RisoTestResult()
    {
        super();
        // The base constructor sets the date and leaves the type Unknown, and this line marks the
        // object as ValueRISO.
        super.setMeasurmentType(DataBaseFields.TestDetailTableName.ValueRISO);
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

    /**
     * These two fields exist only in this RISO class. Their getters return an empty string until a
     * setter runs.
     */
    private String VAL_RISO_UISO= "";
    public void setVAL_RISO_UISO(String value) { this.VAL_RISO_UISO = value; }
    public String getVAL_RISO_UISO() { return this.VAL_RISO_UISO; }

    private String VAL_RISO_IISO= "";
    public void setVAL_RISO_IISO(String value) { this.VAL_RISO_IISO = value; }
    public String getVAL_RISO_IISO() { return this.VAL_RISO_IISO; }

}
