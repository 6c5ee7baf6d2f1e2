/*
 * Names every command the meter link can send; PAT8xCommandBuilder writes the chosen constant's
 * name as the "command" field, so renaming a constant changes the text sent to the meter.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x;

public enum EPAT8xCommand {
    NaN,
    MeterInfo,
    MeterConfiguration,
    Status,
    StartMeasurement,
    StopMeasurement,
    ClearErrors,
    ShutDown,
    Monitoring,
    Measurements,
    AcceptHazard,
    CalibrationDate,
    ClearPowerKey,
    StartNextMeasurementAuto,
    StartPreparedMeasurement,
    RepeatMeasurement,
    RepeatMeasurementWithMulitibox,
    EndAutoprocedure,
    PrepareNextConfiguration,
    SetUserEvaluate,
    CheckObjectStatusAccept,
    MeterSettings,
    SkippedMeasurement,
    SilentMode,
    LogStart,
    LogStop,
}
