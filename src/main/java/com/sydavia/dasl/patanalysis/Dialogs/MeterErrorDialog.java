/*
 * Shows one modal dialog at a time describing a meter error, picks its message text from an
 * ErrorType, and reports Accept or Cancel to an optional listener. m_type remembers which error is
 * on screen. show ignores a repeat of that type and replaces a different one with a freshly built
 * dialog. dismiss and clearErrorType reset m_type to None so the same type can be shown again. The
 * Context is passed into each show call rather than kept.
 */
package com.sydavia.dasl.patanalysis.Dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydavia.dasl.patanalysis.MeterRemoteControl.ErrorType;
import com.sydavia.dasl.patanalysis.R;

public class MeterErrorDialog {
    private Button m_btnAccept;
    private Button m_btnCancel;
    private AlertDialog m_dialog;
    private TextView m_etErrorText;
    private IErrorResponse m_errorResponse = null;
    /**
     * Because this starts at None, show(ErrorType.None) on a new instance returns at once and
     * never builds a dialog.
     */
    private ErrorType m_type = ErrorType.None;

    public MeterErrorDialog()
    {

    }

    public void show(ErrorType type, Context context)
    {
        // Repeated reports of the same error do nothing while m_type holds it, so
        // CommunicationLost reported twice in a row yields one dialog.
        if(type == m_type) return;
        m_type = type;
        // The old dialog is closed before its fields are overwritten; once it is replaced, this
        // object no longer holds a reference to it.
        if(m_dialog != null && m_dialog.isShowing()) m_dialog.dismiss();
        // Order matters here: createDialog assigns the buttons and text view that setErrorText and
        // addEvents then use.
        createDialog(context);
        setErrorText(m_type, context);
        addEvents();
        m_dialog.show();
    }

    public  void dismiss()
    {
        // Before any show there is no dialog to close, and m_type is left as it is.
        if(m_dialog == null) return;
        m_type = ErrorType.None;
        m_dialog.dismiss();
    }

    private void addEvents()
    {
        m_btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_errorResponse != null) m_errorResponse.onAccept();
                // This calls the AlertDialog directly rather than dismiss(), so m_type keeps the
                // accepted type. A later show of that same type is ignored until dismiss() or
                // clearErrorType() runs.
                m_dialog.dismiss();
            }
        });

        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_errorResponse != null) m_errorResponse.onCancel();
                // As with Accept, m_type is not reset here.
                m_dialog.dismiss();
            }
        });
    }

    private void createDialog(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_meter_error, null);

        m_btnAccept = dialogView.findViewById(R.id.buttonAccept);
        m_btnCancel = dialogView.findViewById(R.id.buttonCancel);
        m_etErrorText= dialogView.findViewById(R.id.errorText);

        // The dialog is built non-cancelable, so it closes only through the two buttons or
        // dismiss().
        m_dialog = new AlertDialog.Builder(context).setCancelable(false)
                .setView(dialogView)
                .create();
    }

    public interface IErrorResponse
    {
        void onAccept();
        void onCancel();
    }

    private void setErrorText(ErrorType type, Context context)
    {
        switch(type)
        {
            // None leaves the text from the layout in place, and any type without a case here does
            // the same.
            case None: break;
            case I2C:m_etErrorText.setText(context.getResources().getText(R.string.I2CError));break;
            case SPI:m_etErrorText.setText(context.getResources().getText(R.string.SPIError));break;
            case BadFreq:m_etErrorText.setText(context.getResources().getText(R.string.wrongFreqError));break;
            case BatteryDead:m_etErrorText.setText(context.getResources().getText(R.string.batteryDischarged));break;
            case Critical1:m_etErrorText.setText(context.getResources().getText(R.string.emergencyState1));break;
            case Critical2:m_etErrorText.setText(context.getResources().getText(R.string.emergencyState2));break;
            case Critical3:m_etErrorText.setText(context.getResources().getText(R.string.emergencyState3));break;
            case Critical4:m_etErrorText.setText(context.getResources().getText(R.string.emergencyState4));break;
            case NoMains:m_etErrorText.setText(context.getResources().getText(R.string.noMains));break;
            case MemoryError:m_etErrorText.setText(context.getResources().getText(R.string.memoryError));break;
            case Calib:m_etErrorText.setText(context.getResources().getText(R.string.calibModeError));break;
            case U_LNtoHigh:m_etErrorText.setText(context.getResources().getText(R.string.ulnToHighError));break;
            case U_NPEtoHigh:m_etErrorText.setText(context.getResources().getText(R.string.unpeToHighError));break;
            case Crc:m_etErrorText.setText(context.getResources().getText(R.string.wrongCordinatesCrcError));break;
            case InitTest:m_etErrorText.setText(context.getResources().getText(R.string.initTestError));break;
            case Supply:m_etErrorText.setText(context.getResources().getText(R.string.brokeChargerError));break;
            case Relay:m_etErrorText.setText(context.getResources().getText(R.string.relayError));break;
            case RpeGeneratorFailed:m_etErrorText.setText(context.getResources().getText(R.string.rpeGenerator));break;
            case Udet:m_etErrorText.setText(context.getResources().getText(R.string.voltageOnMeter));break;
            case Program:m_etErrorText.setText(context.getResources().getText(R.string.internalError));break;
            case HardProvider:m_etErrorText.setText(context.getResources().getText(R.string.hardwareServiceError));break;
            case ErrorState:m_etErrorText.setText(context.getResources().getText(R.string.errorTest));break;
            case TempToHigh:m_etErrorText.setText(context.getResources().getText(R.string.tempToHighBattery));break;
            case TempToLow:m_etErrorText.setText(context.getResources().getText(R.string.tempToLowBattery));break;
            case LN_INV:m_etErrorText.setText(context.getResources().getText(R.string.lnInvError));break;
            case CommunicationLost:m_etErrorText.setText(context.getResources().getText(R.string.connectLost));break;
        }
    }

    /**
     * Lets a caller re-arm show for the current type without closing any dialog.
     */
    public void clearErrorType()
    {
        m_type = ErrorType.None;
    }

    public void setErrorResponse(IErrorResponse response)
    {
        m_errorResponse = response;
    }



}
