/*
 * Names flags that apply to a whole measurement: limit direction, mains need and voltage,
 * frequency, timing and hazard wait.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

public enum EPAT8xMeasureGlobalFlags {
    None,
    LimitDown,
    LimitUp,
    MainsNeed,
    Freq60H,
    TimeAdjustable,
    TimeInf,
    Mains110V,
    Mains220V,
    Mains230V,
    Mains240V,
    HazardWaitUser
}
