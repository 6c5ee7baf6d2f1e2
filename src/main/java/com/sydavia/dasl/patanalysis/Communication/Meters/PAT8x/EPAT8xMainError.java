/*
 * Names the main error codes, covering buses, calibration, charging, memory, supply voltage
 * faults, relay, and an unknown fallback.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

public enum EPAT8xMainError {
    NoError,
    Default_Coeff,
    Calibration,
    SPI,
    I2C,
    Charging,
    Memory,
    CRC,
    UART,
    Init_Test,
    VoltLnTooHigh,
    VoltNpeTooHigh,
    VoltBadFreq,
    VoltSupply,
    VoltLnInv,
    Relay,
    ProgramIndex,
    Unknown
}
