/*
 * Decodes an RCD or PRCD trip-time result. The constructor reads the time at offset 2 and a flag
 * byte at offset 1. getTime then picks a display range from the 5x flag and the measurement type,
 * and getPhase and getX turn the two flags into labels.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests;

import com.sydavia.dasl.patanalysis.Communication.Connectivity.Conventer;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.FormatValue;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.NumericResultFormat;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.PAT8xxRanges;

//1 byte: flag bits: bit 2: 0=0 deg., 1=180 deg. phase; bit 3: 0=1x, 1=5x;
//2 halfword: time, in ms

public class RCD extends BaseTest {


    private float time = 0;
    private Boolean isPhase180 = true;
    private Boolean is5x = true;

    /**
     * The type is stored exactly as passed and is used only by getTime, where it chooses between
     * the two 5x ranges.
     */
    public RCD( final byte[] rawData, final Boolean evaluate, final EMeasurementType type ) {
        final Conventer conventer = new Conventer();
        _evaluate = evaluate;
        _type = type;
        // The unsigned halfword is widened and then held as a float, so 250 ms becomes 0.25 s
        // after the next step.
        time = (long) conventer.ToUInt16( rawData, 2 );
        time = time / 1000;// convert ms to s
        final byte oByte = rawData[ 1 ];
        // Bit 3 marks 5x and bit 2 marks a 180 degree phase. A flag byte of 0x0C sets both flags,
        // and 0x04 sets only the phase. Masking with 1 after the shift makes a negative byte
        // harmless.
        is5x = ( ( ( oByte >> 3 ) & 1 ) == 1 );
        isPhase180 = ( ( ( oByte >> 2 ) & 1 ) == 1 );
    }

    public String getTime() {
        NumericResultFormat result;

        // With 5x, PRCD_30MA uses RCD30mAx5 and any other type uses RCD10mAx5. With 1x, RCDx1 is
        // always used.
        if ( getIs5x() )
            if ( _type == EMeasurementType.PRCD_30MA )
                result = FormatValue.Format( PAT8xxRanges.RCD30mAx5, time );
            else
                result = FormatValue.Format( PAT8xxRanges.RCD10mAx5, time );
        else
            result = FormatValue.Format( PAT8xxRanges.RCDx1, time );

        return result.Value + " " + result.Unit;
    }

    public String getPhase() {
        return getPhase180() ? "180\u00B0" : "0\u00B0";
    }

    public String getX() {
        return getIs5x() ? "5x" : "1x";
    }

    public Boolean getPhase180() {
        return isPhase180;
    }

    public Boolean getIs5x() {
        return is5x;
    }
}
