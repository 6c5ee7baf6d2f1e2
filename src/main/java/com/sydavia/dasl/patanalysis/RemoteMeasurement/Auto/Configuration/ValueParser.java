/*
 * Converts between display strings such as "470 kΩ" and plain numbers in base units. The unit
 * symbol is found by scanning from the end, then stripped, and the metric prefix is found the same
 * way and turned into a power-of-ten factor. Scans stop at the first digit seen from the right, so
 * symbols must follow the number.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.Configuration;

public class ValueParser
{
    public enum Unit
    {
        None,
        Ohm,
        Volt,
        Amper,
        VoltAmper
    }

    public enum Prefix
    {
        Nano,
        Mikro,
        Mili,
        None,
        Kilo,
        Mega,
        Giga,
        Tera;

    }

    /**
     * Example: "470 kΩ" gives unit Ohm and is stripped to "470 k", then prefix Kilo strips it to
     * "470", so the result is 470 × 10^3 = 470000.0. Text left over that Double.valueOf cannot
     * parse raises NumberFormatException.
     */
    public double toValueWithoutUnit(String value)
    {
        //"470 kΩ"
        //usuwam unit
        Unit unit = getUnit(value);
        String u = unitToString(unit);
        // replace removes every occurrence of the symbol. When no unit is found the empty string
        // is replaced, which leaves the text unchanged.
        String valueTmp = value.replace(u, "");
        valueTmp = valueTmp.trim();
        //"470 k"
        Prefix prefix = getPrefix(valueTmp);
        String p = prefixToString(prefix);
        valueTmp = valueTmp.replace(p, "").trim();
        double v = Double.valueOf(valueTmp);
        v = v * multiper(prefix);
        return v;
    }

    /**
     * The second argument is only the unit text such as "kΩ", and its prefix sets the divisor.
     * toString(470000, "kΩ") returns "470.0 kΩ" because the double is concatenated as is.
     */
    public String toString(double value, String unit)
    {
        //"470 kΩ"
        //usuwam unit
        Unit unitTmp = getUnit(unit);
        String u = unitToString(unitTmp);
        String valueTmp = unit.replace(u, "").trim();
        //"470 k"
        Prefix prefix = getPrefix(valueTmp);
        value = value / multiper(prefix);
        String p = prefixToString(prefix);
        return value + " " + p + u;
    }

    /**
     * Walks backward over non-digit characters and returns the first recognized unit. "VA" is
     * detected by looking one character before an A, since a single character never equals the
     * two-letter symbol: "12 VA" gives VoltAmper and "5 A" gives Amper.
     */
    private Unit getUnit(String text)
    {
        char[] chars = text.toCharArray();
        for(int i = chars.length - 1; i >= 0; --i)
        {
            if(Character.isDigit(chars[i])) break;
            Unit tmp = stringToUnit(String.valueOf(chars[i]));
            if(tmp == Unit.Amper)
            {
                //check volt amper
                tmp = i > 0 ? stringToUnit(String.valueOf(chars[i-1])) : Unit.None;
                if(tmp == Unit.Volt)
                {
                    tmp = Unit.VoltAmper;
                }
                else
                {
                    tmp = Unit.Amper;
                }
            }
            if(tmp != Unit.None) return  tmp;
        }
        return Unit.None;
    }

    /**
     * Same backward scan, but for a prefix. Case matters, so "m" is Mili and "M" is Mega.
     */
    private Prefix getPrefix(String text)
    {
        char[] chars = text.toCharArray();
        for(int i = chars.length - 1; i >= 0; --i)
        {
            if(Character.isDigit(chars[i])) break;
            Prefix tmp = stringToPrefix(String.valueOf(chars[i]));
            if(tmp != Prefix.None) return  tmp;
        }
        return Prefix.None;
    }

    private String unitToString(Unit unit)
    {
        switch(unit)
        {
            case Ohm :
                return  "\u03A9";
            case Volt :
                return "V";
            case Amper:
                return "A";
            case VoltAmper:
                return "VA";
            default :
                return "";
        }
    }

    private Unit stringToUnit(String text)
    {
        if(text.equals(unitToString(Unit.Ohm))) return Unit.Ohm;
        if(text.equals(unitToString(Unit.Volt))) return  Unit.Volt;
        if(text.equals(unitToString(Unit.Amper))) return  Unit.Amper;
        if(text.equals(unitToString(Unit.VoltAmper))) return  Unit.VoltAmper;
        return Unit.None;
    }

    private Prefix stringToPrefix(String text)
    {
        if(text.equals(prefixToString(Prefix.Nano))) return Prefix.Nano;
        if(text.equals(prefixToString(Prefix.Mikro))) return Prefix.Mikro;
        if(text.equals(prefixToString(Prefix.Mili))) return Prefix.Mili;
        if(text.equals(prefixToString(Prefix.Kilo))) return Prefix.Kilo;
        if(text.equals(prefixToString(Prefix.Mega))) return Prefix.Mega;
        if(text.equals(prefixToString(Prefix.Giga))) return Prefix.Giga;
        if(text.equals(prefixToString(Prefix.Tera))) return Prefix.Tera;
        return Prefix.None;
    }

    private String prefixToString(Prefix prefix)
    {
        switch(prefix)
        {
            case Nano:
                return "n";
            case Mikro:
                return "\u03BC";
            case Mili:
                return "m";
            case Kilo:
                return "k";
            case Mega:
                return "M";
            case Giga:
                return "G";
            case Tera:
                return "T";
            default:
                return "";
        }
    }

    /**
     * Factor applied to the numeric part: Mikro gives 10^-6, and None or any unmatched prefix
     * gives 1.0.
     */
    private double multiper(Prefix prefix)
    {
        switch(prefix)
        {
            case Nano:
                return Math.pow(10.0, -9.0);
            case Mikro:
                return Math.pow(10.0, -6.0);
            case Mili:
                return Math.pow(10.0, -3.0);
            case Kilo:
                return Math.pow(10.0, 3);
            case Mega:
                return Math.pow(10.0, 6);
            case Giga:
                return Math.pow(10.0, 9);
            case Tera:
                return Math.pow(10.0, 12.0);
            default:
                return 1.0;
        }
    }
}
