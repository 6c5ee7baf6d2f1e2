/*
 * Decodes one ISub result from a raw record: time at offset 2, limit at offset 4 and the float
 * measurement at offset 8, all read by Conventer. The value and the limit are both formatted with
 * the ISUB range.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests;

import com.sydavia.dasl.patanalysis.Communication.Connectivity.Conventer;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.FormatValue;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.NumericResultFormat;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.PAT8xxRanges;

//2 halfword: time, in sec
//4 dword: I-sub limit
//8 float: measurement value
public class ISub extends BaseTest {

    private float value;
    private float limit;
    private long time;

    public ISub( final byte[] rawData, final Boolean evaluate ) {
        final Conventer conventer = new Conventer();
        _evaluate = evaluate;
        _type = EMeasurementType.ISUB;
        value = conventer.ToFloat( rawData, 8 );
        limit = conventer.ToUInt32( rawData, 4 );
        // Division happens in float arithmetic, so a raw 500 gives a limit of 0.0005.
        limit = limit / 1000000;// convert uA to A
        time = conventer.ToUInt16( rawData, 2 );
    }

    public String getValue() {

        NumericResultFormat result = FormatValue.Format( PAT8xxRanges.ISUB, value );
        return result.Value + " " + result.Unit;
    }

    public String getLimit() {

        NumericResultFormat result = FormatValue.Format( PAT8xxRanges.ISUB, limit );
        return result.Value + " " + result.Unit;
    }

    public String getTime() {
        // The raw seconds count is appended unformatted, for example "10 s".
        return time + " s";
    }
}
