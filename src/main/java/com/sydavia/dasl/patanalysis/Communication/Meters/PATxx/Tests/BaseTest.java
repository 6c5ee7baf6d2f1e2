/*
 * Base for test results that carry an evaluate flag and a measurement type; equality and hashCode
 * both depend only on the type.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests;

public class BaseTest {

    public Boolean _evaluate = false;
    public EMeasurementType _type = EMeasurementType.NaN;


    @Override
    public boolean equals( Object obj ) {

        BaseTest test = (BaseTest) obj;

        return _type == test._type;
    }

    @Override
    public int hashCode() {

        return _type == null ? 0 : _type.hashCode();
    }
}
