/*
 * Decodes an RPE result: the time halfword at offset 2, the limit dword at offset 4 and the float
 * measurement at offset 8. getValue chooses a display range from the measurement type, while
 * getLimit always uses RpeLimit.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests;

import com.sydavia.dasl.patanalysis.Communication.Connectivity.Conventer;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.FormatValue;
import com.sydavia.dasl.patanalysis.Communication.Connectivity.NumericResultFormat;
import com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.PAT8xxRanges;

//2 halfword: time, in sec
//4 dword: Rpe limit
//8 float: measurement value


public class RPE extends BaseTest {


    private float value;
    private float limit;
    private long time;

    /**
     * The type passed in is stored unchanged and decides the range that getValue uses.
     */
    public RPE( final byte[] rawData, final Boolean evaluate, final EMeasurementType type ) {
        final Conventer conventer = new Conventer();

        _evaluate = evaluate;
        _type = type;

        value = conventer.ToFloat( rawData, 8 );
        limit = conventer.ToUInt32( rawData, 4 );
        // Float division turns a raw 300 into 0.3.
        limit = limit / 1000;// convert milli to base unit
        time = conventer.ToUInt16( rawData, 2 );
    }

    public String getValue() {

        NumericResultFormat result;
        // Only RPE_10A uses the Rpe10A range. Every other type, including RPE_200MA, is formatted
        // with Rpe200mA.
        if ( _type == EMeasurementType.RPE_10A )
            result = FormatValue.Format( PAT8xxRanges.Rpe10A, value );
        else
            result = FormatValue.Format( PAT8xxRanges.Rpe200mA, value );

        return result.Value + " " + result.Unit;
    }

    public String getLimit() {

        NumericResultFormat result = FormatValue.Format( PAT8xxRanges.RpeLimit, limit );
        return result.Value + " " + result.Unit;
    }

    public String getTime() {
        return time + " s";
    }
}
