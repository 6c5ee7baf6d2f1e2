/*
 * Focus listener for an EditText that raises a number below the minimum up to that minimum when
 * the field loses focus.
 */
package com.sydavia.dasl.patanalysis.Tools;

import android.view.View;
import android.widget.EditText;

public class OnFocusChangeListenerValidator implements View.OnFocusChangeListener {

    private int m_minValue;

    public OnFocusChangeListenerValidator(int minValue) {
        super();
        m_minValue = minValue;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(!hasFocus){
            try {
                String value = ((EditText)view).getText().toString();
                // Empty text is left alone; text that fails to parse, or a view that is not an
                // EditText, throws and is ignored.
                if(value.isEmpty()){
                    return;
                }
                int intValue =  Integer.valueOf(value);
                // With a minimum of 5, leaving the field at 3 sets it to 5.
                if( intValue < m_minValue){
                    String strMinValue = String.valueOf(m_minValue);
                    ((EditText)view).setText(strMinValue);
                }
            }
            catch (Exception ignored) {
            }
        }
    }
}
