package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xCommand;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RisoTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RpeTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.Summary;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.VisualTestResult;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoRisoView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.MeasureAutoRpeView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.VisualView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.FragmentAutoMeasure;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.MeasureController;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.SummaryView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.meter.StandInMeter;

/**
 * Auto procedures on a PAT-8x: the meter's procedure lists, a procedure run step by step to a test
 * stored on a device, and a failed visual test.
 */
public class AutoMeasureTest extends MeterTestBase {

    @Override
    protected void configure(StandInMeter meter) {
        // Only AP1 has steps: a visual test of two items, then rpe, then riso. BX2 and MY1 have
        // empty TestsLists and only fill the lists for the list and search test.
        meter.steps(1)
                .configuration("{\"measureType\":\"rpe\",\"flags\":[\"Rpe200mA\",\"RpeProbe\"],\"globalFlags\":[],\"time\":\"5\",\"timeMIN\":\"1\",\"timeMax\":\"60\",\"upperLimit\":\"0.3 Ω\",\"limitRangeMin\":\"0.01 Ω\",\"limitRangeMax\":\"1.99 Ω\"}")
                .configuration("{\"measureType\":\"riso\",\"flags\":[\"Riso500V\",\"RisoLNPE\"],\"globalFlags\":[],\"time\":\"5\",\"timeMIN\":\"1\",\"timeMax\":\"60\",\"lowerLimit\":\"1.0 MΩ\",\"limitRangeMin\":\"0.1 MΩ\",\"limitRangeMax\":\"10 MΩ\"}")
                .reading("rpe", "0.12 Ω").reading("riso", ">299 MΩ")
                .procedure("Fabrical", "{\"ShortName\":\"AP1\",\"Name\":\"Class I\",\"MultiBox\":\"false\",\"Description\":\"\",\"TestsList\":["
                        + "{\"measureType\":\"VisualTest\",\"visualTexts\":[\"Casing\",\"Cable\"]},"
                        + "{\"measureType\":\"rpe\",\"current\":\"Rpe200mA\",\"method\":\"RpeProbe\",\"measureTime\":\"3\",\"limit\":\"0.3\"},"
                        + "{\"measureType\":\"riso\",\"voltage\":\"Riso500V\",\"method\":\"RisoLNPE\",\"measureTime\":\"3\",\"limit\":\"1000000\"}]}")
                .procedure("Fabrical", "{\"ShortName\":\"BX2\",\"Name\":\"Class II\",\"MultiBox\":\"false\",\"Description\":\"\",\"TestsList\":[]}")
                .procedure("Customer", "{\"ShortName\":\"MY1\",\"Name\":\"Mine\",\"MultiBox\":\"false\",\"Description\":\"\",\"TestsList\":[]}");
    }

    /** Connects and, once the meter has sent its configuration, opens drawer Auto measurement. */
    private void openAutoMeasurement() {
        connect();
        // The Auto screen is opened only once the configuration is in, because the procedure's
        // steps are set from it.
        waitFor(() -> MainActivity.ApplicationContext.getRemoteController().meterConfiguration() != null);
        drawer(R.id.nav_autoMeasurement);
    }

    /**
     * Joins the rows' ShortName values with single spaces. A row without one adds an empty name,
     * and an empty list gives an empty string.
     */
    private static String shortNames(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++)
            names.append(((JSONObject) list.getItemAtPosition(i)).optString("ShortName")).append(' ');
        return names.toString().trim();
    }

    @Test
    public void listsSwitchAndSearchFiltersByShortName() {
        openAutoMeasurement();
        FragmentAutoMeasure auto = screen();
        ListView list = auto.getView().findViewById(R.id.autoMeasure);
        // The list starts on the factory procedures, so only the two Fabrical entries show, in the
        // order they were configured.
        waitFor(() -> list.getCount() == 2);
        assertEquals("AP1 BX2", shortNames(list));

        ((TextView) auto.getView().findViewById(R.id.search)).setText("bx");
        // The search ignores case, so bx leaves only BX2.
        auto.getView().findViewById(R.id.searchButton).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals("BX2", shortNames(list));

        // The Procedure footer entry flips between the factory and customer lists. After two flips
        // both factory rows are back, even though the search field still holds bx.
        footer(auto, Property.FooterButton.Procedure).performClick();
        waitFor(() -> list.getCount() == 1 && shortNames(list).equals("MY1"));
        footer(auto, Property.FooterButton.Procedure).performClick();
        waitFor(() -> list.getCount() == 2);
        assertEquals("AP1 BX2", shortNames(list));
    }

    /** Opens the procedure with this short name from the factory list: a first tap selects, a second loads it. */
    private void choose(String shortName) {
        openAutoMeasurement();
        ListView list = ((Fragment) screen()).getView().findViewById(R.id.autoMeasure);
        waitFor(() -> list.getCount() == 2);
        // Each short name is three characters plus a space, so its offset divided by 4 is its row.
        // In "AP1 BX2", BX2 sits at offset 4, which is row 1, and AP1 at offset 0, which is row 0.
        int row = shortNames(list).indexOf(shortName) / 4;
        shadowOf(list).performItemClick(row);
        // Two item clicks, like a user's two taps: the first selects the row and the second loads
        // the procedure, whose first view is the visual test.
        shadowOf(list).performItemClick(row);
        waitFor(() -> screen() instanceof VisualView);
    }

    /** The summary lists the meter's Measurements reply. */
    private static boolean summaryShown() {
        Fragment screen = MainActivity.ApplicationContext.actualFragment();
        return screen instanceof SummaryView && screen.getView() != null
                && ((ListView) screen.getView().findViewById(R.id.measurements)).getAdapter() != null;
    }

    @Test
    public void procedureRunsStepByStepToAStoredTest() throws JSONException {
        storeDevice();
        // storeDevice leaves the location open. Closing the client makes Memory start at the
        // client list, which the save walk below opens row by row.
        MainActivity.ApplicationContext.getDataAccess().closeClient();
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.TurnOnPrinting, false);
        choose("AP1");
        VisualView visual = screen();
        ListView items = visual.getView().findViewById(R.id.items);
        // One row for each visualTexts entry of AP1: Casing and Cable.
        assertEquals(2, items.getCount());
        ((TextView) visual.getView().findViewById(R.id.notesText)).setText("Label worn");
        click(visual, Property.FooterButton.AllOk);

        // The procedure's steps, set from the meter's configuration, start the run.
        waitFor(() -> screen() instanceof MeasureAutoRpeView && screen().getView() != null);
        // The visual test's notes travel in StartMeasurement's data apart from its measurements
        // array, which holds only the rpe and riso steps.
        JSONObject start = sent("StartMeasurement");
        assertEquals("Label worn", start.getJSONObject("visualTest").getJSONObject("notes").getString("text"));
        JSONArray steps = start.getJSONArray("measurements");
        assertEquals(2, steps.length());
        // The flags are the procedure's current and method, and the time is the procedure's 3
        // rather than the configurations' 5. The limits carry units: 0.3 is sent as 0.3 Ω, and
        // 1000000 as 1.0 MΩ.
        assertEquals("[\"Rpe200mA\",\"RpeProbe\"] 3 0.3 Ω", steps.getJSONObject(0).getJSONArray("flags") + " "
                + steps.getJSONObject(0).getString("time") + " " + steps.getJSONObject(0).getString("upperLimit"));
        assertEquals("[\"Riso500V\",\"RisoLNPE\"] 3 1.0 MΩ", steps.getJSONObject(1).getJSONArray("flags") + " "
                + steps.getJSONObject(1).getString("time") + " " + steps.getJSONObject(1).getString("lowerLimit"));

        // Step 1, rpe: started, stopped by the user, started again, then Next.
        MeasureAutoRpeView rpe = screen();
        // Start is tapped only after the view lists StartPreparedMeasurement among its possible
        // responses.
        waitFor(() -> rpe.posibleResponseContains(EPAT8xCommand.StartPreparedMeasurement));
        // With 100 steps the measurement is still TestInProgress when Stop is tapped. Once the
        // count is back at 1, the second start finishes and Next appears.
        meter.steps(100);
        click(rpe, Property.FooterButton.Start);
        waitFor(() -> rpe.getTestController() == MeasureController.TestInProgress);
        click(rpe, Property.FooterButton.Stop);
        // After Stop the view offers RepeatMeasurement, and Start is tapped again from there.
        waitFor(() -> rpe.posibleResponseContains(EPAT8xCommand.RepeatMeasurement));
        meter.steps(1);
        click(rpe, Property.FooterButton.Start);
        waitFor(() -> shown(rpe, Property.FooterButton.Next));
        assertEquals("RPE = 0.12 Ω", text(rpe, R.id.mainValue));
        // 0.12 Ω is below the 0.3 Ω upper limit, so the step is positive.
        assertEquals(activity.getString(R.string.positiveEvaluate), text(rpe, R.id.evaluate));
        click(rpe, Property.FooterButton.Next);

        // Step 2, riso: the meter asks to accept the test voltage first.
        waitFor(() -> screen() instanceof MeasureAutoRisoView && screen().getView() != null);
        MeasureAutoRisoView riso = screen();
        // The Hazard state makes the app show the voltage warning. Accepting it sends
        // AcceptHazard, and only then is the step ready to start.
        meter.meterState("Hazard");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.errorText)).getText().toString().equals(activity.getString(R.string.voltageWorning)));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept).performClick();
        waitFor(() -> riso.posibleResponseContains(EPAT8xCommand.StartPreparedMeasurement) && meter.commands().toString().contains("AcceptHazard"));
        click(riso, Property.FooterButton.Start);
        waitFor(() -> shown(riso, Property.FooterButton.Next));
        // >299 MΩ is above the 1.0 MΩ lower limit, so the run reaches Next again.
        assertEquals("RISO >299 MΩ", text(riso, R.id.mainValue));
        click(riso, Property.FooterButton.Next);

        waitFor(AutoMeasureTest::summaryShown);
        SummaryView summary = screen();
        ListView rows = summary.getView().findViewById(R.id.measurements);
        // There are three rows: the visual test, rpe and riso. With all three passed, the overall
        // verdict is positive.
        assertEquals(3, rows.getCount());
        assertEquals(activity.getString(R.string.positiveEvaluate), text(summary, R.id.allEvaluate));

        // Save, as for manual tests: Memory, the client, its location, then the device.
        click(summary, Property.FooterButton.Save);
        openRow(((Fragment) screen()).getView().findViewById(R.id.memoryList), 0);
        ViewPager pages = ((FragmentMemory) screen()).getView().findViewById(R.id.viewpager);
        openRow(page(pages, 0).getView().findViewById(R.id.memoryList), 0);
        pages.setCurrentItem(1);
        idle();
        Fragment devices = page(pages, 1);
        ListView deviceList = devices.getView().findViewById(R.id.memoryList);
        // On the devices page a single tap selects D1. Save then stores the run on the selected
        // device, and a second tap opens that device's details.
        shadowOf(deviceList).performItemClick(0);
        idle();
        click(devices, Property.FooterButton.Save);
        shadowOf(deviceList).performItemClick(0);
        idle();
        // D1 had no sessions before, so row 0 is the one just saved.
        openRow(((Fragment) screen()).getView().findViewById(R.id.testsList), 0);
        FragmentDeviceTestList testList = screen();
        ListView results = testList.getView().findViewById(R.id.memoryList);
        // Four items: the three results in procedure order, then the Summary holding the session's
        // verdict and meter.
        assertEquals(4, results.getCount());
        VisualTestResult visualResult = (VisualTestResult) results.getItemAtPosition(0);
        RpeTestResult rpeResult = (RpeTestResult) results.getItemAtPosition(1);
        RisoTestResult risoResult = (RisoTestResult) results.getItemAtPosition(2);
        assertEquals(DataBaseFields.EvaluateValue.EvaluateValue_Good, visualResult.getVAL_Verdict());
        assertTrue(visualResult.getVisualText().startsWith("Casing"));
        assertEquals("0.12 Ω", rpeResult.getVAL_RPE_RPE());
        assertEquals(DataBaseFields.EvaluateValue.EvaluateValue_Good, rpeResult.getVAL_Verdict());
        assertEquals(">299 MΩ", risoResult.getVAL_RISO_RISO());
        assertEquals(DataBaseFields.EvaluateValue.EvaluateValue_Good, risoResult.getVAL_Verdict());
        Summary verdict = (Summary) results.getItemAtPosition(3);
        assertEquals(DataBaseFields.EvaluateValue.EvaluateValue_Good, verdict.getVAL_Verdict());
        assertEquals("PAT-86 (SN1)", verdict.getMeter());
    }

    @Test
    public void failedVisualTestEndsAtTheSummaryWithTheProcedureFailed() throws JSONException {
        choose("AP1");
        VisualView visual = screen();
        ListView items = visual.getView().findViewById(R.id.items);
        // The user passes the casing and leaves the cable failed.
        items.getAdapter().getView(0, null, items).performClick();
        assertEquals(activity.getString(R.string.NegativeResult), text(visual, R.id.evaluateText));
        // The app sends StartMeasurement with its next poll and opens the summary a second later:
        // the main looper keeps to the clock here, as on a device.
        footer(visual, Property.FooterButton.Next).performClick();
        waitOnClock(AutoMeasureTest::summaryShown);
        SummaryView summary = screen();
        assertEquals(activity.getString(R.string.negativeEvaluate), text(summary, R.id.allEvaluate));
        ListView rows = summary.getView().findViewById(R.id.measurements);
        assertEquals(3, rows.getCount());
        // The visual row is negative, and the rpe and riso rows stay notMeasured because the run
        // ends after the visual step.
        assertEquals("negative", ((JSONObject) rows.getItemAtPosition(0)).optString("evaluate"));
        assertEquals("notMeasured", ((JSONObject) rows.getItemAtPosition(1)).optString("evaluate"));
        assertEquals("notMeasured", ((JSONObject) rows.getItemAtPosition(2)).optString("evaluate"));
        // The StartMeasurement sent for this run carries the visual outcome as Fail.
        assertEquals("[\"Fail\"]", sent("StartMeasurement").getJSONObject("visualTest").getJSONArray("measureResults").toString());
    }

    /** As waitFor, with the main looper's time kept to the clock's. */
    private static void waitOnClock(BooleanSupplier condition) {
        // The limit here is ten seconds, against waitFor's fifteen. A failed assert, rather than
        // fail, ends the wait.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Each pass sleeps 20 ms of real time and then advances the looper by the same 20 ms,
            // so delayed posts run close to when they would on a device. The summary's one-second
            // delay takes about fifty passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The data of the first command of this name the meter received. */
    private JSONObject sent(String command) throws JSONException {
        // Commands are searched in the order the meter received them, so a command sent twice
        // gives its first data. Each entry must parse as JSON with command and data fields, or a
        // JSONException is thrown.
        for (String text : meter.commands()) {
            JSONObject o = new JSONObject(text);
            if (o.getString("command").equals(command)) return o.getJSONObject("data");
        }
        throw new AssertionError(command + " not sent");
    }

    private static Fragment page(ViewPager pages, int index) {
        // Reads a page's fragment from the pager's adapter by index: 0 for locations and 1 for
        // devices.
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(index);
    }

}
