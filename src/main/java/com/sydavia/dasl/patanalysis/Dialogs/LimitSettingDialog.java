/*
 * Shows a modal dialog for editing one numeric limit with a unit label, checks the entry against a
 * float range, and passes the accepted text to a registered callback. The constructor builds the
 * views in createDialog, fills the edit field and unit label, parses the bounds, then wires the
 * buttons. Callers register with setOnTimeDuringResponse before show so that Accept can validate
 * and report.
 */
package com.sydavia.dasl.patanalysis.Dialogs;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.Tools.DecimalDigitsInputFilter;

public class LimitSettingDialog {
    private Context m_context;
    private AlertDialog m_dialog;
    private TextView m_unitTextView;
    private EditText m_limitLineEdit;
    private Float m_limitMax;
    private Float m_limitMin;
    private Button m_btnAccept;
    private Button m_btnCancel;
    protected ILimitControlResponse m_testLimitDialog = null;

    public interface ILimitControlResponse{
        void testLimit(String time);
    }

    public LimitSettingDialog(Context context, String limit,String unit, String min, String max)
    {
        m_context = context;
        createDialog(m_context);
        // The views exist only after createDialog, so this line and the next must follow it. The
        // unit text is stripped from the given limit, so "3.5mA" with unit "mA" becomes "3.5".
        m_limitLineEdit.setText(limit.replace(unit,""));
        m_unitTextView.setText(unit);
        // min and max must parse as floats, or the constructor throws NumberFormatException.
        m_limitMin = Float.parseFloat(min);
        m_limitMax = Float.parseFloat(max);
        addEvents();
    }

    public void show()
    {
        m_dialog.show();
    }

    public void dismis()
    {
        m_dialog.dismiss();
    }

    private void addEvents()
    {
        m_btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no registered callback, no checks run and Accept just closes the dialog.
                if(m_testLimitDialog != null)
                {
                    Float limit;
                    try {
                        limit = Float.parseFloat(m_limitLineEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        // Nothing usable entered yet, so the dialog stays open.
                        return;
                    }

                    // Both bounds are inclusive. With min 0.5 and max 10, an entry of 10 passes,
                    // while 10.5 shows the too-high toast and keeps the dialog open.
                    if(limit > m_limitMax)
                    {
                        MainActivity.showToast(m_context.getString(R.string.limitToHigh));
                        return;
                    }

                    if (limit < m_limitMin)
                    {
                        MainActivity.showToast(m_context.getString(R.string.limitToLow));
                        return;
                    }
                    // The callback gets the raw text rather than the parsed float, so "07.50" is
                    // passed exactly as typed.
                    m_testLimitDialog.testLimit(m_limitLineEdit.getText().toString());
                }
                m_dialog.dismiss();
            }
        });

        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismis();
            }
        });
    }

    private void createDialog(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.test_limit_control, null);

        m_btnAccept = dialogView.findViewById(R.id.buttonAccept);
        m_btnCancel = dialogView.findViewById(R.id.buttonCancel);
        m_limitLineEdit = dialogView.findViewById(R.id.limitLineEdit);
        m_unitTextView = dialogView.findViewById(R.id.limitUnit);

        // The filter from DecimalDigitsInputFilter, built with 2, is consulted on each edit of the
        // field.
        m_limitLineEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        // setCancelable(false) means a back press or an outside tap does not close the dialog;
        // only the buttons or dismis() do.
        m_dialog = new AlertDialog.Builder(context).setCancelable(false)
                .setView(dialogView)
                .create();
    }

    public void setOnTimeDuringResponse(ILimitControlResponse response)
    {
        m_testLimitDialog = response;
    }

}
