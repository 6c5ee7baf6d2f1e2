/*
 * Holds the data the typed result subclasses share: two integer ids, a measurement type, a verdict
 * and a date. A subclass runs this constructor first and then replaces the Unknown type with its
 * own.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

import java.util.Date;

public class TestResult
{
    public TestResult()
    {
        // Stamps the creation time, so a new record carries a date even if setVAL_DateTime is
        // never called.
        this.setVAL_DateTime(new Date());
    }

    /**
     * Both ids hold -1 until a setter stores another value.
     */
    private int ID = -1;
    public int getID() { return ID; }
    public void setID(int value) { ID = value; }

    private int TES_ID = -1;
    public int getTES_ID() { return TES_ID; }
    public void setTES_ID(int value) { TES_ID = value; }

    private DataBaseFields.TestDetailTableName MeasurmentType = DataBaseFields.TestDetailTableName.Unknown;
    public DataBaseFields.TestDetailTableName getMeasurmentType() { return MeasurmentType; }
    public void setMeasurmentType(DataBaseFields.TestDetailTableName name) { MeasurmentType = name; }

    private DataBaseFields.EvaluateValue VAL_Verdict = DataBaseFields.EvaluateValue.EvaluateValue_NAN;
    public DataBaseFields.EvaluateValue getVAL_Verdict() { return VAL_Verdict; }
    public void setVAL_Verdict(DataBaseFields.EvaluateValue value) { VAL_Verdict = value; }


    private Date VAL_DateTime;
    public Date getVAL_DateTime() { return VAL_DateTime; }
    public void setVAL_DateTime(Date date) { VAL_DateTime = date; }
}
