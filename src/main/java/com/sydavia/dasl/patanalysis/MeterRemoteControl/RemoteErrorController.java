/*
 * Turns a parsed status frame into a single error and shows or hides one shared error dialog for
 * it. RemoteController calls checkErrors on every Status reply, so the dialog tracks the meter's
 * state at the poll rate. Meter state errors win over display errors, which win over a lost
 * connection. Accepting the dialog queues a Monitoring command on the remote controller and,
 * outside manual tests, returns to the automatic measurement view.
 */
package com.sydavia.dasl.patanalysis.MeterRemoteControl;

import android.util.Log;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xDisplayError;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMachineStatus;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeterState;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Dialogs.MeterErrorDialog;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.ProcedureController;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.TestType;

public class RemoteErrorController {
    /**
     * Created lazily by instance() and reused by later calls, so every check shows and dismisses
     * the same dialog.
     */
    private static RemoteErrorController m_instance;
    private MeterErrorDialog m_errorDialog = null;
    private ErrorType m_errorType = ErrorType.None;

    public static RemoteErrorController instance() {
        if(m_instance == null){
            m_instance = new RemoteErrorController();
        }
        return  m_instance;
    }

    public RemoteErrorController() {
        m_errorDialog = new MeterErrorDialog();
        m_errorDialog.setErrorResponse(new MeterErrorDialog.IErrorResponse() {
            @Override
            public void onAccept() {
                // Without a remote controller nothing is queued and the view does not change.
                if(MainActivity.ApplicationContext.getRemoteController() != null){
                    MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.Monitoring,null));
                    if(ProcedureController.instance().getTestType() != TestType.Manual){
                        MainActivity.ApplicationContext.changeView(EViewId.AutoMeasurement, null);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * checkErrors only returns MeterState or NoError; Battery and Unknown are never produced here.
     */
    public enum ErrorTypeLevel {
        MeterState,
        Battery,
        NoError,

        Unknown

    };

    /**
     * Returns MeterState for any detected error, including a lost connection, and NoError
     * otherwise. A frame without the meter state, display error or machine state key falls back to
     * values that these checks map to no error, so the dialog is dismissed.
     */
    public ErrorTypeLevel checkErrors(StatusFrame frame){
        ErrorTypeLevel errorTypeLevel = ErrorTypeLevel.NoError;
        ErrorType errorType =  checkMeterState(frame.meterState());

        if(errorType != ErrorType.None){
            errorTypeLevel = ErrorTypeLevel.MeterState;
        }

        if(errorType == ErrorType.None){
            errorType = checkDisplayError(frame.displayError());
            if(errorType != ErrorType.None){
                errorTypeLevel = ErrorTypeLevel.MeterState;
            }
        }

        if(errorType == ErrorType.None && frame.machineState() == EPAT8xMachineStatus.ConnectionLost){
            errorType = ErrorType.CommunicationLost;
            errorTypeLevel = ErrorTypeLevel.MeterState;
        }

        if(errorType != ErrorType.None){
            Log.e("checkError",errorType.toString());
            // Uses the current fragment's context when there is one, otherwise the application's
            // context.
            m_errorDialog.show(errorType,MainActivity.ApplicationContext.actualFragment() == null ? MainActivity.ApplicationContext.getContext() : MainActivity.ApplicationContext.actualFragment().getContext());
        }else{
            // Reached on each error-free status, so an open dialog closes as soon as the meter
            // reports no error.
            m_errorDialog.dismiss();
        }
        return errorTypeLevel;
    }

    /**
     * Maps display fault codes one to one; any value without a case, including none, means no
     * error.
     */
    private ErrorType checkDisplayError(EPAT8xDisplayError error){
        switch (error) {
            case Spi:
                return ErrorType.SPI;
            case I2C:
                return ErrorType.I2C;
            case CRC:
                return ErrorType.Crc;
            case Memory:
                return ErrorType.MemoryError;
            case Calibration:
                return ErrorType.Calib;
            case InitTest:
                return ErrorType.InitTest;
            case BadFreq:
                return ErrorType.BadFreq;
            case LNInv:
                return ErrorType.LN_INV;
            case Relay:
                return ErrorType.Relay;
            case LNTooHigh:
                return ErrorType.U_LNtoHigh;
            case NPETooHigh:
                return ErrorType.U_NPEtoHigh;
            case VoltSupply:
                return ErrorType.Supply;
            case BatteryDead:
                return ErrorType.BatteryDead;
            case Program:
                return ErrorType.Program;
            case Udet:
                return ErrorType.Udet;
            default:
                return ErrorType.None;
        }
    }

    /**
     * Udet and BatteryDead also appear here, so those conditions are found from the meter state
     * before the display error is checked. Any other state, such as Idle, gives None.
     */
    private ErrorType checkMeterState(EPAT8xMeterState error){
        switch (error) {
            case Udet:
                return ErrorType.Udet;
            case NoMains:
                return ErrorType.NoMains;
            case Temperature:
                return ErrorType.TempToHigh;
            case Warning1:
                return ErrorType.Critical1;
            case Warning2:
                return ErrorType.Critical2;
            case Warning3:
                return ErrorType.Critical3;
            case Warning4:
                return ErrorType.Critical4;
            case BatteryDead:
                return ErrorType.BatteryDead;
            case RpeGeneratorFailed:
                return ErrorType.RpeGeneratorFailed;
            default:
                return ErrorType.None;
        }
    }
}
