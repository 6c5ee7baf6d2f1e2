package com.sydavia.dasl.patanalysis.MeterRemoteControl;

/**
 * Holds the JSON key names for measurement settings as static strings. They are not final, so
 * assigning one changes that key for every later reader in the process.
 */
public class MeasurementSettings {
    public static String WARNING_ABOUT_NOT_CONNECTED_DEVICE = "warningAboutNotConnectedDevice";
    public static String WARNING_ABOUT_HIGH_VOLTAGE = "warningAboutHighVoltage";
    public static String DELAYED_START_MEASUREMENT = "delayedStartMeasurement";
    public static String RESULT_FOR_106Un = "resultFor106Un";
    public static String ALLOW_REVERSE_IEC_POLARITY = "allowReverseIecPolarity";
    public static String VISUAL_TEST = "visualTest";
    public static String MULTIBOX = "multibox";
    public static String MEASUREMENTS = "measurements";
    public static String DO_IT_AUTOMATICALLY = "doItAutomatically";
}
