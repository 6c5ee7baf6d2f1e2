/*
 * Names status flags: none, L-N inverted, ready and power key pressed.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

public enum EPAT8xStatusFlags {
    None,
    LNInverted,
    Ready,
    PowerKeyPressed
}
