/*
 * Measurement kinds, each tied to an integer code. getEnum scans every constant in turn and
 * returns the first whose code matches; any unknown code, such as 0x0D, maps to NaN instead of
 * raising an error.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests;

public enum EMeasurementType {
    NaN(0x00),
    VISUAL(0x01),
    RPE_200MA(0x02),
    RPE_10A(0x03),
    RISO_250V(0x04),
    RISO_500V(0x05),
    ISUB(0x06),
    IDELTA(0x07),
    IT(0x08),
    IPE(0x09),
    IEC(0x0A),
    PRCD_10MA(0x0B),
    PRCD_30MA(0x0C);

    private final int value;

    private EMeasurementType( int value ) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static EMeasurementType getEnum( int value ) {
        EMeasurementType[] items = values();
        for ( var item : items )
            if ( item.getValue() == value )
                return item;

        return EMeasurementType.NaN;
    }
}
