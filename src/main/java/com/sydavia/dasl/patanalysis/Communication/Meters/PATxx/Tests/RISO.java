/*
 * Decodes a RISO result: time at offset 2, limit at offset 4 and the float measurement at offset
 * 8. The value is formatted with the RISO range and the limit with the separate RISOLimit range.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests;

import com.sydavia.dasl.patanalysis.Communication.Connectivity.Conventer;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.FormatValue;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.NumericResultFormat;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.PAT8xxRanges;

//2 halfword: time, in sec
//4 dword: Riso limit
//8 float: measurement value

public class RISO extends BaseTest {


    private float value;
    private float limit;
    private long time;

    /**
     * The type is kept as given, for example RISO_250V or RISO_500V; nothing in this class
     * branches on it.
     */
    public RISO( final byte[] rawData, final Boolean evaluate, final EMeasurementType type ) {
        final Conventer conventer = new Conventer();

        _evaluate = evaluate;
        _type = type;
        value = conventer.ToFloat( rawData, 8 );
        limit = conventer.ToUInt32( rawData, 4 );
        // A raw limit of 2 becomes 2000.0 before getLimit formats it.
        limit = limit * 1000;// convert M to k
        time = conventer.ToUInt16( rawData, 2 );
    }

    public String getValue() {
        NumericResultFormat result = FormatValue.Format( PAT8xxRanges.RISO, value );
        return result.Value + " " + result.Unit;
    }

    public String getLimit() {

        NumericResultFormat result = FormatValue.Format( PAT8xxRanges.RISOLimit, limit );
        return result.Value + " " + result.Unit;
    }

    public String getTime() {
        // The raw seconds are shown without range formatting.
        return time + " s";
    }
}
