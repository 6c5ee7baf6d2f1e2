/*
 * Names the overall meter states, from not found through measurement to lost connection.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

public enum EPAT8xMachineStatus {
    NoFound,
    UnknownModel,
    MeterStart,
    Monitoring,
    TestMode,
    Update,
    Error,
    Measurement,
    SilentMode,
    ConnectionLost
}
