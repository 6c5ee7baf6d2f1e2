/*
 * Result built by FormatValue: display text, a unit and a multiplicity that is 1 on success and 0
 * for the '---' placeholder.
 */
package com.sydavia.dasl.patanalysis.Communication.Connectivity;

public class NumericResultFormat
{

    public String Value;
    public String Unit;
    public float Multiplicity;

    public NumericResultFormat(String value, String unit, float multiplicity)
    {
        Value = value;
        Unit = unit;
        Multiplicity = multiplicity;
    }
}
