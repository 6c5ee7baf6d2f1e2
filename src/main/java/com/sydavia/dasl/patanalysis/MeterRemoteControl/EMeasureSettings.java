package com.sydavia.dasl.patanalysis.MeterRemoteControl;

/**
 * Names the adjustable measurement settings, among them RPE and RISO options, limits, times,
 * polarity and RCD options.
 */
public enum EMeasureSettings {
    RpeCurrent,
    RpeMethod,
    RisoVoltage,
    RisoMethod,
    Limit,
    AddLimit,
    Time,
    AddTime,
    Polarity,
    ITMethod,
    IPMethod,
    IPEMethod,
    IdeltaMethod,
    LimitDown,
    LimitUpper,
    RCDType,
    RCDMethods,
    Phase,
    RCDcurrent,
    Clamp
}
