/*
 * Names the meter's reported state, from idle through hazard, RCD prompts and four warnings to no
 * mains and dead battery.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

public enum EPAT8xMeterState {
    Idle,
    Udet,
    Temperature,
    Update,
    Error,
    Test,
    Hazard,
    TurnOnRcd,
    TurnOnPRcd,
    RpeGeneratorFailed,
    Warning1,
    Warning2,
    Warning3,
    Warning4,
    NoMains,
    BatteryDead,
}
