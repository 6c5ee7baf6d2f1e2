/*
 * Shows the summary of a finished test run as an overall pass/fail banner plus one list row per
 * measurement, and stages a record for saving. The data comes from an IEC result array, a
 * visual-test result, or a measurement record fetched from the meter. onCreateView reads the
 * fragment arguments: a non-empty "Results" string is parsed as the IEC array, otherwise
 * "VisualResults" is parsed as the visual object, and findAllElement runs at once. With no
 * arguments it instead asks the remote controller for Measurements; the reply comes back through
 * the redirect registered in addEvents, and parseMeterResponse stores it in m_measurement before
 * calling findAllElement. findAllElement and setMainResult both choose the first non-null source
 * in the order IEC, visual, meter record, and the footer Save button opens the Memory view.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydavia.dasl.patanalysis.Adapters.SummaryAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureResult;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.FooterMenu;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteController;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryView extends FooterMenu {

    /**
     * IEC results parsed from the "Results" argument; when set, only the result flags of its last
     * element decide the verdict in both findAllElement and setMainResult.
     */
    private JsonArray m_iecResults;
    private View FragmentView;
    /**
     * Meter record from a Measurements reply, read only when neither m_iecResults nor
     * m_visualResults is set; it must then hold "measurement", the not-measured and skipped arrays
     * and the evaluate string.
     */
    private JSONObject m_measurement;
    /**
     * Adapter rows, each a JSONObject with "Name" from getMeasureName and "evaluate" set to
     * positive, negative, notMeasured, skipped, or the raw visual evaluate string.
     */
    private List<JSONObject> m_testList;
    private ListView m_items;
    private TextView m_headerText;
    private SummaryAdapter m_adapter;
    private ImageView m_finallyRes;

    private FooterItem m_saveButton;

    /**
     * Visual test result with string fields "evaluate" and "text"; it counts as passed only when
     * evaluate equals "positive".
     */
    private JsonObject m_visualResults;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // FragmentView must exist before findAllElement looks up its child views, whether that
        // runs here or later from the meter reply.
        FragmentView = inflater.inflate(R.layout.fragment_summary_view, container, false);
        setHasOptionsMenu(true);
        // The redirect is registered before any command is sent, so the Measurements reply
        // requested below is routed to parseMeterResponse.
        addEvents();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String itIECresult = bundle.getString("Results", "");
            // An empty or absent "Results" value selects the visual-test path; the branches are
            // exclusive, so only one of the two result fields is filled here.
            if(itIECresult.isEmpty()){
                String visualResult = bundle.getString("VisualResults","");
                Gson gson = new Gson();
                m_visualResults = gson.fromJson(visualResult,JsonObject.class);
            } else {
                Gson gson = new Gson();
                m_iecResults = gson.fromJson(itIECresult, JsonArray.class);
            }
            // Argument-driven summaries are built immediately, while the meter path builds them
            // only when the reply arrives.
            findAllElement();
        } else {
            // No arguments: request the stored measurement from the meter with an empty parameter
            // object; findAllElement then runs from parseMeterResponse.
            MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.Measurements, new JSONObject()));
        }
        return FragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(MainActivity.ApplicationContext.getString(R.string.SummaryViewTitle));
    }

    private void addEvents() {
        MainActivity.ApplicationContext.getRemoteController().setRedirectResponse(new RemoteController.IRedirectResponse() {
            @Override
            public void response(JSONObject result) {
                parseMeterResponse(result);
            }
        });
    }

    /**
     * Rebuilds the screen from whichever source is set: the verdict banner, the list rows, the
     * record passed to setLastTestToSave, and the Save footer button. m_testList is recreated on
     * each call, so rows from an earlier call do not accumulate.
     */
    private void findAllElement() {
        m_items = FragmentView.findViewById(R.id.measurements);
        m_headerText = FragmentView.findViewById(R.id.detailsHeader);
        m_finallyRes = FragmentView.findViewById(R.id.FinallyResult);
        m_headerText.setText(R.string.detailsHeader);
        m_testList = new ArrayList<JSONObject>();
        try {
            // Must follow the lookup of m_finallyRes above, because setMainResult writes the
            // verdict icon into it.
            setMainResult();
            if (m_iecResults != null) {
                JsonObject tmp;
                JSONObject tmpObj = new JSONObject();
                JSONObject sensorResultObj = new JSONObject();

                JSONObject sensorTest = new JSONObject();
                // The stored record wraps the whole IEC array as one IECComplete test inside a
                // single-element "measurement" array.
                sensorTest.put(PropertyName.MEASURE_TYPE, EPAT8xMasureType.IECComplete.toString());
                sensorTest.put("iecResult", m_iecResults);
                JSONArray arr = new JSONArray();
                arr.put(sensorTest);
                sensorResultObj.put("measurement", arr);

                // Only the last IEC entry decides the outcome: it passes if its results array
                // contains the Pass name, compared as a Gson element through contains.
                tmp = m_iecResults.get(m_iecResults.size() - 1).getAsJsonObject();
                tmpObj.put("evaluate", tmp.get(PropertyName.MEASURE_RESULTS)
                        .getAsJsonArray().contains(JsonParser.parseString(EPAT8xMeasureResult.Pass.toString())) ? "positive" : "negative");
                tmpObj.put("Name", getMeasureName(EPAT8xMasureType.IECComplete.toString()));
                // The record uses Pass/Fail while the list row uses positive/negative for the same
                // check.
                sensorResultObj.put("evaluate", !tmp.get(PropertyName.MEASURE_RESULTS)
                        .getAsJsonArray().contains(JsonParser.parseString(EPAT8xMeasureResult.Pass.toString())) ? "Fail" : "Pass");
                // Seconds since the epoch as a string, truncated by integer division; for example
                // 4999 ms becomes "4".
                sensorResultObj.put("dateOfMeasurement", Long.toString(System.currentTimeMillis() / 1000));
                MainActivity.ApplicationContext.setLastTestToSave(sensorResultObj);
                m_testList.add(tmpObj);
            } else if (m_visualResults != null) {
                JSONObject tmpObj = new JSONObject();
                JSONObject sensorResObj = new JSONObject();
                JSONObject sensorTest = new JSONObject();
                JSONArray visualTexts = new JSONArray();
                JSONObject tmpTextObj = new JSONObject();
                // Each visual text entry stores evaluate as a boolean, true only for "positive",
                // next to the free text.
                tmpTextObj.put("evaluate", m_visualResults.get("evaluate").getAsString().equals("positive"));
                tmpTextObj.put("value", m_visualResults.get("text").getAsString());
                visualTexts.put(tmpTextObj);
                JSONArray mResultsEvaluate = new JSONArray();
                mResultsEvaluate.put(m_visualResults.get("evaluate").getAsString().equals("positive") ? "Pass" : "Fail");
                sensorTest.put(PropertyName.MEASURE_TYPE, EPAT8xMasureType.VisualTest.toString());
                sensorTest.put("dateOfMeasurement", Long.toString(System.currentTimeMillis() / 1000));
                sensorTest.put(PropertyName.MEASURE_RESULTS, mResultsEvaluate);
                sensorTest.put(PropertyName.CONFIG_VISUALTEXTS, visualTexts);
                JSONArray arr = new JSONArray();
                arr.put(sensorTest);
                sensorResObj.put("measurement", arr);

                // The row keeps the raw evaluate string, so any value other than positive is
                // passed to the adapter unchanged.
                tmpObj.put("evaluate", m_visualResults.get("evaluate").getAsString());
                tmpObj.put("Name", getMeasureName(EPAT8xMasureType.VisualTest.toString()));
                sensorResObj.put("evaluate", m_visualResults.get("evaluate").getAsString().equals("positive") ? "Pass" : "Fail");
                sensorResObj.put("dateOfMeasurement", Long.toString(System.currentTimeMillis() / 1000));
                sensorResObj.put(PropertyName.MEASURE_TYPE, EPAT8xMasureType.VisualTest.toString());
                MainActivity.ApplicationContext.setLastTestToSave(sensorResObj);
                m_testList.add(tmpObj);
            } else {
                // getJSONArray throws JSONException if any of the three arrays is missing; because
                // all three are read before any row is added, the list then stays empty, but the
                // adapter and footer are still set up.
                JSONArray measureArray = m_measurement.getJSONArray("measurement");
                JSONArray notMeasuredArray = m_measurement.getJSONArray(PropertyName.MEASUREMENT_NOT_MEASURED);

                JSONArray skippedArray = m_measurement.getJSONArray(PropertyName.MEASUREMENT_SKIPPED);

                // For meter data the received record is staged for saving unchanged.
                MainActivity.ApplicationContext.setLastTestToSave(m_measurement);

                // Rows are added in a fixed order: measured tests, then not-measured, then
                // skipped; a measured row is positive only if its results contain the Pass name.
                for (int i = 0; i < measureArray.length(); ++i) {
                    JSONObject tmp = (JSONObject) measureArray.get(i);
                    JSONArray results = tmp.getJSONArray(PropertyName.MEASURE_RESULTS);
                    String name = tmp.getString(PropertyName.MEASURE_TYPE);
                    JSONObject tmpObj = new JSONObject();
                    tmpObj.put("evaluate", arrayContainsFlag(results, EPAT8xMeasureResult.Pass.toString()) ? "positive" : "negative");
                    tmpObj.put("Name", getMeasureName(name));
                    m_testList.add(tmpObj);
                }
                for (int i = 0; i < notMeasuredArray.length(); ++i) {
                    JSONObject tmp = (JSONObject) notMeasuredArray.get(i);
                    String name = tmp.getString(PropertyName.MEASURE_TYPE);
                    JSONObject tmpObj = new JSONObject();
                    tmpObj.put("evaluate", "notMeasured");
                    tmpObj.put("Name", getMeasureName(name));
                    m_testList.add(tmpObj);
                }

                for (int i = 0; i < skippedArray.length(); ++i) {
                    JSONObject tmp = (JSONObject) skippedArray.get(i);
                    String name = tmp.getString(PropertyName.MEASURE_TYPE);
                    JSONObject tmpObj = new JSONObject();
                    tmpObj.put("evaluate", "skipped");
                    tmpObj.put("Name", getMeasureName(name));
                    m_testList.add(tmpObj);
                }
            }
        } catch (JSONException ex) {
            // A JSON error partway through keeps any rows added so far, and the adapter below is
            // still created with them.
            ex.printStackTrace();
        }
        // The adapter renders each m_testList row with the measure_point_element layout.
        m_adapter = new SummaryAdapter(getContext(), R.layout.measure_point_element, m_testList);
        m_items.setAdapter(m_adapter);
        // m_footerLayout is a FooterMenu field, set here before addButton adds the Save button.
        m_footerLayout = FragmentView.findViewById(R.id.footerLayout);
        m_saveButton = addButton(Property.FooterButton.Save);
        m_saveButton.button().getBackground().setAlpha(Property.opacity0);
        m_saveButton.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save only navigates to the Memory view with no arguments; the record was already
                // handed to setLastTestToSave above.
                MainActivity.ApplicationContext.changeView(EViewId.Memory, null);
            }
        });
    }

    /**
     * Sets the overall verdict icon, text and colour (green for pass, red otherwise) with the same
     * source precedence as findAllElement. For meter data the verdict is whether the
     * CONFIG_EVALUATE string equals "Pass"; a JSONException skips the whole banner update.
     */
    private void setMainResult() {
        try {
            Boolean mainRes = false;
            if (m_iecResults != null) {
                JsonObject tmp = m_iecResults.get(m_iecResults.size() - 1).getAsJsonObject();
                mainRes = tmp.get(PropertyName.MEASURE_RESULTS)
                        .getAsJsonArray().contains(JsonParser.parseString(EPAT8xMeasureResult.Pass.toString()));
            } else if (m_visualResults != null) {
                mainRes = m_visualResults.get("evaluate").getAsString().equals("positive");
            } else {
                mainRes = m_measurement.getString(PropertyName.CONFIG_EVALUATE).equals("Pass");
            }
            TextView textView = FragmentView.findViewById(R.id.allEvaluate);
            m_finallyRes.setImageResource(mainRes ? R.drawable.ic_evaluate_ok : R.drawable.ic_evaluate_not_ok);
            textView.setText(mainRes ? R.string.positiveEvaluate : R.string.negativeEvaluate);
            textView.setTextColor(mainRes ? Color.GREEN : Color.RED);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a measure type name to its display title. valueOf needs an exact, case-sensitive
     * constant name and throws IllegalArgumentException otherwise; constants without a case here
     * yield an empty string.
     */
    protected String getMeasureName(String key) {
        switch (EPAT8xMasureType.valueOf(key)) {
            case rpe:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.rpeTitle);
            case riso:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.risoTitle);
            case idelta:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.ideltaTitle);
            case il:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.ilTitle);
            case ip:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.ipTitle);
            case power:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.power_test);
            case it:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.itTitle);
            case ipe:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.ipeTitle);
            case rcd:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.RCDtitle);
            case prcd:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.PRCDtitle);
            case isub:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.isubTitle);
            case upWeld:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.up);
            case urWeld:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.ur);
            case PelvSelv:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.selvpelvTitle);
            case VisualTest:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.visual_test);
            // IECComplete and iec share the fixed label "IEC" instead of a string resource.
            case IECComplete:
            case iec:
                return "IEC";
            case IClamp:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.iclampTitle);
            case RisoWelderLNW:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.risoLNSTitle);
            case RisoWelderPEW:
                return MainActivity.ApplicationContext.getContext().getResources().getString(R.string.risoPESTitle);
            default:
                break;
        }
        return "";
    }

    /**
     * Linear scan that returns true on the first element whose string form equals toFind; an empty
     * array gives false, and a JSONException from getString ends the scan with false.
     */
    protected Boolean arrayContainsFlag(JSONArray array, String toFind) {
        try {
            for (int i = 0; i < array.length(); ++i) {
                if (array.getString(i).equals(toFind)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Receives every reply redirected by addEvents; only a Measurements reply is used, and its
     * "result" object becomes m_measurement before the screen is rebuilt. Other reply types do
     * nothing, and malformed replies only print a stack trace.
     */
    protected void parseMeterResponse(JSONObject result) {
        try {
            // An unknown "type" makes valueOf throw IllegalArgumentException, and that reply is
            // ignored as well.
            switch (EPAT8xCommand.valueOf(result.getString("type"))) {
                case Measurements:
                    Log.e("parseMeterResponse", "meters");
                    m_measurement = result.getJSONObject("result");
                    findAllElement();
                    break;
                default:
                    break;
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
