/*
 * Input filter that drops inserted text only when that text is exactly one backslash; returning
 * null keeps any other input unchanged.
 */
package com.sydavia.dasl.patanalysis.Tools;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterProhibitedChars implements InputFilter
{

    @Override
    public CharSequence filter(CharSequence sequence, int start, int end, Spanned spanned, int dstart, int dend) {
        try {
            // Pasted text that contains a backslash among other characters passes.
            if (sequence.subSequence(start, end).toString().equals("\\"))
                return "";
        }
        catch (Exception e) {

        }
        return null;
    }
}
