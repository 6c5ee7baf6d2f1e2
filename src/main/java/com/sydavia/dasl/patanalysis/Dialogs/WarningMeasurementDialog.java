/*
 * Shows one warning dialog for a measurement problem. It picks the message from the warning type
 * and reports the user's Accept or Cancel choice, with that type, to an optional listener. show()
 * rebuilds the dialog from the layout each time, in the order dismiss, create, set text, wire
 * buttons, display. The last shown type is kept in m_type and blocks showing that same type again
 * until defaultState() resets it or a different type is shown. Closing the dialog with either
 * button does not reset it.
 */
package com.sydavia.dasl.patanalysis.Dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydavia.dasl.patanalysis.R;

public class WarningMeasurementDialog {
    /**
     * Rebuilt on each show; null until the first show, which dismiss() and dialogIsShowing() allow
     * for.
     */
    private AlertDialog m_dialog;

    private Button m_btnAccept;
    private Button m_btnCancel;

    private TextView m_etErrorText;

    private IErrorResponse m_errorResponse = null;

    /**
     * Type of the current or last shown warning; it starts at None, so a first show(None) does
     * nothing.
     */
    private EWarningMeasurement m_type = EWarningMeasurement.None;

    public void show(EWarningMeasurement type, Context context) {
        // Asking again for the type already recorded returns early, so repeated reports of one
        // condition do not stack dialogs; for example show(ShortCircuit) twice shows a single
        // dialog.
        if(type == m_type)
            return;

        m_type = type;
        // Closes any dialog of the previous type before its fields are replaced by the new one.
        dismiss();
        createDialog(context);
        // Must follow createDialog, which assigns the text view written here.
        setWarningText(type, context);
        addEvents();
        m_dialog.show();
    }

    public void dismiss() {
        if (m_dialog == null) return;
        m_dialog.dismiss();
        return;
    }

    public void defaultState() {
        // Lets the next show() of the same type display again, because accepting or cancelling
        // leaves m_type unchanged.
        m_type = EWarningMeasurement.None;
    }


    private void addEvents() {
        m_btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the dialog closes; with no listener the button only
                // closes it.
                if (m_errorResponse != null) {
                    m_errorResponse.onAccept(m_type);
                }
                m_dialog.dismiss();
            }
        });

        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_errorResponse != null) {
                    m_errorResponse.onCancel(m_type);
                }
                m_dialog.dismiss();
            }
        });
    }

    /*------------------------------------------------------------------------------------------
     *| Creating Dialog
     *------------------------------------------------------------------------------------------*/

    private void createDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_meter_error, null);

        m_btnAccept = view.findViewById(R.id.buttonAccept);
        m_btnCancel = view.findViewById(R.id.buttonCancel);

        m_etErrorText = view.findViewById(R.id.errorText);


        // Not cancelable, so back press or an outside touch cannot close it; only the two buttons
        // do, and each reports a choice.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view);

        m_dialog = dialogBuilder.create();
    }

    /*------------------------------------------------------------------------------------------
     *| Support Method
     *------------------------------------------------------------------------------------------*/
    private void setWarningText(EWarningMeasurement type, Context context) {
        // Types with no case here, such as None, keep whatever text the layout defines.
        switch (type) {
            case AcceptHazard:
                m_etErrorText.setText(context.getResources().getString(R.string.voltageWorning));
                break;

            case ObjectDisconected:
                m_etErrorText.setText(context.getResources().getString(R.string.deviceIsDisabled));
                break;

            case ShortCircuit:
                m_etErrorText.setText(context.getResources().getString(R.string.shortCircuit));
                break;

            case TurnOnRcd:
                m_etErrorText.setText(context.getResources().getString(R.string.turnOnRcd));
                break;
            case TurnOnPRcd:
                m_etErrorText.setText(context.getResources().getString(R.string.turnOnPRcd));
                break;
            case Error:
                m_etErrorText.setText(context.getResources().getString(R.string.errorTest));
                break;
            case MeasurmentNotSuported:
                // A fixed literal rather than a string resource, so this text does not follow the
                // app's language; IncorectMeasurementParameters shows the same text.
                m_etErrorText.setText("Niepoprawne parametry! ");
                break;
            case DelayedStart:
                m_etErrorText.setText(context.getResources().getString(R.string.delayedStart));
                break;
            case IncorectMeasurementParameters:
                m_etErrorText.setText("Niepoprawne parametry! ");
                break;

        }
    }

    /*------------------------------------------------------------------------------------------
     *| Getters and Setters
     *------------------------------------------------------------------------------------------*/

    public Boolean dialogIsShowing() {
        // False before the first show, when no dialog exists yet.
        if (m_dialog == null) return false;
        return m_dialog.isShowing();
    }

    public void setErrorResponse(IErrorResponse response) {
        m_errorResponse = response;
    }

    public void setErrorText(String text) {
        // Requires a prior show(), which builds the dialog and assigns this text view.
        m_etErrorText.setText(text);
    }

    public EWarningMeasurement getType() {
        return m_type;
    }

    /*------------------------------------------------------------------------------------------
     *| Interface
     *------------------------------------------------------------------------------------------*/

    public interface IErrorResponse {
        void onAccept(EWarningMeasurement type);

        void onCancel(EWarningMeasurement type);
    }
}
