/*
 * Runs a remote power measurement on a PAT8x meter inside an automatic procedure. It builds the
 * clamp and time settings, turns the chosen settings into a JSON configuration, and redraws the
 * screen from each status frame. setMainValue handles every frame: it checks the machine state,
 * then the warning dialog, then branches on the measurement step to show progress, the pass/fail
 * checkboxes, or the end view. A pass or fail tick sends SetUserEvaluate and shows the save
 * button; clicking save sends EndAutoprocedure and opens the summary view. Adapter order is relied
 * on: item 0 is the clamp choice and item 1 the time.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Adapters.MeasureSettingsAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMachineStatus;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureResult;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasurementStep;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Dialogs.EWarningMeasurement;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.EMeasureSettings;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.MeasurementFrame;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.ParametersType;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.SettingsStructure;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.StatusFrame;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.MeasureController;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasureAutoPowerView extends RemoteAutoMeasureBase {


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle( autoProcTitle( true, MainActivity.ApplicationContext.getString(R.string.PowerTitle) ) );

        setMeasureType(EPAT8xMasureType.power);
    }

    @Override
    protected void generateSettings() throws JSONException {

        downloadConfiguration( EPAT8xMasureType.power );

        List<SettingsStructure> list = new ArrayList<>();

        Vector <Pair<String,String>> clamp = getClamps();

        Vector <Pair<String,String>> time = new Vector<>();
        // The time setting has a single choice, keyed by the time parameter key and labelled by
        // getLabelTime; timeList adds the max, min and infinite keys as sub-options.
        time.add( new Pair<>(getParamKey(ParametersType.time), getLabelTime()) );

        Vector<Pair<ParametersType, String>> timeList = new Vector<>();

        String key = getParamKey(ParametersType.timeMax);
        timeList.add( new Pair<>(ParametersType.timeMax, key ) );
        key = getParamKey(ParametersType.timeMin);
        timeList.add( new Pair<>(ParametersType.timeMin, key ) );
        key = getParamKey(ParametersType.timeInf);
        timeList.add( new Pair<>(ParametersType.timeInf, key ) );


        // Clamp must be added before Time, because generateMeasureConfiguration reads the clamp
        // key from adapter item 0 and the time key from item 1.
        list.add( new SettingsStructure( EMeasureSettings.Clamp, clamp, currentValue(clamp, ParametersType.clamp) ) );
        list.add( new SettingsStructure( EMeasureSettings.Time,  time, time.get(0),  timeList   ) );


        m_adapter = new MeasureSettingsAdapter(getContext(), R.layout.settings_measure_element_list, list );
        setEnabledHoldersInAdapter(false);

        m_settings.setAdapter(m_adapter);

    }

    /**
     * Key "1" means clamps are used; generateMeasureConfiguration tests for it, and
     * parseStartMeasureConfiguration writes "1" or "0" back in the same form.
     */
    protected Vector <Pair<String,String>> getClamps() {
        Vector <Pair<String,String>> ret = new Vector<>();
        ret.add( new Pair<>("0", getResources().getString(R.string.dialog_no) ) );
        ret.add( new Pair<>("1", getResources().getString(R.string.dialog_yes) ) );
        return ret;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame frame) {
        if(frame == null) return  false;
        if (frame.type() == EPAT8xMasureType.power ) return  true;
        return false;
    }

    @Override
    protected void setDefaultMainResult() {
        m_mainValue.setText( "---" );
    }

    @Override
    protected JSONObject generateMeasureConfiguration() {

        JSONObject object = m_measureConfiguration.get(0);
        JSONArray  flags = new JSONArray();

        // Positional reads: swapping the order of the settings list would send the time key as the
        // clamp choice.
        String clamp = m_adapter.getItem(0).key();
        String time = m_adapter.getItem(1).key();
        // A clamp choice of "1" adds both the clamp flag and the T1 voltage flag; any other key
        // adds no flags here.
        if( clamp.equals("1") ){
            flags.put( EPAT8xMeasureFlags.Power_CLAMPS.toString() );
            flags.put( EPAT8xMeasureFlags.PowerVoltT1.toString() );
        }

        // Keeps the flags array from being sent empty: with no clamps it holds only None.
        if( flags.length() == 0 ){
            flags.put( EPAT8xMeasureFlags.None.toString() );
        }

        try {
            object.put( PropertyName.CONFIG_FLAGS  , flags );
            // The infinity sign is sent as 0xFFFF, for example "∞" becomes "65535", while any
            // other time such as "10" is passed through unchanged.
            object.put( PropertyName.CONFIG_TIME , time.equals("\u221E") ? String.valueOf(0xFFFF) : time );
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and the object is still returned, holding
            // whatever was put before the failure.
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void setMainValue(StatusFrame frame){

        // Status and possible answers are refreshed on every frame, before any of the early
        // returns below.
        setStatus( frame.meterState() );
        setPosibleAnswer( frame.posibleResponse() );

        MeasurementFrame measurement = frame.measurement();

        // With no measurement, or with the machine outside the Measurement state, the monitoring
        // interface and the "---" placeholder are shown and nothing else is updated.
        if( measurement == null || frame.machineState() != EPAT8xMachineStatus.Measurement ){

            setMonitoringInterface();
            setDefaultMainResult();
            return ;
        }
        // When visibleWarningDialog returns false the frame stops here. For a delayed start, "%1"
        // in the text is replaced by whole seconds: 5999 ms gives "5", and a missing value gives
        // 0.
        if( !visibleWarningDialog(frame) ){
            if(m_warningDialog.getType() == EWarningMeasurement.DelayedStart){
                String format = MainActivity.ApplicationContext.getContext().getResources().getString(R.string.delayedStart);
                format = format.replace("%1", Integer.toString(frame.getStatus().optInt(PropertyName.TIME_TO_START_MEASUREMENT)/1000));
                m_warningDialog.setErrorText( format );
            }
            return;
        }

        // Only these three steps change the screen; a frame with any other step leaves it as it
        // was.
        if( frame.marchineResult().equals(EPAT8xMeasurementStep.waitForEndOfMeasurement) ){

            if( m_warningDialog.dialogIsShowing() ) {

                m_warningDialog.dismiss();
            }

            // While measuring, the start button is disabled, progress is shown, and evaluation,
            // multibox and save are hidden, with the multibox flag cleared.
            m_btnStart.layout().setEnabled( false );
            m_dateTime.setVisibility(View.VISIBLE);
            m_progressSeconds.setVisibility(View.VISIBLE);
            m_progressBar.setVisibility(View.VISIBLE);
            m_evaluate.setVisibility(View.GONE);
            m_btnMultibox.button().setVisibility(View.GONE);
            m_isMultibox = false;
            m_btnSave.button().setVisibility(View.GONE);
            m_mainValue.setText( mainValue(frame) );

            setTestController( MeasureController.TestInProgress );
            updateAdditionInfo( frame.getStatus() );

            if( isMeasureExecuted( measurement ) ){
                setCurrentDateTime();
                setProgress(measurement);
            }
        }else if( frame.marchineResult().equals(EPAT8xMeasurementStep.waitForUserInteraction) ){

            //user is asked to make user selection
            if( frame.posibleResponseContains(EPAT8xCommand.SetUserEvaluate) ){
                m_progressSeconds.setVisibility(View.GONE);
                m_progressBar.setVisibility(View.GONE);
                m_evaluate.setVisibility(View.GONE);
                // The checkboxes are wired only on the first evaluation frame after
                // TestInProgress. Switching to FinishTest keeps later frames from rewiring them or
                // showing the results layout again.
                if(getTestController()== MeasureController.TestInProgress) {
                    m_dateTime.setVisibility(View.VISIBLE);
                    m_resultsLayout.setVisibility(View.VISIBLE);
                    setUserEvaluateCheckBoxes();
                    setTestController(MeasureController.FinishTest);
                }
            }
            if( frame.posibleResponseContains(EPAT8xCommand.EndAutoprocedure) ){
                m_btnSave.button().setVisibility( View.VISIBLE );
            }
            if( frame.posibleResponseContains(EPAT8xCommand.RepeatMeasurementWithMulitibox) ){
                 m_btnMultibox.button().setVisibility(View.VISIBLE );
            }else{
                m_btnMultibox.button().setVisibility( View.GONE );
            }
            // When a prepared measurement can start, the start screen is shown instead, and the
            // main value is not written for this frame.
            if( frame.posibleResponseContains(EPAT8xCommand.StartPreparedMeasurement) ){
                //go to start measurement view -> controller is waiting for start of measurement
                setStartTestScreen();
                return;
            }
            m_mainValue.setText( mainValue(frame) );

        }else if( frame.marchineResult().equals(EPAT8xMeasurementStep.endOfMeasurement) ){
            // At the end of the measurement the end view is set up first, then the nine readings
            // and the main value are refreshed.
            setEndTestView(measurement);
            updateAdditionInfo( frame.getStatus() );
            m_mainValue.setText( mainValue(frame) );
        }

        return ;
    }

    @Override
    protected String mainValue(StatusFrame frame) {
        // Always an empty string, so every step that calls it blanks the main value; "---" is
        // shown only by setDefaultMainResult.
        return "";
    }

    @Override
    protected void onMultiBoxClicked(){
        // Both evaluation boxes are cleared after the base handling, so a repeated run starts
        // without a pass or fail verdict.
        super.onMultiBoxClicked();
        m_checkNeg.setChecked(false);
        m_checkPos.setChecked(false);
    }

    /**
     * The two boxes act as an exclusive pair: ticking one unticks the other and sends the verdict,
     * and unticking hides save. On Android, setChecked does not trigger a click listener, so
     * unticking the partner sends nothing extra.
     */
    private void setUserEvaluateCheckBoxes(){

        m_checkPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( ((CheckBox)v).isChecked() ){

                    if( m_checkNeg.isChecked() ){
                        m_checkNeg.setChecked(false);
                    }

                    sendPowerTestResult();
                }else{
                    m_btnSave.button().setVisibility( View.GONE );
                }
            }
        });
        m_checkNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( ((CheckBox)v).isChecked() ){

                    if( m_checkPos.isChecked() ){
                        m_checkPos.setChecked(false);
                    }
                    sendPowerTestResult();
                }else{
                    m_btnSave.button().setVisibility( View.GONE );
                }
            }
        });

    }
    /**
     * Each call sends one SetUserEvaluate command and replaces the save listener, so only the
     * latest listener runs when save is clicked.
     */
    private void sendPowerTestResult(){

        JSONObject object = new JSONObject();

        try {
            object.put( PropertyName.MEASUREMENT_USER_EVALUATE  , getPowerTestResult() );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainActivity.ApplicationContext.getRemoteController().setCommand( new RemoteCommand(  EPAT8xCommand.SetUserEvaluate, object ) );

        m_btnSave.button().setVisibility( View.VISIBLE );
        m_btnSave.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The procedure is ended on the meter before switching to the summary view.
                MainActivity.ApplicationContext.getRemoteController().setCommand( new RemoteCommand(  EPAT8xCommand.EndAutoprocedure, null ) );
                MainActivity.ApplicationContext.changeView( EViewId.SummaryView, null );
            }
        });
    }

    /**
     * Pass only when the positive box is ticked; otherwise Fail, including when neither box is
     * ticked.
     */
    private String getPowerTestResult(){

        if( m_checkPos.isChecked() ) {
            return EPAT8xMeasureResult.Pass.toString();
        }else{
            if( m_checkNeg.isChecked() ) {
                return EPAT8xMeasureResult.Fail.toString();
            }else{
                return EPAT8xMeasureResult.Fail.toString();
            }
        }
    }

    /**
     * All nine values are read before any label is set, so a single missing key throws
     * JSONException and leaves every label unchanged.
     */
    private void updateAdditionInfo( JSONObject status ){

        try {
            JSONObject measure = status.getJSONObject( PropertyName.MEASUREMENT );

            // toString turns numbers and strings alike into display text.
            String p = measure.get( "P" ).toString();
            String pf = measure.get( "PF" ).toString();
            String q = measure.get( "Q" ).toString();
            String s = measure.get( "S" ).toString();
            String i = measure.get( "current" ).toString();
            String u = measure.get( "voltage" ).toString();
            String thdi = measure.get( "ThdI" ).toString();
            String thdu = measure.get( "ThdU" ).toString();
            String cosfi = measure.get( "cosfi" ).toString();

            setPLabel( p );
            setPfLabel( pf );
            setQLabel( q );
            setSLabel( s );
            setILabel( i );
            setULabel( u );
            setThdULabel( thdu );
            setThdILabel( thdi );
            setCosfiLabel( cosfi );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Every label setter follows this pattern: a value holding "<" or ">" drops the "= ", so
     * "<0.1" shows "Q <0.1" and "12.3" shows "Q = 12.3". Fields map P→m_text0, PF→1, Q→2, S→3,
     * I→4, U→5, THD I→6, THD U→7, cosφ→8.
     */
    private void setQLabel( String value ){

        String label = "Q = ";
        if( value.contains("<") || value.contains(">") ){
            label = label.replace("= ", "");
        }

        m_text2.setText( label + value  );
    }
    private void setThdILabel( String value ){

        String label = "THD I = ";
        if( value.contains("<") || value.contains(">") ){
            label = label.replace("= ", "");
        }

        m_text6.setText( label + value  );
    }
    private void setThdULabel( String value ){

        String label = "THD U = ";
        if( value.contains("<") || value.contains(">") ){
            label = label.replace("= ", "");
        }

        m_text7.setText( label + value  );
    }

    private void setCosfiLabel( String value ){

        String label = "cos\u03C6 = ";
        if( value.contains("<") || value.contains(">") ){
            label = label.replace("= ", "");
        }

        m_text8.setText( label + value  );
    }
    private void setULabel( String value ){

        String label = "U = ";
        if( value.contains("<") || value.contains(">") ){
            label = label.replace("= ", "");
        }

        m_text5.setText( label + value  );
    }

    private void setSLabel( String value ){

        String label = "S = ";
        if( value.contains("<") || value.contains(">") ){
            label = label.replace("= ", "");
        }

        m_text3.setText( label + value  );
    }

    private void setPfLabel( String value ){

        String label = "PF = ";
        if( value.contains("<") || value.contains(">") ){
            label = label.replace("= ", "");
        }

        m_text1.setText( label + value  );
    }

    private void setILabel( String value ){

        String label = "I = ";
        if( value.contains("<") || value.contains(">") ){
            label = label.replace("= ", "");
        }

        m_text4.setText( label + value  );
    }

    private void setPLabel( String value ){

        String label = "P = ";
        if( value.contains("<") || value.contains(">") ){
            label = label.replace("= ", "");
        }

        m_text0.setText( label + value  );
    }


    @Override
    protected void setLastParameters(){

    }

    /**
     * Reads the meter's start configuration into m_currentChoosenParams, with the clamp as "1" or
     * "0", as in getClamps, and timeInf as "true" or "false".
     */
    @Override
    protected void parseStartMeasureConfiguration(JSONObject status){

        try {
            String   time       = (String) status.get(PropertyName.CONFIG_TIME);
            String   minTime    = (String) status.get(PropertyName.CONFIG_TIME_MIN);
            String   maxTime    = (String) status.get(PropertyName.CONFIG_TIME_MAX);
            // The clamp choice comes from FLAGS, while the infinite-time choice comes from the
            // separate global flags array.
            String   clamps     = arrayContainsFlag( status.getJSONArray(PropertyName.FLAGS), EPAT8xMeasureFlags.Power_CLAMPS.toString() ) ? "1" : "0" ;
            JSONArray timeFlags = status.getJSONArray( PropertyName.CONFIG_GLOBAL_FLAGS );


            // Every read above runs before the list is replaced, so a JSON error keeps the
            // previous choices whole instead of leaving a partial list.
            m_currentChoosenParams = new Vector<>();

            m_currentChoosenParams.add( new Pair<>(ParametersType.time,time) );
            m_currentChoosenParams.add( new Pair<>(ParametersType.timeMin,minTime) );
            m_currentChoosenParams.add( new Pair<>(ParametersType.timeMax,maxTime) );
            m_currentChoosenParams.add( new Pair<>(ParametersType.timeInf, arrayContainsFlag( timeFlags, "TimeInf"  ) ? "true" : "false"  )  );
            m_currentChoosenParams.add( new Pair<>(ParametersType.clamp,clamps ) );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Always returns false. For a configuration of another measurement type, it is first handed to
     * ProcedureController.measurementChange.
     */
    @Override
    protected boolean isChangeMeasurementConfiguration( StatusFrame frame ){

        JSONObject status = frame.measurementConfiguration();

        try {
            // A missing type throws, is printed, and falls through to return false without
            // notifying the procedure controller.
            String type = status.getString( PropertyName.MEASURE_TYPE );

            if( type.equals( EPAT8xMasureType.power.toString() ) ){
                return false;
            }else{
                ProcedureController.instance().measurementChange( frame.measurementConfiguration() );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

}
