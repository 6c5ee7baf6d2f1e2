/*
 * Enumerates battery conditions, from dead through charge levels to charging or disconnected.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

public enum EPAT8xBatteryStatus {
    Idle,
    Dead,
    Level_0,
    Level_25,
    Level_50,
    Level_75,
    Level_100,
    Charging,
    Disconnected,
    Unknown
}
