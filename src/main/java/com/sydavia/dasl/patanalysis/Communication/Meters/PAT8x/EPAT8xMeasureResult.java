/*
 * Names measurement outcomes, from IEC wiring faults and disconnection to pass, fail, in progress
 * and interrupted.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

public enum EPAT8xMeasureResult {
    IecLNInv,
    IecContN,
    IecContL,
    IecContLton,
    ObjectDisconected,
    ShortCircuit,
    Pass,
    Fail,
    Limit,
    InProgress,
    Empty,
    Interrupted,
    RpeAutozeroOn
}
