/*
 * Identifiers for the app's screens. AppContext.changeView passes one to ViewFactory, and
 * actualView reads the current one back. The block comments group the constants into memory,
 * settings, manual measurement, auto measurement, zeroing and photo views.
 */
package com.sydavia.dasl.patanalysis.Controller;

public enum EViewId {
    Default,
    Memory,
    MemoryAddClient,
    MemoryEditClient,
    MemoryAddDevice,
    MemoryEditDevice,
    MemoryAddLocation,
    MemoryEditLocation,
    About,
    /* Tests View */
    MemoryDeviceTestList,
    MemoryDeviceDetails,
    /* Settings View */
    SettingsMain,
    SettingsMeters,
    SettingsPrinters,
    /**
     * Although it sits in the settings group, this constant is named and used as a memory view.
     */
    MemorySaveTestsFromDevice,
    /* Measure view */
    ManualMeasurement,
    /* Manual measure */
    RPEMeasurement,
    RISOMeasurement,
    RISOLNSMeasurement,
    RISOPESMeasurement,
    U0Measurement,
    URMeasurement,
    IPMeasurement,
    ILMeasurement,
    IPEMeasurement,
    ISUBMeasurement,
    ITMeasurement,
    IClampMeasurement,
    IdeltaMeasurement,
    RcdMeasurement,
    PrcdMeasurement,
    PelvSelvMeasurement,
    PowerMeasurement,
    IECCompleteMeasurement,
    /* Auto measure*/
    AutoMeasurement,
    MeasureSettings,
    VisualTest,
    SummaryView,

    /* Zeroing measurement */
    AutozeroingView,

    /* Auto measurement views */
    RpeAutoMeasurement,
    /**
     * The auto-measurement constants mix capitalised names and names starting in lower case; code
     * refers to them exactly as written.
     */
    RisoAutoMeasurement,
    IsubAutoMeasurement,
    PowerAutoMeasurement,
    IdeltaAutoMeasurement,
    ItAutoMeasurement,
    IclampAutoMeasurement,
    upWeldAutoMeasurement,
    ilAutoMeasurement,
    ipAutoMeasurement,
    iecAutoMeasurement,
    ipeAutoMeasurement,
    rcdAutoMeasurement,
    prcdAutoMeasurement,
    pelvSelvAutoMeasurement,
    risoWelderPEWAutoMeasurement,
    risoWelderLNWAutoMeasurement,
    urWeldAutoMeasurement,

    /**
     * Java allows the trailing comma after the last constant, and it has no effect.
     */
    AddPhotoView,
}
