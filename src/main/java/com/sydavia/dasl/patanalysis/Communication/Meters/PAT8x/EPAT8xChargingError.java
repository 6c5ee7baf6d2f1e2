/*
 * Names the charging faults, including temperature too low or too high, plus none and unknown.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

public enum EPAT8xChargingError {
    NoError,
    BatteryDead,
    TemperatureToLow,
    TemperatureToHigh,
    Unknown
}
