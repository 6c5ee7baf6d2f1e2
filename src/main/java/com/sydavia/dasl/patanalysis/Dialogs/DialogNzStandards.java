/*
 * Shows a pick-one dialog built from the `dialog_nz_standards` layout, which has seven buttons.
 * Tapping a button stores that button's visible label as the value of the given `SettingsElement`.
 * It then tells the optional refresh listener and closes the dialog. The constructor inflates the
 * views and wires the buttons, and the caller then calls `show()`. A listener set with
 * `setOnRefreshedList` any time before a tap is still notified.
 */
package com.sydavia.dasl.patanalysis.Dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.sydavia.dasl.patanalysis.IRefreshList;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.Settings.SettingsElement;

public class DialogNzStandards {
    private AlertDialog m_dialog;
    Button m_btnNZ_1;
    Button m_btnNZ_2;
    Button m_btnNZ_3;
    Button m_btnNZ_4;
    Button m_btnNZ_5;
    Button m_btnNZ_6;
    Button m_btnNZ_7;
    /**
     * This is optional. While it is null, a choice is saved without notifying anyone.
     */
    protected IRefreshList m_refreshList = null;
    private SettingsElement m_settings;

    /**
     * `m_settings` must be assigned before `createDialog`, which reads the title from it.
     * `createDialog` must run before `addEvents`, because the buttons are looked up there.
     */
    public DialogNzStandards(final SettingsElement settings, Context ctx) {
        this.m_settings = settings;
        createDialog(ctx);
        addEvents();
    }

    public void setOnRefreshedList(IRefreshList refreshList) {
        m_refreshList = refreshList;
    }

    private void createDialog(Context ctx) {
        // The view is inflated without a parent, and the dialog builder attaches it.
        View dialog_view = LayoutInflater.from(ctx).inflate(R.layout.dialog_nz_standards, null);

        m_btnNZ_1 = (Button) dialog_view.findViewById(R.id.btnAS_NZ_1);
        m_btnNZ_2 = (Button) dialog_view.findViewById(R.id.btnAS_NZ_2);
        m_btnNZ_3 = (Button) dialog_view.findViewById(R.id.btnAS_NZ_3);
        m_btnNZ_4 = (Button) dialog_view.findViewById(R.id.btnAS_NZ_4);
        m_btnNZ_5 = (Button) dialog_view.findViewById(R.id.btnAS_NZ_5);
        m_btnNZ_6 = (Button) dialog_view.findViewById(R.id.btnAS_NZ_6);
        m_btnNZ_7 = (Button) dialog_view.findViewById(R.id.btnAS_NZ_7);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setTitle(m_settings.title());
        // The back key or a tap outside closes the dialog without saving anything or calling the
        // listener.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(dialog_view);

        m_dialog = dialogBuilder.create();
    }

    private void addEvents() {
        // The seven handlers are the same except for which button they read. The stored value is
        // the button's label text, so editing a label in the layout changes what gets saved.
        m_btnNZ_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismisDialogAndSave(m_btnNZ_1.getText().toString());
            }
        });
        m_btnNZ_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismisDialogAndSave(m_btnNZ_2.getText().toString());
            }
        });
        m_btnNZ_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismisDialogAndSave(m_btnNZ_3.getText().toString());
            }
        });
        m_btnNZ_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismisDialogAndSave(m_btnNZ_4.getText().toString());
            }
        });
        m_btnNZ_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismisDialogAndSave(m_btnNZ_5.getText().toString());
            }
        });
        m_btnNZ_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismisDialogAndSave(m_btnNZ_6.getText().toString());
            }
        });
        m_btnNZ_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismisDialogAndSave(m_btnNZ_7.getText().toString());
            }
        });
    }

    /**
     * This is public, so it can save any string, not only a button label. Saving happens before
     * the listener runs, so the listener sees the new value. The dialog closes last.
     */
    public void dismisDialogAndSave(String value) {
        m_settings.save(value);
        if (m_refreshList != null)
            m_refreshList.onListRefreshed();
        m_dialog.dismiss();
    }

    public void show() {
        m_dialog.show();
    }
}
