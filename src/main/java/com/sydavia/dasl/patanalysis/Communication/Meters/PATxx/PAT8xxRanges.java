package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx;

import com.sydavia.dasl.patanalysis.Communication.Connectivity.NumericResultRangeFormat;

public class PAT8xxRanges {
    public static NumericResultRangeFormat[] Rpe200mA = new NumericResultRangeFormat[]{
        new NumericResultRangeFormat(0, 19.995F, "\u2126", 1,2),};
    /**
     * The two bands meet at 0.9995 and differ only in the last argument, 3 below and 2 above.
     */
    public static NumericResultRangeFormat[] Rpe10A = new NumericResultRangeFormat[]{
            new NumericResultRangeFormat(0, 0.9995F, "\u2126", 1, 3),
            new NumericResultRangeFormat(0.9995F, 1.995F, "\u2126", 1, 2)};
    public static NumericResultRangeFormat[] RpeLimit = new NumericResultRangeFormat[]{
            new NumericResultRangeFormat(0, 19.9995F, "\u2126", 1, 2)};
    /**
     * RISO and RISOLimit hold identical bands, as do RCD10mAx5 and RCD30mAx5.
     */
    public static NumericResultRangeFormat[] RISO = new NumericResultRangeFormat[]{
            new NumericResultRangeFormat(0, 9.995E6F, "M\u2126", 1e6F, 2),
            new NumericResultRangeFormat(9.995E6F, 9.995E7F, "M\u2126", 1e6F, 1)};
    public static NumericResultRangeFormat[] RISOLimit = new NumericResultRangeFormat[]{
            new NumericResultRangeFormat(0, 9.995E6F, "M\u2126", 1e6F, 2),
            new NumericResultRangeFormat(9.995E6F, 9.995E7F, "M\u2126", 1e6F, 1)};
    public static NumericResultRangeFormat[] ISUB = new NumericResultRangeFormat[]{
            new NumericResultRangeFormat(0, 0.003995F, "mA", 1e-3F, 2),
            new NumericResultRangeFormat(0.003995F, 0.01995F, "mA", 1e-3F, 1)};
    /**
     * Unlike ISUB, the first band starts at 0.000105 rather than 0.
     */
    public static NumericResultRangeFormat[] IDELTA = new NumericResultRangeFormat[]{
            new NumericResultRangeFormat(0.000105F, 0.003995F, "mA", 1e-3F, 2),
            new NumericResultRangeFormat(0.003995F, 0.01995F, "mA", 1e-3F, 1)};
    public static NumericResultRangeFormat[] IT = new NumericResultRangeFormat[]{
            new NumericResultRangeFormat(0, 0.0049995F, "mA", 1e-3F, 3)};
    public static NumericResultRangeFormat[] RCDx1 = new NumericResultRangeFormat[]{
            new NumericResultRangeFormat(0, 0.3F, "ms", 1e-3F, 0)};
    public static NumericResultRangeFormat[] RCD10mAx5 = new NumericResultRangeFormat[]{
            new NumericResultRangeFormat(0, 0.04F, "ms", 1e-3F, 0)};
    public static NumericResultRangeFormat[] RCD30mAx5 = new NumericResultRangeFormat[]{
            new NumericResultRangeFormat(0, 0.04F, "ms", 1e-3F, 0)};
}
