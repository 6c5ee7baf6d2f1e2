/*
 * Declares two enum constants, PATxx and PAT8x, with no fields or behaviour.
 */
package com.sydavia.dasl.patanalysis.Communication;

public enum EMeters {
    PATxx, PAT8x
}
