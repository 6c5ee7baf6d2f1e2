/*
 * Names each settings entry; every SettingsElement subclass passes one constant to its base
 * constructor.
 */
package com.sydavia.dasl.patanalysis.Settings;

public enum ESettings {
    Printer,
    Meters,
    DataFolder,
    Operator,
    Info1,
    Info2,
    Company,
    NzStandards
}
