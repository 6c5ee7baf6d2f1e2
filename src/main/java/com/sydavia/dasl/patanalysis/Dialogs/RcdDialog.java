/*
 * Lets the user pick which RCD test methods to run from five checkboxes and returns a rebuilt list
 * on Accept. It starts from a list of method flags supplied by the caller. The constructor stores
 * that list, createDialog ticks each box from it through getValueOfKey, and addEvents wires the
 * buttons plus a listener on each box that keeps at least one box ticked once the user clicks.
 * Cancel closes without calling the listener, so the caller keeps its list as given.
 */
package com.sydavia.dasl.patanalysis.Dialogs;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.ERCDMethods;

import java.util.Vector;

public class RcdDialog {
    private Context m_context;
    private AlertDialog m_dialog;
    private Button m_btnAccept;
    private Button m_btnCancel;
    private CheckBox m_iaCheckBox;
    private CheckBox m_halfkCheckBox;
    private CheckBox m_onekCheckBox;
    private CheckBox m_fivekCheckBox;
    private CheckBox m_twokCheckBox;
    protected IRcdDialogResponse m_rcdDialog = null;
    /**
     * This list is read only while the dialog is built; checkbox changes are not written back into
     * it.
     */
    private Vector<Pair<ERCDMethods, Boolean>> m_rcdMethods;

    public interface IRcdDialogResponse{
        void rcdMethods(Vector<Pair<ERCDMethods, Boolean>> time);
    }

    public RcdDialog(Context context, Vector<Pair<ERCDMethods, Boolean>> methods)
    {
        m_context = context;
        // The list must be stored before createDialog, which reads it through getValueOfKey.
        m_rcdMethods = methods;
        createDialog(m_context);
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
                if(m_rcdDialog != null)
                {
                    // The listener gets a new vector built by getCheckedMethods; without a
                    // listener, Accept only closes the dialog.
                    m_rcdDialog.rcdMethods(getCheckedMethods());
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

        // Each checkbox listener runs after the click has toggled the box. If that click cleared
        // the last ticked box, the box is ticked again, so with only Ia ticked, tapping Ia leaves
        // it ticked.
        m_iaCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkIfAllisNotChecked())
                {
                    m_iaCheckBox.setChecked(true);
                }
            }
        });

        m_halfkCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkIfAllisNotChecked())
                {
                    m_halfkCheckBox.setChecked(true);
                }
            }
        });

        m_onekCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkIfAllisNotChecked())
                {
                    m_onekCheckBox.setChecked(true);
                }
            }
        });

        m_twokCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkIfAllisNotChecked())
                {
                    m_twokCheckBox.setChecked(true);
                }
            }
        });

        m_fivekCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(checkIfAllisNotChecked())
                   m_fivekCheckBox.setChecked(true);
            }
        });

    }

    /**
     * Returns true only when all five boxes are clear.
     */
    private Boolean checkIfAllisNotChecked()
    {
        return (!m_iaCheckBox.isChecked() && !m_halfkCheckBox.isChecked() && !m_onekCheckBox.isChecked() && !m_twokCheckBox.isChecked() && !m_fivekCheckBox.isChecked());
    }

    private void createDialog(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_rcd_methods, null);

        m_btnAccept = dialogView.findViewById(R.id.buttonAccept);
        m_btnCancel = dialogView.findViewById(R.id.buttonCancel);
        m_iaCheckBox = dialogView.findViewById(R.id.ia);
        m_halfkCheckBox = dialogView.findViewById(R.id.half);
        m_onekCheckBox = dialogView.findViewById(R.id.one);
        m_twokCheckBox = dialogView.findViewById(R.id.two);
        m_fivekCheckBox = dialogView.findViewById(R.id.five);

        // Each box starts from the matching entry in the supplied list, set before any click
        // listener exists. If no entry is true, all five start clear and stay so until a box is
        // clicked.
        m_iaCheckBox.setChecked(getValueOfKey(ERCDMethods.Ia));
        m_halfkCheckBox.setChecked(getValueOfKey(ERCDMethods.x05));
        m_onekCheckBox.setChecked(getValueOfKey(ERCDMethods.x1));
        m_twokCheckBox.setChecked(getValueOfKey(ERCDMethods.x2));
        m_fivekCheckBox.setChecked(getValueOfKey(ERCDMethods.x5));

        // The dialog is non-cancelable, so only the buttons or dismis() close it.
        m_dialog = new AlertDialog.Builder(context).setCancelable(false)
                .setView(dialogView)
                .create();
    }

    private Boolean getValueOfKey(ERCDMethods key)
    {
        // A linear scan in which the first pair with a matching key wins, and a key absent from
        // the list reads as false. For example, a list holding only (x1, true) ticks just the x1
        // box.
        for(Pair<ERCDMethods, Boolean>  element: m_rcdMethods )
        {
            if(element.first == key)return element.second;
        }
        return false;
    }

    public void setOnRcdDialogResponse(IRcdDialogResponse response)
    {
        m_rcdDialog = response;
    }

    private Vector<Pair<ERCDMethods, Boolean>> getCheckedMethods()
    {
        // Always builds five pairs in the fixed order Ia, x05, x1, x2, x5, whatever order or extra
        // entries the supplied list had.
        Vector<Pair<ERCDMethods, Boolean>> methods = new Vector<>();
        methods.add(new Pair<>(ERCDMethods.Ia,m_iaCheckBox.isChecked()));
        methods.add(new Pair<>(ERCDMethods.x05,m_halfkCheckBox.isChecked()));
        methods.add(new Pair<>(ERCDMethods.x1,m_onekCheckBox.isChecked()));
        methods.add(new Pair<>(ERCDMethods.x2,m_twokCheckBox.isChecked()));
        methods.add(new Pair<>(ERCDMethods.x5,m_fivekCheckBox.isChecked()));
        return methods;
    }
}
