/*
 * Declares six plain enum constants, with no fields, methods or constructors.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement;

public enum MeasureController{
    BeforeTest,
    AfterStartPressed,
    TestInProgress,
    FinishTest,
    ReplyTest,
    DialogVisible
}
