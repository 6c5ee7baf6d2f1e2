/*
 * One display range for FormatValue: values in [MinValue, MaxValue) are divided by Multiplicity
 * and printed in Unit with Resolution decimals.
 */
package com.sydavia.dasl.patanalysis.Communication.Connectivity;

public class NumericResultRangeFormat
{
    public float MinValue;
    public float MaxValue;
    public String Unit;
    public int Resolution;
    public float Multiplicity;

    public NumericResultRangeFormat(float minimunValue, float maximunValue, String unit, float multiplicity, int resolution)
    {
        MinValue = minimunValue;
        MaxValue = maximunValue;
        Unit = unit;
        Multiplicity = multiplicity;
        Resolution = resolution;
    }

}
