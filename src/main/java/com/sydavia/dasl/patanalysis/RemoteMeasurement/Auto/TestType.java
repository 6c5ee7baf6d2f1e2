/*
 * Test kinds; the MultiBox kinds add a count suffix to titles, and Unlock re-enables holders.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto;

public enum TestType {
    Manual,
    AutoNormal,
    AutoMultiBox,
    AutoMultiBoxUnlock,
    AutoAutomatically,
    Unknown
}
