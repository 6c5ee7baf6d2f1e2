/*
 * Checks a date against a fixed cutoff built with the deprecated Date constructor (year minus
 * 1900, zero-based month); the result is true only when the date is strictly earlier.
 */
package com.sydavia.dasl.patanalysis.Controller;

import java.util.Date;

public class Trial {

    // 15 marzec 2019
    private static Date trialDate = new Date(119,2,15);

    public static Boolean IsDateCorrect(Date date){
        return (date.compareTo(trialDate) == -1);
    }

}
