/*
 * Names the measurement kinds a test can use, with none first; blank lines split the rest into
 * three groups of related tests.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

public enum EPAT8xMasureType {
    none,

    rln,
    rpe,
    riso,
    isub,
    ipe,
    idelta,
    it,
    il,
    iec,
    power,
    rcd,
    prcd,

    ip,
    urWeld,
    upWeld,
    rpeAutoZero,
    InitTest,
    VisualTest,
    IClamp,
    HV,
    CheckObject,
    IECComplete,
    RisoWelderLNW,
    RisoWelderPEW,

    Ur,
    PelvSelv,
    UWeld
}
