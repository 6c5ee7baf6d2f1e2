/*
 * Kinds of warning a measurement can raise, with `None` meaning that there is no warning.
 */
package com.sydavia.dasl.patanalysis.Dialogs;

public enum EWarningMeasurement {
    None,
    ObjectDisconected,
    AcceptHazard,
    NoMains,
    ShortCircuit,
    MeasurmentNotSuported,
    IncorectMeasurementParameters,
    Error,
    TurnOnPRcd,
    TurnOnRcd,
    DelayedStart
}
