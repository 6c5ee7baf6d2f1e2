/*
 * Holds process-wide static values for one run of the app: default texts for preferences and
 * printouts, alpha levels, known meter names, a printer name prefix, label height choices and two
 * enums. SettingsAccess turns Settings constants into preference keys through their names, and
 * IconFactory turns FooterButton values into icons. The static fields are public and not final, so
 * any code can reassign them for the rest of the process.
 */
package com.sydavia.dasl.patanalysis.Controller;

import java.util.Arrays;
import java.util.List;

public class Property {
    // Klasa odpowiada za trzymanie globalnych danych pojedyńczego wykonania

    public static String userDefaultValue = "PATMobile";

    /**
     * Each constant's name is the key its value is stored under. Renaming or removing a constant
     * orphans values saved under the old name. Reordering is harmless because SettingsAccess uses
     * names, not ordinals.
     */
    public enum Settings {
        // Deafultowe ustawienia klienta
        DataFolder,
        Operator,
        NzStandards,
        Company,
        Info1,
        Info2,
        AutoIncrement,
        TurnOnPrinting,
        AutoPrint,
        // Pozostałe ustawienia apliakcji
        DefaultPrinter,
        DefaultPrinterInterface,
        DefaultMeter,
        DefaultMeterInterface,
        PrinterValues,
        MetersValues,
        LastMeterIP,
        // Ustawienia miernika
        SerchMeterType,
        AutomaticalyMeasure,
        HighVoltage,
        SwitchedOffAppliance,
        AllowLNInv,
        SaveLead,
        UnlockMultiBox,
        MeasureDelay,
        Frequency,
        NominalVoltage,
        // Last testing
        LastRPETestParams,
        LastRisoTestParams,
        LastRisoLNSTestParams,
        LastRisoPESTestParams,
        LastITTestParams,
        LastILTestParams,
        LastIPETestParams,
        LastIPTestParams,
        LastIdeltaTestParams,
        LastIClampTestParams,
        LastSelvPelvTestParams,
        LastIsubTestParams,
        LastUpTestParams,
        LastUrTestParams,
        LastRCDTestParams,
        LastPRCDTestParams,
        LastPowerTestParams,
        LastIecCompleteTestParams,
        // Device test
        TestInterval,
        // Label height
        LabelHeight

    }

    public static String folderDefaultValue = "Voltmark";

    //Print settings
    public static String companyDefaultValue = "Voltmark";
    public static String info1Value = "www.voltmark.example";
    public static String info2Value = "contact@voltmark.example";

    //Alpha
    public static int opacity0 = 255; //Total oppacity
    /**
     * 128 is about half of the 0 to 255 alpha range, where 255 is fully opaque.
     */
    public static int opacity50 = 128; //50/50 oppacity

    public static String sonelHomePage = "http://www.voltmark.example";
    public static String sonelFacebook = "https://facebook.com/voltmark";

    //Lista możliwych nazw miernika
    public static List<String> wifiMeter = Arrays.asList("PAT-1", "PAT-2" , "PAT-2E", "PAT-10" , "EasiPAT-2", "EasiPAT-10");

    //Prefix drukarki PT-P750W
    public static String wifiPrinterStarts = "DIRECT-brPT-P750W";

    //Label height
    public static String labelHeightAuto = "Auto";
    public static String labelHeight80 = "80mm";
    public static String labelHeight90 = "90mm";
    public static String labelHeight105 = "105mm";


    /**
     * IconFactory switches over every constant here; a constant added without a case there gets
     * the home icon.
     */
    public enum FooterButton{
        Add,
        Edit,
        Delete,
        Search,
        Open,
        Save,
        Cancel,
        Back,
        Printer,
        Download,
        Mail,
        Start,
        Stop,
        Procedure,
        AllOk,
        Multibox,
        Next,
        AddMultibox,
        Camera
    }
}
