/*
 * Lets the user edit one `SettingsElement` as free text in a dialog. The field is filled with the
 * current value, and the element's title serves as both the dialog title and the field hint. Save
 * rejects empty input with an inline warning and keeps the dialog open. Otherwise it stores the
 * text, notifies the optional refresh listener and closes. Cancel closes without storing anything
 * or notifying the listener.
 */
package com.sydavia.dasl.patanalysis.Dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydavia.dasl.patanalysis.IRefreshList;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.Settings.SettingsElement;

public class EditSettingsDialog {
    private AlertDialog m_dialog;
    EditText m_editedText;
    Button m_btnSave;
    Button m_btnCancel;
    TextView m_warningText;
    protected IRefreshList m_refreshList = null;
    private SettingsElement m_settings;

    /**
     * `createDialog` must come first, because `fillElements` and `addEvents` use the views it
     * looks up.
     */
    public EditSettingsDialog(final SettingsElement settings, Context ctx) {
        this.m_settings = settings;
        createDialog(ctx);
        fillElements();
        addEvents();
    }

    public void setOnRefreshedList(IRefreshList refreshList) {
        m_refreshList = refreshList;
    }

    public void show() {
        m_dialog.show();
    }

    private void createDialog(Context ctx) {
        View dialog_view = LayoutInflater.from(ctx).inflate(R.layout.dialog_edit_settings, null);

        m_editedText = (EditText) dialog_view.findViewById(R.id.text);
        m_btnSave = (Button) dialog_view.findViewById(R.id.btnSave);
        m_btnCancel = (Button) dialog_view.findViewById(R.id.btnCancel);
        m_warningText = (TextView) dialog_view.findViewById(R.id.warningText);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setTitle(m_settings.title());
        // The dialog cannot be dismissed by the back key or an outside tap, so it closes only
        // through Save or Cancel.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialog_view);

        m_dialog = dialogBuilder.create();
    }

    private void fillElements() {
        // The current value is prefilled, so saving without changes writes back the same value.
        m_editedText.setText(m_settings.value());
        m_editedText.setHint(m_settings.title());
    }

    private void addEvents() {
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty field is rejected. Whitespace such as " " passes and is
                // saved as is. Once shown, the warning stays visible until the dialog closes.
                if (m_editedText.getText().toString().isEmpty()) {
                    // The message is read through the static `MainActivity.ApplicationContext`
                    // rather than the dialog's own context.
                    m_warningText.setText(MainActivity.ApplicationContext.getString(R.string.fill_required));
                    m_warningText.setVisibility(View.VISIBLE);
                    return;
                }
                // The value is stored before the listener runs, so a refreshed list shows the new
                // value.
                m_settings.save(m_editedText.getText().toString());
                if (m_refreshList != null)
                    m_refreshList.onListRefreshed();
                m_dialog.dismiss();
            }
        });
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_dialog.dismiss();
            }
        });
    }
}
