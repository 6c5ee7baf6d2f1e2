package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sydavia.dasl.patanalysis.Adapters.ViewPagerAdapter;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Controller.HeaderManager;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.FragmentManualMeasure;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.SummaryView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import stubs.meter.StandInMeter;

/**
 * Starts a stand-in PAT-8x meter on this machine before the app, and connects to it the way a user
 * does: drawer Connect, the meter's IP typed into the search dialog; connected once the meter's
 * configuration is in.
 */
public abstract class MeterTestBase extends AppTestBase {
    protected StandInMeter meter;

    @Before
    public void startMeter() throws Exception {
        meter = new StandInMeter().model("PAT-86").serial("SN1").firmware("1.0").battery("Level_75");
        configure(meter);
        meter.start();
    }

    @After
    public void stopMeter() throws Exception {
        MainActivity.ApplicationContext.getFetcher().connectionLost();
        meter.stop();
    }

    /** What the stand-in meter holds: its configuration, readings, procedures. */
    protected void configure(StandInMeter meter) {
    }

    protected void connect() {
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.SerchMeterType, true);
        drawer(R.id.nav_connect);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.etWebSocket)).setText("127.0.0.1");
        search.findViewById(R.id.buttonAccept).performClick();
        waitFor(() -> MainActivity.ApplicationContext.getHeaderManager().getState() == HeaderManager.EHeaderState.Connected);
        waitFor(() -> MainActivity.ApplicationContext.getRemoteController().meterConfiguration() != null);
    }

    /** Picks drawer Manual measurement and opens the test's row. */
    protected <T extends Fragment> T openManualTest(EPAT8xMasureType type) {
        drawer(R.id.nav_manualMeasurement);
        assertTrue(screen() instanceof FragmentManualMeasure);
        ListView tests = screen().getView().findViewById(R.id.memoryList);
        int row = -1;
        for (int i = 0; i < tests.getCount(); i++)
            if (tests.getItemAtPosition(i) == type) row = i;
        assertTrue(type + " listed", row >= 0);
        tap(tests, row);
        tap(tests, row);
        return screen();
    }

    /**
     * From a finished test: the button that leads on, the summary (listing the meter's
     * Measurements when fromMeter), its Save, and in Memory the stored device's Save; ends on the
     * device's test list and returns what it shows, each result as its type and its text.
     */
    protected String saveToStoredDevice(Fragment test, Property.FooterButton next, boolean fromMeter) {
        storeDevice();
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.TurnOnPrinting, false);
        click(test, next);
        SummaryView summary = screen();
        ListView rows = summary.getView().findViewById(R.id.measurements);
        if (fromMeter)
            waitFor(() -> rows.getAdapter() != null && rows.getCount() > 0);
        assertEquals(activity.getString(R.string.positiveEvaluate), text(summary.getView(), R.id.allEvaluate));

        click(summary, Property.FooterButton.Save);
        ViewPager pager = screen().getView().findViewById(R.id.viewpager);
        Memory devices = (Memory) ((ViewPagerAdapter) pager.getAdapter()).getItem(1);
        ListView deviceList = devices.getView().findViewById(R.id.memoryList);
        tap(deviceList, 0);
        click(devices, Property.FooterButton.Save);
        tap(deviceList, 0);
        tap(deviceList, 0);
        ListView sessions = screen().getView().findViewById(R.id.testsList);
        assertEquals(1, sessions.getCount());
        tap(sessions, 0);
        tap(sessions, 0);
        assertTrue(screen() instanceof FragmentDeviceTestList);

        ListView stored = screen().getView().findViewById(R.id.memoryList);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < stored.getCount(); i++) {
            View row = stored.getAdapter().getView(i, null, stored);
            shown.append(text(row, R.id.type)).append('\n').append(text(row, R.id.info)).append('\n');
        }
        return shown.toString();
    }
}
