/*
 * Lists five method constants, each paired with values in ERCDresults.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual;

public enum ERCDMethods {
    Ia, x05, x1, x2, x5
}
