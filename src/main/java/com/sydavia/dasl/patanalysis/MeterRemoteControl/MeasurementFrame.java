/*
 * Wraps one measurement held as a JSONObject and reads typed values from it, using the key
 * constants in PropertyName. String getters return the stored text, type() maps a name through
 * valueOf, and the list getters convert each array element in turn. Each getter catches
 * JSONException, prints the trace and falls back to an empty string, EPAT8xMasureType.none or the
 * elements converted so far. A stored name that matches no enum constant still throws
 * IllegalArgumentException from valueOf, because that exception is not caught.
 */
package com.sydavia.dasl.patanalysis.MeterRemoteControl;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureFlags;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureGlobalFlags;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasurementFrame {
    private JSONObject m_measure;

    /**
     * Keeps the object it is given, not a copy, so later changes to that object show through every
     * getter and through getStatus.
     */
    public MeasurementFrame(JSONObject measure) {
        m_measure = measure;
    }

    /**
     * limitDown, limitUp, time and timeTotal share one rule: a missing key yields an empty string
     * instead of an exception.
     */
    public String limitDown() {
        try {
            return m_measure.getString(PropertyName.MEASURE_LIMIT_DOWN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String limitUp() {
        try {
            return m_measure.getString(PropertyName.MEASURE_LIMIT_UP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String time() {
        try {
            return m_measure.getString(PropertyName.MEASURE_TIME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String timeTotal() {
        try {
            return m_measure.getString(PropertyName.MEASURE_TIME_TOTAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A missing measureType key returns none, but a name with no matching constant throws
     * IllegalArgumentException out of this method.
     */
    public EPAT8xMasureType type() {
        try {
            return EPAT8xMasureType.valueOf(m_measure.getString(PropertyName.MEASURE_TYPE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return EPAT8xMasureType.none;
    }

    /**
     * Elements are converted in array order. If reading fails at index 2, the list returned holds
     * only the first two flags; if the key is missing, the list is empty.
     */
    public List<EPAT8xMeasureGlobalFlags> globalFlags() {
        List<EPAT8xMeasureGlobalFlags> list = new ArrayList<EPAT8xMeasureGlobalFlags>();
        try {
            JSONArray flags = m_measure.getJSONArray(PropertyName.MEASURE_GLOBAL_FLAGS);;

            for(int i = 0; i < flags.length(); i++) {
                EPAT8xMeasureGlobalFlags flag = EPAT8xMeasureGlobalFlags.valueOf(flags.getString(i));
                list.add(flag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<EPAT8xMeasureFlags> flags() {
        List<EPAT8xMeasureFlags> list = new ArrayList<EPAT8xMeasureFlags>();
        try {
            JSONArray flags = m_measure.getJSONArray(PropertyName.MEASURE_FLAGS);

            for(int i = 0; i < flags.length(); i++) {
                EPAT8xMeasureFlags flag = EPAT8xMeasureFlags.valueOf(flags.getString(i));
                list.add(flag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<EPAT8xMeasureResult> results() {
        List<EPAT8xMeasureResult> list = new ArrayList<EPAT8xMeasureResult>();
        try {
            JSONArray flags = m_measure.getJSONArray(PropertyName.MEASURE_RESULTS);

            for(int i = 0; i < flags.length(); i++) {
                EPAT8xMeasureResult flag = EPAT8xMeasureResult.valueOf(flags.getString(i));
                list.add(flag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Looks up any key with the same empty-string fallback as the fixed getters, so an absent key
     * and a stored empty value cannot be told apart.
     */
    public String property(String propertyName) {
        try {
            return m_measure.getString(propertyName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the wrapped object itself, so anything the caller writes into it changes what this
     * frame reports.
     */
    public JSONObject getStatus() {
        return m_measure;
    }
}
