/*
 * Runs a visual-inspection checklist screen: each checklist row is a JSON object holding a "value"
 * text and an "evaluate" flag, and it is shown through VisualTestAdapter. In Auto mode the rows
 * come from the "settings" argument's testParameters.visualTexts, and Next writes the results back
 * into that settings object before handing it to ProcedureController. In Manual mode there is one
 * default row, and Next opens the summary view instead. The overall verdict depends on every row
 * and on the notes verdict. While the view exists it receives meter responses through the remote
 * controller, and it unregisters in onDestroyView.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sydavia.dasl.patanalysis.Adapters.VisualTestAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMachineStatus;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.FooterMenu;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.BatteryStatusController;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteController;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteErrorController;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.StatusFrame;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisualView extends FooterMenu {
    private View FragmentView;

    enum VisualType { Manual, Auto, Unknown }

    /**
     * Manual unless the "settings" argument parses; the mode decides which footer buttons exist
     * and what Next and Back do.
     */
    private VisualType m_visualType = VisualType.Manual;

    /**
     * Raw settings text kept only to forward unchanged to the photo view, while m_settings is
     * parsed and edited in place.
     */
    private String m_settingsString = null;
    private JSONObject m_settings = null;


    private ListView m_items;
    private ImageView m_evaluateImage;
    private TextView m_evaluateText;
    private ImageView m_notesEvaluate;
    private EditText m_notesText;

    private FooterItem m_btnBack;
    private FooterItem m_btnAllOk;
    private FooterItem m_btnMultibox;
    private FooterItem m_btnNext;
    private FooterItem m_btnCamera;

    private VisualTestAdapter m_adapter;

    /**
     * Verdict on the free-text notes; a false value makes the whole result negative regardless of
     * the rows.
     */
    private boolean isNotesPositive = true;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentView = inflater.inflate(R.layout.fragment_visual, container, false);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // The settings must be parsed before findAllElement, because the Multibox button is only
        // created in Auto mode and addEvents and setMultiBoxText rely on it.
        if (args != null && args.getString("settings") != null) {
            try {
                // The view switches to Auto only once "settings" parses; otherwise m_settings
                // stays null and the view stays in Manual mode.
                m_settingsString = args.getString("settings");
                m_settings = new JSONObject(args.getString("settings"));
                m_visualType = VisualType.Auto;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        findAllElement();
        addEvents();
        fillElements();
        return FragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing true advances the procedure index each time the view is created, so the title
        // shows this step's position.
        getActivity().setTitle(autoProcTitle(true, MainActivity.ApplicationContext.getString(R.string.VisualViewTitle)));
    }

    /**
     * In Auto mode, prefixes the title with the procedure's short name and position, e.g. name
     * "AP", index 2 of 5 and title "Visual" give "AP(2/5) Visual". With incIndex the index comes
     * from increaseAutoProcedureIndex instead of getCurrentIndex.
     */
    public String autoProcTitle(boolean incIndex, String title) {
        if (m_visualType == VisualType.Manual) return title;

        int index = ProcedureController.instance().getCurrentIndex();
        if (incIndex) {
            index = ProcedureController.instance().increaseAutoProcedureIndex();
        }
        int nbOf = ProcedureController.instance().geNbOfProcedures();
        return ProcedureController.instance().getAutoProcShortName() + "(" + index + "/" + nbOf  + ") " + title;
    }

    @Override
    public void onDestroyView() {
        // Stops meter responses from being delivered to this view after it is gone.
        MainActivity.ApplicationContext.getRemoteController().setRedirectResponse(null);
        super.onDestroyView();
    }

    private void fillElements() {
        m_adapter = new VisualTestAdapter(getContext(), generateItems());
        // Any row change recomputes the overall verdict shown above the list.
        m_adapter.setOnEveluateChange(new VisualTestAdapter.OnEvaluateChange() {
            @Override
            public void evaluateChanged() { setMainEvaluate(); }
        });
        m_items.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();
        setNotesEvaluate();
        setMainEvaluate();
        setMultiBoxText();
    }

    /**
     * Only Status frames are handled; an unknown "type" name makes valueOf throw
     * IllegalArgumentException, which is caught with the JSON errors. During a measurement, a
     * frame with a measurement configuration goes to ProcedureController and skips the error
     * check. Other frames are checked for errors and battery state.
     */
    protected void parseMeterResponse(JSONObject obj) {
        if (m_visualType == VisualType.Manual) return;

        try {
            EPAT8xCommand commandType = EPAT8xCommand.valueOf(obj.getString("type"));
            switch (commandType) {
                case Status:
                {
                    StatusFrame frame = new StatusFrame(obj.getJSONObject("result"));
                    if (frame.machineState() == EPAT8xMachineStatus.Measurement) {
                        if (!checkMeasurement(frame)) RemoteErrorController.instance().checkErrors(frame);
                    } else {
                        RemoteErrorController.instance().checkErrors(frame);
                        BatteryStatusController.instance().checkBatteryStatus(frame);
                    }
                }
                break;
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty configuration returns false so the caller falls back to the error check.
     */
    private boolean checkMeasurement(StatusFrame frame) {
        JSONObject obj = frame.measurementConfiguration();
        if (obj.length() == 0) return false;

        ProcedureController.instance().measurementChange(obj);
        return true;
    }

    private void addEvents() {
        m_notesEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the notes icon flips the notes verdict, which also flips or restores the
                // overall verdict.
                isNotesPositive = !isNotesPositive;
                setNotesEvaluate();
                setMainEvaluate();
            }
        });

        // Registers this view as the receiver of meter responses; parseMeterResponse ignores them
        // in Manual mode.
        MainActivity.ApplicationContext.getRemoteController().setRedirectResponse(new RemoteController.IRedirectResponse() {
            @Override
            public void response(JSONObject response) { parseMeterResponse(response); }
        });

        m_notesText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the notes resets their verdict to positive and hides the icon, so empty
                // notes never count against the result.
                if (s.toString().isEmpty()) {
                    isNotesPositive = true;
                    m_notesEvaluate.setVisibility(View.GONE);
                } else {
                    m_notesEvaluate.setVisibility(View.VISIBLE);
                    setNotesEvaluate();
                }
            }
        });

        // m_btnMultibox is only created in Auto mode, so the listener is only attached there.
        if (m_visualType == VisualType.Auto) {
            m_btnMultibox.layout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reads the flag as a string and writes back the inverted boolean, e.g.
                        // "true" becomes false; the label is then refreshed.
                        boolean multibox = Boolean.valueOf(m_settings.getString("MultiBox"));
                        m_settings.remove("MultiBox");
                        m_settings.put("MultiBox", !multibox);
                        setMultiBoxText();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        m_btnBack.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_visualType == VisualType.Manual) MainActivity.ApplicationContext.changeView(EViewId.ManualMeasurement, null);
                // Leaving an automatic procedure clears it before returning to the automatic
                // measurement view.
                if (m_visualType == VisualType.Auto) {
                    ProcedureController.instance().clearProcedure();
                    MainActivity.ApplicationContext.changeView(EViewId.AutoMeasurement, null);
                }
            }
        });

        m_btnAllOk.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { setAllOk(); }
        });
        m_btnNext.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onNextClicked(); }
        });
        m_btnCamera.layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraClicked();
            }
        });
    }

    private void onCameraClicked() {
        Bundle data = new Bundle();
        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject();
        // Tells the photo view to add an image; the settings string is passed along as it was
        // received, without the edits made on this screen.
        jsonObject.addProperty("type", "add");
        data.putString("Images", gson.toJson(jsonObject, JsonObject.class));
        data.putString("settings", m_settingsString);
        ProcedureController.instance().setCurrentIndex(0);
        MainActivity.ApplicationContext.changeView(EViewId.AddPhotoView, data);
    }

    private void onNextClicked() {
        if (m_visualType == VisualType.Auto) {
            try {
                // Replaces the plain visualTexts strings with the row objects, so each text now
                // carries its own evaluate flag.
                JSONObject testParams = m_settings.getJSONObject("testParameters");
                testParams.remove("visualTexts");
                testParams.put("visualTexts", itemsArray());

                // Notes are stored only when text was entered, together with their verdict.
                if (!m_notesText.getText().toString().isEmpty()) {
                    JSONObject tmp = new JSONObject();
                    tmp.put("text", m_notesText.getText().toString());
                    tmp.put("evaluate", isNotesPositive ? "positive" : "negative");
                    testParams.put("notes", tmp);
                }
                testParams.put("measureResults", evaluate());
                // The edited settings object itself is handed to ProcedureController.
                ProcedureController.instance().confirmVisualTest(m_settings);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Manual mode reports a single VisualTest entry whose verdict is the overall result.
        if (m_visualType == VisualType.Manual) {
            JsonObject settings = new JsonObject();
            settings.addProperty("type", "VisualTest");
            settings.addProperty("text", getResources().getString(R.string.visualTestResult));
            settings.addProperty("evaluate", isMainValuePositive() ? "positive" : "negative");
            Bundle bundle = new Bundle();
            bundle.putString("VisualResults", new Gson().toJson(settings, JsonObject.class));
            MainActivity.ApplicationContext.changeView(EViewId.SummaryView, bundle);
        }
    }

    /**
     * Wraps the overall verdict as a one-element array, ["Pass"] or ["Fail"].
     */
    private JSONArray evaluate() {
        JSONArray result = new JSONArray();
        result.put(isMainValuePositive() ? "Pass" : "Fail");
        return result;
    }

    private JSONArray itemsArray() {
        JSONArray items = new JSONArray();
        for (int i = 0; i < m_items.getAdapter().getCount(); i++) {
            // Assumes every adapter item is a JSONObject, as produced by generateItems.
            items.put((JSONObject)m_items.getAdapter().getItem(i));
        }
        return items;
    }

    /**
     * Marks every row and the notes as positive, refreshes the screen, then proceeds at once as if
     * Next were pressed.
     */
    private void setAllOk() {
        isNotesPositive = true;
        for (int i = 0; i < m_items.getAdapter().getCount(); i++) {
            try {
                JSONObject obj = (JSONObject)m_items.getAdapter().getItem(i);
                // remove before put replaces the flag, so a row that was false becomes true.
                obj.remove("evaluate");
                obj.put("evaluate", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setNotesEvaluate();
        m_adapter.notifyDataSetChanged();
        setMainEvaluate();
        onNextClicked();
    }

    private void setNotesEvaluate() {
        m_notesEvaluate.setImageResource(isNotesPositive ? R.drawable.ic_evaluate_ok : R.drawable.ic_evaluate_not_ok);
    }

    @SuppressLint("ResourceAsColor")
    private void setMainEvaluate() {
        boolean res = isMainValuePositive();
        m_evaluateImage.setImageResource(res ? R.drawable.ic_evaluate_ok : R.drawable.ic_evaluate_not_ok);
        m_evaluateText.setText(MainActivity.ApplicationContext.getString(res ? R.string.PositiveResult : R.string.NegativeResult));
        m_evaluateText.setTextColor(ContextCompat.getColor(getContext(), res ? R.color.GreenOff : R.color.WarbingText));
    }

    /**
     * Negative notes decide at once. Otherwise the first row whose flag is false makes the result
     * negative. A row without a boolean "evaluate" is logged and skipped, so it does not fail the
     * result, and an empty list counts as positive.
     */
    private boolean isMainValuePositive() {
        if (!isNotesPositive) return false;
        for (int i = 0; i < m_items.getAdapter().getCount(); i++) {
            JSONObject obj = (JSONObject)m_items.getAdapter().getItem(i);

            try {
                boolean positive = obj.getBoolean("evaluate");
                if (!positive) return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    private List<JSONObject> generateItems()  {
        List<JSONObject> result = new ArrayList<>();

        // Manual mode shows one row labelled with the visual test result text.
        if (m_settings == null) {
            try {
                JSONObject object = new JSONObject();
                object.put("value", getResources().getString(R.string.visualTestResult));
                object.put("evaluate", false);
                result.add(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        try {
            JSONArray items = m_settings.getJSONObject("testParameters").getJSONArray("visualTexts");
            // Each text becomes a row starting at false, so the overall verdict starts negative
            // until the rows are marked; a missing visualTexts array leaves the list empty.
            for (int i = 0; i < items.length(); i++) {
                JSONObject object = new JSONObject();
                object.put("value", items.getString(i));
                object.put("evaluate", false);
                result.add(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void findAllElement() {
        // m_footerLayout is set before any addButton call, since the buttons are added to the
        // footer.
        m_footerLayout = (LinearLayout)FragmentView.findViewById(R.id.footerLayout);

        m_items = (ListView)FragmentView.findViewById(R.id.items);
        m_evaluateImage = (ImageView)FragmentView.findViewById(R.id.evaluateImage);
        m_evaluateText = (TextView)FragmentView.findViewById(R.id.evaluateText);
        m_notesEvaluate = (ImageView)FragmentView.findViewById(R.id.notesEvaluate);
        m_notesText = (EditText)FragmentView.findViewById(R.id.notesText);

        // The notes icon stays hidden until notes text is entered.
        m_notesEvaluate.setVisibility(View.GONE);

        m_btnBack = addButton(Property.FooterButton.Back);
        m_btnAllOk = addButton(Property.FooterButton.AllOk);
        m_btnCamera = addButton(Property.FooterButton.Camera);

        // Replaces the "%1%" marker in the label with a line break, splitting it over two lines.
        m_btnAllOk.textView().setText(MainActivity.ApplicationContext.getString(R.string.AllOk).replace("%1%", "\n"));

        if (m_visualType == VisualType.Auto) m_btnMultibox = addButton(Property.FooterButton.Multibox);
        m_btnNext = addButton(Property.FooterButton.Next);
    }

    private void setMultiBoxText() {
        if (m_visualType == VisualType.Manual) return;

        boolean visible = false;
        try {
            // A missing or non-boolean "MultiBox" value is logged and shown as no.
            visible = m_settings.getBoolean("MultiBox");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        m_btnMultibox.textView().setText(MainActivity.ApplicationContext.getString(R.string.Multibox) + ":" + MainActivity.ApplicationContext.getString(visible ? R.string.dialog_yes : R.string.dialog_no));
    }
}
