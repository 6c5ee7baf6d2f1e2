/*
 * Restricts decimal input to m_digits places after the point, on top of DigitsKeyListener's
 * unsigned, decimal-allowed filtering. A rejected edit returns "".
 */
package com.sydavia.dasl.patanalysis.Tools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DecimalDigitsInputFilter extends DigitsKeyListener {

    private int m_digits = 2;

    public void setDigits(int digits) {
        this.m_digits = digits;
    }

    /**
     * The limit starts at the given number of digits and can be changed through setDigits.
     */
    public DecimalDigitsInputFilter(int digits) {
        super(false, true);
        this.m_digits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence res = super.filter(source, start, end, dest, dstart, dend);
        if (res != null) {
            source = res;
            start = 0;
            end = res.length();
        }

        int len = end - start;

        if (len == 0) {
            return source;
        }

        int dlen = dest.length();

        // When a point already sits before the insertion point, the places after it count as the
        // existing ones, minus those replaced, plus the new text. For "1.2" with limit 2,
        // appending "3" gives 3-2-0+1=2 and passes; appending "4" to "1.23" gives 3 and is
        // rejected.
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                return (dlen - (i + 1) - (dend - dstart) + len <= m_digits)
                        ? new SpannableStringBuilder(source, start, end)
                        : "";
            }
        }

        // A point inside the new text must not leave more than m_digits characters after it.
        // Putting "." at index 2 of "12345" with limit 2 leaves 3, so the edit is rejected.
        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                if ((dlen - dend) + (end - (i + 1)) > m_digits)
                    return "";
                else
                    break;
            }
        }

        return new SpannableStringBuilder(source, start, end);
    }

}
