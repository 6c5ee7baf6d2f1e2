/*
 * Names the error codes shown on the display, from none through hardware, calibration and voltage
 * faults.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

public enum EPAT8xDisplayError {
    none,
    Spi,
    I2C,
    Calibration,
    BatteryDead,
    Memory,
    CRC,
    InitTest,
    LNTooHigh,
    NPETooHigh,
    BadFreq,
    VoltSupply,
    LNInv,
    Relay,
    Program,
    Udet
}
