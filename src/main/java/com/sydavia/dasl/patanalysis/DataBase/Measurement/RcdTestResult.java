/*
 * Holds one result record of type ValueRCD as string fields on top of the shared TestResult data.
 * Construction runs the TestResult constructor, which stamps the current date, then sets the
 * measurement type to ValueRCD. Each value field starts as an empty string and is read or replaced
 * only through its getter and setter. The class neither parses nor checks the values, and it never
 * relates them to one another.
 */
package com.sydavia.dasl.patanalysis.DataBase.Measurement;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class RcdTestResult extends TestResult
{


    public RcdTestResult()
    {
        super();
        // The base constructor leaves the type at Unknown, and this line replaces it, so a fresh
        // object already reports ValueRCD. A later setMeasurmentType call can still change it.
        super.setMeasurmentType(DataBaseFields.TestDetailTableName.ValueRCD);
    }

    /**
     * IaSin values come as a Positive and a Negative pair. An unset value reads back as an empty
     * string rather than null, though a setter may store null.
     */
    private String VAL_RCD_IaSinPositive= "";
    public String getVAL_RCD_IaSinPositive() { return VAL_RCD_IaSinPositive;}
    public void setVAL_RCD_IaSinPositive(String value) { VAL_RCD_IaSinPositive = value;}

    private String VAL_RCD_IaSinNegative= "";
    public String getVAL_RCD_IaSinNegative() { return VAL_RCD_IaSinNegative;}
    public void setVAL_RCD_IaSinNegative(String value) { VAL_RCD_IaSinNegative = value;}

    /**
     * The ta fields repeat the Positive and Negative pair for each of the suffixes 05x, 1x, 2x and
     * 5x, giving eight fields stored exactly as given.
     */
    private String VAL_RCD_taSinPositive05x= "";
    public String getVAL_RCD_taSinPositive05x() { return VAL_RCD_taSinPositive05x;}
    public void setVAL_RCD_taSinPositive05x(String value) { VAL_RCD_taSinPositive05x = value;}

    private String VAL_RCD_taSinNegative05x= "";
    public String getVAL_RCD_taSinNegative05x() { return VAL_RCD_taSinNegative05x;}
    public void setVAL_RCD_taSinNegative05x(String value) { VAL_RCD_taSinNegative05x = value;}

    private String VAL_RCD_taSinPositive1x= "";
    public String getVAL_RCD_taSinPositive1x() { return VAL_RCD_taSinPositive1x;}
    public void setVAL_RCD_taSinPositive1x(String value) { VAL_RCD_taSinPositive1x = value;}

    private String VAL_RCD_taSinNegative1x= "";
    public String getVAL_RCD_taSinNegative1x() { return VAL_RCD_taSinNegative1x;}
    public void setVAL_RCD_taSinNegative1x(String value) { VAL_RCD_taSinNegative1x = value;}

    private String VAL_RCD_taSinPositive2x= "";
    public String getVAL_RCD_taSinPositive2x() { return VAL_RCD_taSinPositive2x;}
    public void setVAL_RCD_taSinPositive2x(String value) { VAL_RCD_taSinPositive2x = value;}

    private String VAL_RCD_taSinNegative2x= "";
    public String getVAL_RCD_taSinNegative2x() { return VAL_RCD_taSinNegative2x;}
    public void setVAL_RCD_taSinNegative2x(String value) { VAL_RCD_taSinNegative2x = value;}

    private String VAL_RCD_taSinPositive5x= "";
    public String getVAL_RCD_taSinPositive5x() { return VAL_RCD_taSinPositive5x;}
    public void setVAL_RCD_taSinPositive5x(String value) { VAL_RCD_taSinPositive5x = value;}

    private String VAL_RCD_taSinNegative5x= "";
    public String getVAL_RCD_taSinNegative5x() { return VAL_RCD_taSinNegative5x;}
    public void setVAL_RCD_taSinNegative5x(String value) { VAL_RCD_taSinNegative5x = value;}

    private String VAL_RCD_Idn= "";
    public String getVAL_RCD_Idn() { return VAL_RCD_Idn;}
    public void setVAL_RCD_Idn(String value) { VAL_RCD_Idn = value;}

    private String VAL_RCD_Metod= "";
    public String getVAL_RCD_Metod() { return VAL_RCD_Metod;}
    public void setVAL_RCD_Metod(String value) { VAL_RCD_Metod = value;}
}
