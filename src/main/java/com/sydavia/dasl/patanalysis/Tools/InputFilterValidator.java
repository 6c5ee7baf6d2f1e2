/*
 * Input filter that rejects any edit whose resulting number would exceed the maximum.
 */
package com.sydavia.dasl.patanalysis.Tools;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterValidator implements InputFilter {

    private int m_maxValue;

    public InputFilterValidator(int maxValue) {
        m_maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence sequence, int start, int end, Spanned spanned, int dstart, int dend) {
        try {
            String string = sequence.subSequence(start, end).toString();
            // Splices the new text into the old at dstart..dend and parses the result. With a
            // maximum of 100, typing 3 after 12 gives 123, so the edit is dropped. Text that fails
            // to parse, such as an empty field, is accepted.
            if(Integer.parseInt(spanned.toString().substring(0, dstart)+string+spanned.toString().substring(dend)) > m_maxValue)
                return "";

        }
        catch (Exception e) {

        }
        return null;
    }
}
