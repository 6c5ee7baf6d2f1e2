/*
 * Names the steps of a measurement sequence: hazard acceptance, fault states such as no mains or
 * short circuit, waits for the meter or user, starting or repeating a test, and its end.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

public enum EPAT8xMeasurementStep {
    AcceptHazard,
    unknown,
    NoMains,
    ObjectDisconected,
    ShortCircuit,
    MeasurmentNotSuported,
    IncorectMeasurementParameters,
    DelayedStart,
    waitForEndOfMeasurement,
    waitForUserInteraction,
    DefaultMeterState,
    dwonloadStatus,
    startMeasurement,
    startMesurementAutomaticaly,
    repeatMeasurement,
    repeatMulitboxMeasurement,
    endOfMeasurement,
    error,
    NextMeasurementStep,
    CheckObject
}
