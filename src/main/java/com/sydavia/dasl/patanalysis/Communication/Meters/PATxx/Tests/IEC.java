/*
 * Holds the outcome of an IEC cord check as an IecResult and maps it to the database IECStatus.
 * getEnum turns a raw integer code into an IecResult, and getIECStatus converts that into the
 * stored status.
 */
package com.sydavia.dasl.patanalysis.Communication.Meters.PATxx.Tests;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;

public class IEC extends BaseTest {

    private IecResult iecResult = IecResult.NaN;

    public IEC( Boolean evaluate, IecResult iecResult ) {
        _evaluate = evaluate;
        _type = EMeasurementType.IEC;
        this.iecResult = iecResult;
    }

    /**
     * Each fault code has its own status. NaN, and any code that getEnum could not match, falls
     * through to L_N_OK. A null iecResult makes the switch throw a NullPointerException.
     */
    public DataBaseFields.IECStatus getIECStatus() {

        return switch ( iecResult ) {
            case IEC_LN_INV:
                yield DataBaseFields.IECStatus.L_N_SWAP;
            case IEC_CONT_N:
                yield DataBaseFields.IECStatus.N_OPEN;
            case IEC_CONT_L:
                yield DataBaseFields.IECStatus.L_OPEN;
            case IEC_CONT_LTON:
                yield DataBaseFields.IECStatus.L_N_SHORT;
            default:
                yield DataBaseFields.IECStatus.L_N_OK;
        };
    }

    public enum IecResult {
        NaN(0),
        IEC_LN_INV(1),
        IEC_CONT_N(2),
        IEC_CONT_L(3),
        IEC_CONT_LTON(4);

        private final int value;

        private IecResult( int code ) {
            this.value = code;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the first constant with a matching code. Unknown codes such as 7 give NaN, and
         * getIECStatus reports NaN as L_N_OK.
         */
        public static IecResult getEnum( int value ) {

            var items = values();
            for ( var item : items )
                if ( item.getValue() == value )
                    return item;

            return IecResult.NaN;
        }
    }
}
