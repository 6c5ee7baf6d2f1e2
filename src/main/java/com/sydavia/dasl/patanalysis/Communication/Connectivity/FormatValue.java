/*
 * Turns a value into display text and a unit. It takes the first range where MinValue <= value <
 * MaxValue, divides the value by that range's Multiplicity and prints it with Resolution decimals
 * in the default locale. Ranges must be in ascending order, because the first range gives the
 * lower bound and the last gives the upper one.
 */
package com.sydavia.dasl.patanalysis.Communication.Connectivity;

public class FormatValue
{
    public static NumericResultFormat Format(NumericResultRangeFormat[] ranges, float Value)
    {
        int i;
        try
        {
            if (!Float.isInfinite(Value) && !Float.isNaN(Value))
            {
                float minimunValue = ranges[0].MinValue;
                for (i = 0; i < ranges.length; i++)
                {
                    if (ranges[i].MinValue <= Value && Value < ranges[i].MaxValue)
                        break;
                }
                if (i == ranges.length)
                {
                    //Cuando el valor está fuera de los rangos
                    if (Value < minimunValue)
                    {
                        NumericResultRangeFormat r = ranges[0];
                        // Below the first range, the text is that range's minimum less half a step
                        // of the last decimal, so it prints just under the lowest limit.
                        float rondoo = 0.5f / (float)Math.pow(10, r.Resolution);
                        return new NumericResultFormat(String.format("%."+r.Resolution+"f",(r.MinValue / r.Multiplicity) - rondoo), r.Unit, 1);
                    }
                    else
                    {
                        // Any other unmatched value, including one in a gap between ranges, shows
                        // '>' and the last maximum: MaxValue 1000, Multiplicity 1000 and
                        // Resolution 1 give '>1.0'.
                        NumericResultRangeFormat r = ranges[ranges.length - 1];
                        float ss = r.MaxValue / r.Multiplicity;
                        return new NumericResultFormat(">" + String.format("%." + r.Resolution + "f", ss), r.Unit, 1);
                    }
                }
                float v = (Value / ranges[i].Multiplicity);
                return new NumericResultFormat(String.format("%." + ranges[i].Resolution + "f", v),
                        ranges[i].Unit, 1);
            }
            return new NumericResultFormat("---", "---", 0);
        }
        catch (Exception e)
        {
            // An empty ranges array fails at ranges[0] and ends up here.
            return new NumericResultFormat("---", "---", 0);
        }
    }
}
