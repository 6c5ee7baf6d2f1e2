/*
 * Wraps the result object of a Status reply and reads single fields from it on demand, parsing
 * nothing up front. Each accessor looks up one property and converts it, to an enum constant by
 * exact name where the field is an enum. A missing key or wrong JSON type is caught, its stack
 * trace printed and a fixed fallback returned, so callers get a value rather than an exception. An
 * enum name with no matching constant is not caught here: valueOf throws IllegalArgumentException
 * to the caller.
 */
package com.sydavia.dasl.patanalysis.MeterRemoteControl;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xBatteryStatus;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xChargingError;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xDisplayError;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMachineStatus;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMainError;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasurementStep;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeterState;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xStatusFlags;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusFrame {
    private JSONObject m_status;

    /**
     * Keeps a reference to the object, and every accessor rereads it, so changes to it show in
     * later reads.
     */
    public StatusFrame(JSONObject status){
        m_status = status;
    }

    public EPAT8xBatteryStatus bateryStatus(){
        try {
            return  EPAT8xBatteryStatus.valueOf(m_status.getString(PropertyName.BATTERY_STATUS));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  EPAT8xBatteryStatus.Unknown;
    }

    public EPAT8xChargingError chargingError(){
        try {
            return  EPAT8xChargingError.valueOf(m_status.getString(PropertyName.CHARGING_ERROR));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return EPAT8xChargingError.Unknown;
    }

    public EPAT8xDisplayError displayError() {
        try {
            return  EPAT8xDisplayError.valueOf(m_status.getString(PropertyName.DISPLAY_ERROR));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fallback none has no case in RemoteErrorController's display error check, so a
        // missing key reads as no display error.
        return EPAT8xDisplayError.none;
    }

    /**
     * Converts each array entry by name, in order. If a lookup fails partway, the flags read so
     * far are returned; a missing key gives an empty list.
     */
    public List<EPAT8xStatusFlags> statusFlags(){
        List<EPAT8xStatusFlags> flags=  new ArrayList<EPAT8xStatusFlags>();
        try {
            JSONArray jsonArray = m_status.getJSONArray(PropertyName.FLAGS);
            for (int i = 0; i < jsonArray.length(); i++) {
                flags.add(EPAT8xStatusFlags.valueOf(jsonArray.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flags;
    }

    public String frequency(){
        try {
            return m_status.getString(PropertyName.FREQUENCY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The empty string marks a missing value here and in the other text accessors.
        return "";
    }

    public EPAT8xMainError mainError() {
        try {
            return  EPAT8xMainError.valueOf(m_status.getString(PropertyName.MAIN_ERROR));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return EPAT8xMainError.NoError;
    }

    /**
     * Returns null when the key is missing, unlike measurementConfiguration, which returns an
     * empty object, so callers must check for null.
     */
    public MeasurementFrame measurement(){
        try {
            return new MeasurementFrame(m_status.getJSONObject(PropertyName.MEASUREMENT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject measurementConfiguration(){
        try {
            return m_status.getJSONObject(PropertyName.MEASUREMENT_CONFIGURATION);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    public String procedureCount() {
        try {
            return m_status.getString(PropertyName.MEASUREMENT_PROCEDURE_COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String procedureIndex() {
        try {
            return m_status.getString(PropertyName.MEASUREMENT_PROCEDURE_INDEX);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public JSONArray posibleResponse(){
        try {
            return m_status.getJSONArray(PropertyName.MEASUREMENT_POSIBLE_RESPONSE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * Matches by substring on the array's JSON text. Example: for ["Status","Monitoring"],
     * Monitoring gives true because its name appears in that text.
     */
    public Boolean posibleResponseContains(EPAT8xCommand command) {
        String list = posibleResponse().toString();
        if(list.isEmpty()){
            return false;
        }

        return list.contains(command.toString());
    }

    public EPAT8xMeterState meterState(){
        try {
            return EPAT8xMeterState.valueOf(m_status.getString(PropertyName.METER_STATE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Idle is the fallback, and RemoteErrorController maps it to no error.
        return EPAT8xMeterState.Idle;
    }

    public EPAT8xMachineStatus machineState(){
        try {
            return  EPAT8xMachineStatus.valueOf(m_status.getString(PropertyName.STATUS_MACHINE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UnknownModel is the fallback, so a missing machine state is never taken as a lost
        // connection.
        return EPAT8xMachineStatus.UnknownModel;
    }

    public String uln(){
        try {
            return m_status.getString(PropertyName.ULN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String ulpe(){
        try {
            return m_status.getString(PropertyName.ULPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public EPAT8xMeasurementStep marchineResult(){
        try {
            return EPAT8xMeasurementStep.valueOf(m_status.getString(PropertyName.MEASUREMENT_MACHINE_STATE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return EPAT8xMeasurementStep.unknown;
    }

    /**
     * Returns the wrapped object itself, not a copy.
     */
    public JSONObject getStatus() {
        return m_status;
    }
}
