package com.sydavia.dasl.patanalysis.MeterRemoteControl;

/**
 * Lists error conditions with None first; any code that uses ordinal() or the order of values()
 * depends on this declaration order.
 */
public enum ErrorType {
    None,
    Critical1,
    Critical2,
    Critical3,
    Critical4,
    BatteryDead,
    TempToHigh,
    Udet,
    NoMains,
    RpeGeneratorFailed,
    I2C,
    SPI,
    Calib,
    MemoryError,
    Crc,
    InitTest,
    U_LNtoHigh,
    U_NPEtoHigh,
    BadFreq,
    Supply,
    LN_INV,
    Relay,
    Program,
    HardProvider,
    ErrorState,
    Hazard,
    TurnOnRcd,
    TurnOnPrcd,
    TempToLow,
    CommunicationLost
}
