/*
 * A test result with no measured data, only the evaluate flag and the VISUAL type.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests;

public class Visual extends BaseTest {

    public Visual( final Boolean evaluate ) {
        _evaluate = evaluate;
        _type = EMeasurementType.VISUAL;
    }
}
