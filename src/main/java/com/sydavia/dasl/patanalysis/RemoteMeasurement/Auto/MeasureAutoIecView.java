/*
 * Drives the remote automatic IEC test screen, which has no editable settings. On creation it
 * titles the screen and selects the iec measure type. When a measurement starts, it ignores the
 * received configuration and downloads the iec one instead. Each status frame is checked for a
 * changed measure type and turned into a text verdict built from the frame's result codes.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureResult;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.MeasurementFrame;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.StatusFrame;
import com.sydavia.dasl.patanalysis.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureAutoIecView extends RemoteAutoMeasureBase {

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        getActivity().setTitle(autoProcTitle(true, "IEC"));
        setMeasureType(EPAT8xMasureType.iec);
    }

    @Override
    protected void parseStartMeasureConfiguration(JSONObject measureConfiguration) {
        downloadConfiguration(EPAT8xMasureType.iec);
    }

    @Override
    protected boolean isChangeMeasurementConfiguration(StatusFrame receivedStat) {
        JSONObject jTempObj = receivedStat.measurementConfiguration();
        try {
            // getString throws JSONException when the frame carries no measure type; that case is
            // printed and, like every other path, yields false. A different type hands the frame's
            // configuration to ProcedureController so the procedure can switch measurement.
            if(!jTempObj.getString(PropertyName.MEASURE_TYPE).equals(EPAT8xMasureType.iec.toString()))
            {
                ProcedureController.instance().measurementChange(receivedStat.measurementConfiguration());
                return false;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void generateSettings() throws JSONException { }

    @Override
    protected String mainValue(StatusFrame receivedStat) {
        String result = "";
        MeasurementFrame currentMeas = receivedStat.measurement();
        // A status frame without a measurement gives an empty main value.
        if(currentMeas == null){
            return result;
        }

        return getIECResult(currentMeas.results());
    }

    String getIECResult(List<EPAT8xMeasureResult> measureResults )
    {
        String result = "";
        // Pass is checked first, so it wins over any failure code in the same list. A list with
        // neither Pass nor Fail, or with Fail but none of the four codes, gives an empty string.
        if(measureResults.contains(EPAT8xMeasureResult.Pass))
        {
            result = getResources().getString(R.string.L_N_OK);
        }
        else if(measureResults.contains(EPAT8xMeasureResult.Fail))
        {
            // Each later match overwrites the previous text, so the last code present wins: Fail
            // with IecContL and IecLNInv yields the L_N_SWAP string.
            if(measureResults.contains(EPAT8xMeasureResult.IecContL))
            {
                result = getResources().getString(R.string.L_OPEN);
            }
            if(measureResults.contains(EPAT8xMeasureResult.IecContN))
            {
                result = getResources().getString(R.string.N_OPEN);
            }
            if(measureResults.contains(EPAT8xMeasureResult.IecContLton))
            {
                result = getResources().getString(R.string.L_N_SHORT);
            }
            if(measureResults.contains(EPAT8xMeasureResult.IecLNInv))
            {
                result = getResources().getString(R.string.L_N_SWAP);
            }
        }
        return result;
    }

    @Override
    protected Boolean isMeasureExecuted(MeasurementFrame currentMeas) {
        return false;
    }

    @Override
    protected void setDefaultMainResult(){
        m_mainValue.setText("");
        m_dateTime.setVisibility(View.GONE);
        m_evaluate.setVisibility(View.GONE);
    }

    @Override
    protected void setLastParameters() {
    }

    @Override
    protected JSONObject generateMeasureConfiguration() {
        // Returns the first stored configuration unchanged, since there are no settings to apply.
        return m_measureConfiguration.get(0);
    }
}
