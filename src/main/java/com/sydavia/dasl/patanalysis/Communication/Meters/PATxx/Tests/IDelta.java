/*
 * Decodes one I-delta result from a raw byte record and formats it for display. The constructor
 * reads the time halfword at offset 2, the limit dword at offset 4 and the float value at offset 8
 * through Conventer. The getters format value and limit with the IDELTA range into "value unit"
 * strings.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests;

import com.sydavia.dasl.patanalysis.Communication.Connectivity.Conventer;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.FormatValue;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.NumericResultFormat;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.PAT8xxRanges;

//2 halfword: time, in sec
//4 dword: I-delta limit
//8 float: measurement value

public class IDelta extends BaseTest {

    private float value;
    private float limit;
    private long time;

    /**
     * rawData must be long enough to hold the float at offset 8.
     */
    public IDelta( final byte[] rawData, final Boolean evaluate ) {
        final Conventer conventer = new Conventer();
        _evaluate = evaluate;
        _type = EMeasurementType.IDELTA;
        value = conventer.ToFloat( rawData, 8 );
        limit = conventer.ToUInt32( rawData, 4 );
        // The limit is kept as a float, so a raw 30000 becomes 0.03.
        limit = limit / 1000000;// convert uA to A
        time = conventer.ToUInt16( rawData, 2 );
    }

    public String getValue() {

        NumericResultFormat result = FormatValue.Format( PAT8xxRanges.IDELTA, value );
        return result.Value + " " + result.Unit;
    }

    public String getLimit() {

        NumericResultFormat result = FormatValue.Format( PAT8xxRanges.IDELTA, limit );
        return result.Value + " " + result.Unit;
    }

    public String getTime() {
        // Time is not scaled by any range, so a raw 5 is shown as "5 s".
        return time + " s";
    }
}
