/*
 * Drives the screen for one step of an automatic procedure on a remote PAT8x meter. The step
 * configuration comes from the fragment arguments. Each Status frame from the meter then updates
 * the screen. parseMeterResponse passes those frames to setMainValue, which stores the list of
 * responses the meter currently allows and updates the controls. The Start, Next and MultiBox
 * handlers check that stored list to choose which command to send. Subclasses parse the
 * configuration and may take over frames when the configuration changes. Procedure counters and
 * the test type are read from the ProcedureController singleton.
 */
package com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMachineStatus;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasureResult;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMeasurementStep;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.Dialogs.EWarningMeasurement;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.BatteryStatusController;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.MeasurementFrame;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.PropertyName;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteCommand;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.RemoteErrorController;
import com.sydavia.dasl.patanalysis.MeterRemoteControl.StatusFrame;
import com.sydavia.dasl.patanalysis.R;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.RemoteMeasureViewBase;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.MeasureController;
import com.sydavia.dasl.patanalysis.Tools.FooterItem;

import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RemoteAutoMeasureBase extends RemoteMeasureViewBase {
    /**
     * Set by a MultiBox click and cleared once a measurement is running; with the matching allowed
     * response, it selects the repeat-with-MultiBox command in onStartMeasureClicked.
     */
    protected boolean m_isMultibox = false;
    protected FooterItem m_btnMultibox;
    /**
     * Allowed responses from the latest Status frame; the reference is replaced whole on each
     * frame, never edited in place.
     */
    private JSONArray m_posibleAnswer = new JSONArray();
    /**
     * Title suffix kept across autoProcTitle calls that pass an empty title.
     */
    private String m_testTitle = "";
    /**
     * Static, so every instance shares this one permit; it guards only reads and writes of the
     * m_posibleAnswer reference.
     */
    private static Semaphore m_mutex = new Semaphore(1);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The configuration is parsed before the base view is built. A missing "config" key falls
        // back to an empty string, which JSONObject rejects; like malformed JSON, that only prints
        // a stack trace and the subclass parser is not called.
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                JSONObject obj = new JSONObject(bundle.getString("config", ""));
                parseStartMeasureConfiguration(obj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The MultiBox count is reset to 1 on every view creation, so autoProcTitle adds no "#"
        // suffix until the count exceeds 1.
        ProcedureController.instance().setMultiBoxCount(1);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void addEvents() {
        super.addEvents();
        m_btnMultibox.button().setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {
                                                          onMultiBoxClicked();
                                                      }
                                                  }

        );
    }

    /**
     * The early return stops a second click from advancing the MultiBox index again before a new
     * measurement clears the flag. The screen goes back to its start state, and the title is
     * rebuilt without advancing the procedure index. Results and the bottom panel are hidden. For
     * AutoMultiBoxUnlock only, the adapter holders are enabled again so settings can be changed
     * before the repeat.
     */
    protected void onMultiBoxClicked() {
        if (m_isMultibox) return;
        m_isMultibox = true;
        setDefaultMainResult();
        setStartTestScreen();
        ProcedureController.instance().increaseMultiBoxIndex();
        getActivity().setTitle(autoProcTitle(false, ""));
        MainActivity.showToast("Ustawiono ponowny pomiar z MultiBox!");
        m_resultsLayout.setVisibility(View.GONE);
        cleanBottomPanel();
        if ((ProcedureController.instance().getTestType() == TestType.AutoMultiBoxUnlock)) {
            setEnabledHoldersInAdapter(true);
        }
    }

    @Override
    protected void findAllElements() {
        // Footer buttons are added in the order Back, Start, Stop, MultiBox, Next. MultiBox and
        // Next start hidden; setMainValue shows them when a status frame allows the matching
        // response.
        m_iconLayout = FragmentView.findViewById(R.id.warinigIcons);
        m_statusText = FragmentView.findViewById(R.id.statusText);
        m_mainValue = FragmentView.findViewById(R.id.mainValue);
        m_dateTime = FragmentView.findViewById(R.id.dateTime);
        m_progressSeconds = FragmentView.findViewById(R.id.seconds);
        m_progressBar = (ProgressBar) FragmentView.findViewById(R.id.progressBar);
        m_evaluate = FragmentView.findViewById(R.id.evaluate);
        m_settings = FragmentView.findViewById(R.id.settingsList);
        m_footerLayout = FragmentView.findViewById(R.id.footerLayout);
        m_btnBack = addButton(Property.FooterButton.Back);
        m_btnStart = addButton(Property.FooterButton.Start);
        m_btnStop = addButton(Property.FooterButton.Stop);
        m_btnMultibox = addButton(Property.FooterButton.AddMultibox);
        m_btnMultibox.button().setVisibility(View.GONE);
        // The Next footer button is held in m_btnSave.
        m_btnSave = addButton(Property.FooterButton.Next);
        m_btnSave.button().setVisibility(View.GONE);

        m_bottomSheet = BottomSheetBehavior.from(FragmentView.findViewById(R.id.bootom_sheet));
        m_text0 = (TextView) FragmentView.findViewById(R.id.text1);
        m_text1 = (TextView) FragmentView.findViewById(R.id.text2);
        m_text2 = (TextView) FragmentView.findViewById(R.id.text3);
        m_text3 = (TextView) FragmentView.findViewById(R.id.text4);
        m_text4 = (TextView) FragmentView.findViewById(R.id.text5);
        m_text5 = (TextView) FragmentView.findViewById(R.id.text6);
        m_text6 = (TextView) FragmentView.findViewById(R.id.text7);
        m_text7 = (TextView) FragmentView.findViewById(R.id.text8);
        m_text8 = (TextView) FragmentView.findViewById(R.id.text9);
        m_text9 = (TextView) FragmentView.findViewById(R.id.text10);
        m_resultsLayout = FragmentView.findViewById(R.id.resultsLayout);
        m_checkPos = (CheckBox) FragmentView.findViewById(R.id.posCheckBox);
        m_checkNeg = (CheckBox) FragmentView.findViewById(R.id.negCheckBox);
    }

    @Override
    protected void onBackClicked() {
        // Monitoring is sent to the meter before the screen returns to the AutoMeasurement view.
        MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.Monitoring, null));
        MainActivity.ApplicationContext.changeView(EViewId.AutoMeasurement, null);
    }

    @Override
    protected void onNextClicked() {
        // Checks run in priority order: EndAutoprocedure, then PrepareNextConfiguration, then
        // StartNextMeasurementAuto. Only the first also moves to the summary view. When none is
        // allowed, nothing is sent.
        if(posibleResponseContains(EPAT8xCommand.EndAutoprocedure)) {
            MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.EndAutoprocedure, null));
            MainActivity.ApplicationContext.changeView(EViewId.SummaryView, null);
            return;
        }

        if(posibleResponseContains(EPAT8xCommand.PrepareNextConfiguration)) {
            MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.PrepareNextConfiguration, null));
            return;
        }

        if(posibleResponseContains(EPAT8xCommand.StartNextMeasurementAuto)) {
            MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.StartNextMeasurementAuto, null));
            return;
        }
    }

    @Override
    protected void measureStartConditions() {
        m_progressBar.setVisibility(View.GONE);
        m_bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    protected void dialogOnCancel(EWarningMeasurement type) {
        // Cancelling a warning dialog returns the screen to its start state and resets the dialog
        // for its next use.
        setTestController(MeasureController.DialogVisible);
        setStartTestScreen();
        cleanBottomPanel();
        m_warningDialog.defaultState();
    }

    protected abstract void parseStartMeasureConfiguration(JSONObject obj);

    /**
     * Returning true takes over the frame. parseMeterResponse then skips the display update and
     * the error and battery checks for that frame.
     */
    protected abstract boolean isChangeMeasurementConfiguration(StatusFrame frame);

    @Override
    protected void parseMeterResponse(JSONObject obj) {
        EPAT8xCommand type = null;
        try {
            // valueOf throws IllegalArgumentException for an unknown type; it is caught below with
            // JSON errors. Only Status frames are acted on, and other types are ignored.
            type = EPAT8xCommand.valueOf(obj.getString("type"));
            switch (type) {
                case Status:
                    StatusFrame statusFrame = new StatusFrame(obj.getJSONObject("result"));
                    if(isChangeMeasurementConfiguration(statusFrame)) return;
                    setMainValue(statusFrame);
                    RemoteErrorController.instance().checkErrors(statusFrame);
                    (BatteryStatusController.instance()).checkBatteryStatus(statusFrame);
                    return;
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setMainValue(StatusFrame status) {
        // The allowed responses are stored before any early return, so the button handlers see the
        // current list even for monitoring frames. If there is no measurement or the machine is
        // not in Measurement state, the monitoring interface is shown instead.
        setStatus(status.meterState());
        setPosibleAnswer(status.posibleResponse());
        MeasurementFrame measurement = status.measurement();
        if (measurement == null || status.machineState() != EPAT8xMachineStatus.Measurement) {
            setMonitoringInterface();
            setDefaultMainResult();
            return;
        }
        // Processing goes on only if the controller is DialogVisible or visibleWarningDialog
        // returns true. Otherwise a DelayedStart dialog shows the remaining time in whole seconds
        // through integer division, so 4500 ms shows 4.
        if ((getTestController() != MeasureController.DialogVisible) && !visibleWarningDialog(status))
        {
            if ((m_warningDialog.getType() == EWarningMeasurement.DelayedStart)) {
                String text = MainActivity.ApplicationContext.getContext().getResources().getString(R.string.delayedStart)
                        .replace("%1", Integer.toString(status.getStatus().optInt(PropertyName.TIME_TO_START_MEASUREMENT) / 1000));
                (m_warningDialog).setErrorText(text);
            }
            return;
        }
        // The measurement step decides the layout: running, waiting for the user, or finished.
        EPAT8xMeasurementStep measuringStep = status.marchineResult();
        // While measuring, Start and the holders are disabled and progress views are shown.
        // MultiBox and Next are hidden, and the MultiBox flag is cleared so a later repeat needs a
        // new click. The date and progress update only once isMeasureExecuted returns true.
        if (measuringStep.equals(EPAT8xMeasurementStep.waitForEndOfMeasurement)) {
            m_btnStart.layout().setEnabled(false);
            setEnabledHoldersInAdapter(false);
            m_dateTime.setVisibility(View.VISIBLE);
            m_progressSeconds.setVisibility(View.VISIBLE);
            m_progressBar.setVisibility(View.VISIBLE);
            m_btnMultibox.button().setVisibility(View.GONE);
            m_isMultibox = false;
            m_evaluate.setVisibility(View.GONE);
            m_btnSave.button().setVisibility(View.GONE);
            m_mainValue.setText(mainValue(status));
            setTestController(MeasureController.TestInProgress);
            addIleakAdditionsInfo(status);
            if (isMeasureExecuted(measurement)) {
                setCurrentDateTime();
                setProgress(measurement);
                return;
            }
            return;
        }
        // Next and MultiBox appear only when the meter allows EndAutoprocedure or the MultiBox
        // repeat. If StartPreparedMeasurement is allowed, a new measurement is ready and the start
        // screen is shown. Otherwise the end view is drawn only while the controller is still
        // TestInProgress, which follows a running measurement.
        if (measuringStep.equals(EPAT8xMeasurementStep.waitForUserInteraction)) {
            if(status.posibleResponseContains(EPAT8xCommand.EndAutoprocedure))
                m_btnSave.button().setVisibility(View.VISIBLE);
            if(status.posibleResponseContains(EPAT8xCommand.RepeatMeasurementWithMulitibox)) {
                m_btnMultibox.button().setVisibility(View.VISIBLE);
                m_btnMultibox.button().setEnabled(true);
            }
            if(status.posibleResponseContains(EPAT8xCommand.StartPreparedMeasurement)) {
                setStartTestScreen();
                return;
            }
            if (getTestController() != MeasureController.TestInProgress) return;
            setEndTestView(measurement);
            m_mainValue.setText(mainValue(status));
            return;
        }
        // The final result is drawn, then the view switches to the summary.
        if (measuringStep.equals(EPAT8xMeasurementStep.endOfMeasurement)) {
            setEndTestView(measurement);
            MainActivity.ApplicationContext.changeView(EViewId.SummaryView, null);
            m_mainValue.setText(mainValue(status));
        }
    }

    @Override
    protected void setEvaluate(MeasurementFrame mesFrame) {
        m_evaluate.setVisibility(View.VISIBLE);
        List<EPAT8xMeasureResult> statuses = mesFrame.results();
        if (statuses.contains(EPAT8xMeasureResult.Pass))  {
            m_evaluate.setText(R.string.positiveEvaluate);
            m_evaluate.setTextColor(Color.GREEN);
            return;
        }
        if (statuses.contains(EPAT8xMeasureResult.Fail))  {
            m_evaluate.setText(R.string.negativeEvaluate);
            m_evaluate.setTextColor(Color.RED);
            return;
        }
        if (statuses.contains(EPAT8xMeasureResult.Interrupted))  {
            m_evaluate.setVisibility(View.GONE);
            m_dateTime.setVisibility(View.GONE);
        }
    }

    public Boolean posibleResponseContains(EPAT8xCommand command) {
        // Matches the quoted name in the array's JSON text, so a name contained in a longer one
        // does not match: RepeatMeasurement does not match RepeatMeasurementWithMulitibox.
        String arr = posibleAnswer().toString();
        if(arr.isEmpty()) return false;
        return arr.contains("\"" + command.toString() + "\"");
    }

    @Override
    protected void onStartMeasureClicked() {
        m_progressBar.setProgress(0);
        m_progressSeconds.setText("");
        m_bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        m_btnSave.button().setVisibility(View.GONE);
        setTestController(MeasureController.AfterStartPressed);
        cleanBottomPanel();
        // The MultiBox repeat is checked first and needs the local flag.
        if(posibleResponseContains(EPAT8xCommand.RepeatMeasurementWithMulitibox) && m_isMultibox) {
            MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.RepeatMeasurementWithMulitibox, getConfiguration()));
            return;
        }

        if(posibleResponseContains(EPAT8xCommand.StartPreparedMeasurement)) {
            MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.StartPreparedMeasurement, null));
            return;
        }

        if(posibleResponseContains(EPAT8xCommand.RepeatMeasurement)) {
            MainActivity.ApplicationContext.getRemoteController().setCommand(new RemoteCommand(EPAT8xCommand.RepeatMeasurement, getConfiguration()));
            return;
        }
    }

    /**
     * Returns the stored array itself, not a copy. If interrupted while waiting for the permit, it
     * returns a new empty array, so posibleResponseContains gives false.
     */
    public JSONArray posibleAnswer() {
        try {
            m_mutex.acquire(1);
            try {
                return m_posibleAnswer;
            } finally  {
                m_mutex.release();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }
    /**
     * If interrupted while waiting, the new array is dropped and the previous one stays.
     */
    public void setPosibleAnswer(JSONArray posibleAnswer) {
        try {
            m_mutex.acquire(1);
            try {
                m_posibleAnswer = posibleAnswer;
            } finally  {
                m_mutex.release();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "Name(nb/max) title", adding "#count" for MultiBox test types when the count is above
     * 1. Example: short name AP, index 2 of 5, title Insulation, AutoMultiBox with count 3 gives
     * "AP(2/5) Insulation#3". With increaseIndex true, nb is the value returned by
     * increaseAutoProcedureIndex.
     */
    public String autoProcTitle(boolean increaseIndex, String title) {
        // An empty title keeps the stored title, so refresh calls can pass "".
        if (!title.equals("")) m_testTitle = title;
        int nb = 0;
        int currentIndex = ProcedureController.instance().getCurrentIndex();
        if(increaseIndex) {
            nb = ProcedureController.instance().increaseAutoProcedureIndex();
        } else  {
            nb = currentIndex;
        }
        int maxNb = ProcedureController.instance().geNbOfProcedures();
        String Name = ProcedureController.instance().getAutoProcShortName();
        String tmp = Name + "(" + nb + "/" + maxNb + ") " + m_testTitle;
        if((ProcedureController.instance().getTestType() == TestType.AutoMultiBox) || (ProcedureController.instance().getTestType() == TestType.AutoMultiBoxUnlock)) {
            int count = ProcedureController.instance().getMultiBoxCount();
            if(count > 1) {
                tmp = tmp + "#" + count;
            }
        }
        return tmp;
    }
}
