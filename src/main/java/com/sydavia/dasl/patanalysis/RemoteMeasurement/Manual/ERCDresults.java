/*
 * Holds a neg and a pos constant for each ERCDMethods value, plus none.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual;

public enum ERCDresults {
    Ianeg, Iapos, x05neg, x05pos, x1neg, x1pos, x2neg, x2pos, x5neg, x5pos, none
}
