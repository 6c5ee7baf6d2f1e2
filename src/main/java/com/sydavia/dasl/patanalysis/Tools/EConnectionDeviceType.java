/*
 * Device kind; ConnectionDevice.getDeviceIcon maps each to a drawable.
 */
package com.sydavia.dasl.patanalysis.Tools;

public enum EConnectionDeviceType {
    Meter,
    Printer
}
