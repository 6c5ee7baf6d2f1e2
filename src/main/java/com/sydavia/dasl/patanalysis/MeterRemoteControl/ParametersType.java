package com.sydavia.dasl.patanalysis.MeterRemoteControl;

/**
 * Lists kinds of parameter, such as time and limit with their min and max bounds, plus method,
 * current, voltage, polarity, phase and clamp.
 */
public enum ParametersType {
    time,
    AddTime,
    timeMin,
    timeMax,
    timeInf,
    limit,
    limitMin,
    limitMax,
    AddLimit,
    AddLimitMin,
    AddLimitMax,
    method,
    current,
    voltage,
    unitLimit,
    AddUnitLimit,
    polarity,
    limitAddSelVPelV,
    rcdType,
    phase,
    clamp
}
