/*
 * Screen that runs the RPE autozero measurement on a remote meter and shows values for three
 * ranges. On creation it makes parseMeterResponse the handler for meter replies, then requests the
 * meter configuration. The compensation button sends a StartMeasurement built from that
 * configuration and shows a progress dialog. Status frames drive the rest: in the Monitoring state
 * the screen requests the meter settings to refresh the shown values, and in the Measurement state
 * it ends the auto-procedure or shows the result. The flags m_isStartPressed and m_resultIsSet are
 * shared by these handlers, and setEnabledWarnings clears them together.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasurementStep;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.FooterMenu;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.BatteryStatusController;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.MeasurementSettings;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteController;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteErrorController;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.StatusFrame;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widok menu kompensacji pomiarów RPE
 */
public class AutozeroingView extends FooterMenu {
    private View FragmentView;
    private FooterItem m_btnBack;
    private Button m_autoZeroingBtn;
    /**
     * Configuration array from the MeterConfiguration reply. It stays null until that reply
     * arrives, and the compensation button does nothing while it is null.
     */
    private JSONArray m_configuration;
    /**
     * m_isStartPressed is set when a measurement is started, so Monitoring frames that arrive
     * before the meter changes state keep the wait dialog open. m_resultIsSet stops setResults
     * from filling the labels again before the flags are cleared.
     */
    private Boolean m_isStartPressed = false,
            m_isShortCircuit = false,
            m_resultIsSet = false;
    private StatusFrame m_status;
    private TextView m_200mAResult,
            m_25AResult,
            m_10AResult;
    private AlertDialog.Builder m_dialog;
    /**
     * Progress dialog shown while a measurement runs; hideWaitForm dismisses it but keeps the
     * reference.
     */
    ProgressDialog dialog = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentView = inflater.inflate(R.layout.fragment_autozeroing_rpe, container, false);
        findAllElement();
        addEvents();
        // The configuration is requested only after addEvents has installed the reply handler.
        MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.MeterConfiguration, new JSONObject()));
        return FragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Autozerowanie");
    }

    private void findAllElement(){
        m_footerLayout = FragmentView.findViewById(R.id.footerLayout);
        m_btnBack = addButton(Property.FooterButton.Back);
        m_autoZeroingBtn = FragmentView.findViewById(R.id.compensationBtn);
        m_200mAResult = FragmentView.findViewById(R.id.result200mA);
        m_10AResult = FragmentView.findViewById(R.id.result10A);
        m_25AResult = FragmentView.findViewById(R.id.result25A);
    }

    private void addEvents(){

        m_btnBack.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.ApplicationContext.changeView(EViewId.MeasureSettings,null);
            }
        });

        m_autoZeroingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompensationButtonClicked();
            }
        });

        // Meter replies handed to this redirect go to parseMeterResponse, where all of this
        // screen's state changes happen.
        MainActivity.ApplicationContext.getRemoteController().setRedirectResponse(new RemoteController.IRedirectResponse() {
            @Override
            public void response(JSONObject jsonObject) {
                parseMeterResponse(jsonObject);
            }
        });
    }

    protected void parseMeterResponse(JSONObject jsonObject){
        Log.e("parseMeterResponse", "json");
        try {
            // A type outside EPAT8xCommand makes valueOf throw IllegalArgumentException, and that
            // reply is ignored. Listed types without a case are ignored too.
            switch (EPAT8xCommand.valueOf(jsonObject.getString("type"))){
                case Status:
                    // m_status is replaced first because onStatusDataReceived reads the field, and
                    // the battery and error checks get this same new frame.
                    m_status = new StatusFrame(jsonObject.getJSONObject("result"));
                    onStatusDataReceived();
                    BatteryStatusController.instance().checkBatteryStatus(m_status);
                    // Only an error at MeterState level closes the wait dialog here; other levels
                    // leave it as it is.
                    if(RemoteErrorController.instance().checkErrors(m_status) == RemoteErrorController.ErrorTypeLevel.MeterState){
                        hideWaitForm();
                    }
                    break;

                case MeterSettings: {
                    onMeterSettingsDataReceived(jsonObject.getJSONObject("result"));
                    break;
                }
                case MeterConfiguration:
                    // Only the Configuration array is kept; onCompensationButtonClicked takes its
                    // measurement entry from it.
                    m_configuration = jsonObject.getJSONObject("result").getJSONArray("Configuration");
                    break;
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on one status frame according to its machine state string. In Monitoring it refreshes
     * the autozero values through a MeterSettings request, unless a start is pending. In
     * Measurement it follows the step: waitForEndOfMeasurement clears the flags,
     * waitForUserInteraction sends EndAutoprocedure, and endOfMeasurement closes the wait dialog
     * and shows the results. A frame without the state field is ignored.
     */
    private void onStatusDataReceived(){
        m_status.measurement();
        String machineStatus;
        try {
            machineStatus = m_status.getStatus().getString(PropertyName.STATUS_MACHINE);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if(machineStatus.equals("Monitoring")){
            // Right after a start the meter may still report Monitoring; returning here keeps the
            // wait dialog and skips the refresh. The flag is cleared once a
            // waitForEndOfMeasurement step arrives, so a later Monitoring frame refreshes again.
            if(m_isStartPressed){
                return;
            }

            hideWaitForm();
            MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.MeterSettings, new JSONObject()));
            setEnabledWarnings();
        }

        if(machineStatus.equals("Measurement")){
            if(m_status.marchineResult().equals(EPAT8xMeasurementStep.waitForEndOfMeasurement)) {
                setEnabledWarnings();
                return;
            }
            if(m_status.marchineResult().equals(EPAT8xMeasurementStep.waitForUserInteraction)){
                // When the meter waits for user interaction, the run is ended by sending
                // EndAutoprocedure with an empty payload.
                MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.EndAutoprocedure, new JSONObject()));
                return;
            }

            if(m_status.marchineResult().equals(EPAT8xMeasurementStep.endOfMeasurement)){
                hideWaitForm();
                JSONObject input;
                try {
                    // If the measurement object is missing, the labels stay unchanged even though
                    // the wait dialog is already closed.
                    input = m_status.getStatus().getJSONObject(PropertyName.MEASUREMENT);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Results are shown before the flags are cleared, so setResults still sees the
                // m_resultIsSet value from before this frame.
                setResults(input);
                setEnabledWarnings();
                return;
            }
        }
    }

    /**
     * Shows the autozero values stored in the meter settings. Both keys are read before any label
     * changes, so a missing key leaves all three labels as they were. A value equal to "0 ", with
     * its trailing space, is shown as "---"; any other text is shown as received.
     */
    private void onMeterSettingsDataReceived(JSONObject meterSettings){
        String status200mA = "";
        String status25A = "";
        try {
            status200mA = meterSettings.getString("autozero200mA");
            status25A = meterSettings.getString("autozero25A");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        m_200mAResult.setText((status200mA.equals("0 ")) ? "---" : status200mA);
        // The 10A and 25A labels both take the autozero25A value.
        m_10AResult.setText((status25A.equals("0 ")) ? "---" : status25A);
        m_25AResult.setText((status25A.equals("0 ")) ? "---" : status25A);
    }

    /**
     * Builds the StartMeasurement settings from a measurements array holding the configuration
     * entry at index 15, with the not-connected warning off and the automatic run on. Nothing is
     * sent until the configuration has arrived.
     */
    private void onCompensationButtonClicked(){
        JSONArray measurements = new JSONArray();
        JSONObject settings = new JSONObject();

        if(m_configuration == null){ return; }

        try {
            measurements.put(m_configuration.getJSONObject(15));
            if(measurements.length() < 1){ return; }

            settings.put(MeasurementSettings.MEASUREMENTS, measurements);
            settings.put(MeasurementSettings.WARNING_ABOUT_NOT_CONNECTED_DEVICE, false);
            settings.put(MeasurementSettings.DO_IT_AUTOMATICALLY, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.StartMeasurement, settings));
        // Marking the start makes onStatusDataReceived ignore Monitoring frames until a
        // waitForEndOfMeasurement step is seen.
        m_isStartPressed = true;
        showWaitForm();

    }

    /**
     * Shows the result of a finished run, at most once until setEnabledWarnings clears
     * m_resultIsSet. If the MEASURE_RESULTS flags contain exactly "Fail", the meter is switched
     * back to Monitoring, the open-circuit dialog appears and the labels show "---". Otherwise the
     * measured values are written.
     */
    private void setResults(JSONObject result){

        if(m_resultIsSet){
            return;
        }
        m_resultIsSet = true;

        JSONArray flags;
        try {
            // If the flags array is missing, nothing is shown, but m_resultIsSet is already true
            // until setEnabledWarnings clears it.
            flags = result.getJSONArray(PropertyName.MEASURE_RESULTS);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if(arrayContainsFlag(flags, "Fail")){
            MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.Monitoring, new JSONObject()));
            showDialogWithCircuitOpen();
            setNoAutoZeroingValues();
            return;
        }

        String r200mA = "";
        String r10A = "";
        String r25A = "";
        // Values are read in order, so a missing 200mA key leaves all three strings empty, and the
        // labels are then set to empty text.
        try {
            r200mA = result.getString(PropertyName.MEASURE_RPE_AUTOZERO_200mA);
            r10A = result.getString(PropertyName.MEASURE_RPE_AUTOZERO_25A);
            r25A = result.getString(PropertyName.MEASURE_RPE_AUTOZERO_25A);
        } catch (JSONException e){
            e.printStackTrace();
        }

        m_200mAResult.setText(r200mA);
        m_10AResult.setText(r10A);
        m_25AResult.setText(r25A);
    }

    /**
     * Resets the run state. It is called after each Monitoring refresh, each
     * waitForEndOfMeasurement frame and each shown result, and this is the only place
     * m_isStartPressed is cleared.
     */
    private void setEnabledWarnings(){
        m_isStartPressed = false;
        m_isShortCircuit = true;
        m_resultIsSet = false;
    }

    private void setNoAutoZeroingValues(){
        m_200mAResult.setText("---");
        m_10AResult.setText("---");
        m_25AResult.setText("---");
    }

    /**
     * Linear, case-sensitive search for an exact string. An empty array gives false, and a
     * JSONException while reading stops the search and also gives false.
     */
    protected Boolean arrayContainsFlag(JSONArray array, String flag){
        try {
            for(int i = 0; i < array.length(); i++){
                if(array.getString(i).equals(flag)){
                    return true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The previous dialog is dismissed first, so a repeated start does not stack two progress
     * dialogs before the new one opens on the application context.
     */
    private void showWaitForm(){
        hideWaitForm();
        dialog = ProgressDialog.show(MainActivity.ApplicationContext.getContext(), "Autozero Rpe test in progress!","Please wait...",true);
    }

    private void hideWaitForm(){
        if(dialog != null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it sends Monitoring to the
     * meter again. setResults has already sent Monitoring once before showing the dialog.
     */
    private void showDialogWithCircuitOpen(){
        m_dialog = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle("Error")
                .setMessage("Obwód rozwarty. Zewrzyj przewód i ponownie uruchom pomiar. Naciśnięcie OK bez zwarcia przewodu i ponownego uruchomienia pomiaru wyłączy funkcję zerowania.")
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton(MainActivity.ApplicationContext.getString(R.string.button_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.Monitoring, new JSONObject()));
                    }
                });
        m_dialog.show();
    }
}
