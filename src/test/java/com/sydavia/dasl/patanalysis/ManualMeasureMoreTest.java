package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Controller.IconFactory;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.IDataAccess;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Client;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Location;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.SummaryView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.meter.StandInMeter;

/**
 * Manual PRCD, Power, IEC complete and visual tests on the stand-in PAT-86, from drawer Manual
 * measurement to the test stored on a device and shown in its test list.
 */
public class ManualMeasureMoreTest extends MeterTestBase {

    @Override
    protected void configure(StandInMeter meter) {
        meter.steps(1)
                .configuration("{\"measureType\":\"rpe\",\"flags\":[\"Rpe200mA\",\"RpeIEC\"],\"globalFlags\":[\"None\"],\"time\":\"5\",\"timeMIN\":\"1\",\"timeMax\":\"60\",\"upperLimit\":\"0.3 Ω\",\"limitRangeMin\":\"0.01 Ω\",\"limitRangeMax\":\"19.99 Ω\"}")
                .configuration("{\"measureType\":\"riso\",\"flags\":[\"Riso500V\",\"RisoIEC\"],\"globalFlags\":[\"None\"],\"time\":\"5\",\"timeMIN\":\"1\",\"timeMax\":\"60\",\"lowerLimit\":\"1.0 MΩ\",\"limitRangeMin\":\"0.1 MΩ\",\"limitRangeMax\":\"100 MΩ\"}")
                .configuration("{\"measureType\":\"iec\",\"flags\":[\"None\"],\"globalFlags\":[\"None\"]}")
                .configuration("{\"measureType\":\"power\",\"flags\":[\"None\"],\"globalFlags\":[\"None\"],\"time\":\"5\",\"timeMIN\":\"1\",\"timeMax\":\"60\"}")
                .configuration("{\"measureType\":\"prcd\",\"flags\":[\"Prcd\"],\"globalFlags\":[\"None\"]}");
    }

    @Test
    public void prcdWithMethodsFromRcdDialogIsMeasuredAndStored() {
        // The meter's trip steps: the negative half-wave (PrcdPhase180) for Ia and for x1.
        String steps = "[{\"measureGlobalFlags\":[\"PrcdPhase180\",\"PrcdIA\",\"Prcd\",\"Prcd10mA\"],\"measureResults\":[\"Pass\"],\"rcdIa\":\"6.2 mA\"},"
                + "{\"measureGlobalFlags\":[\"PrcdPhase180\",\"PrcdM1\",\"Prcd\",\"Prcd10mA\"],\"measureResults\":[\"Pass\"],\"rcdTime\":\"18 ms\"}]";
        meter.readingJson("measureStep", steps).statusField("measuredMeasurementStep", "{\"measureStep\":" + steps + "}").verdict("Pass");
        Fragment view = openTest(EPAT8xMasureType.prcd);

        // Methods: the last checked box cannot be unchecked; x1 is added to Ia.
        settingRow(view, 2).performClick();
        Dialog methods = ShadowDialog.getLatestDialog();
        ((CheckBox) methods.findViewById(R.id.ia)).performClick();
        assertTrue(((CheckBox) methods.findViewById(R.id.ia)).isChecked());
        ((CheckBox) methods.findViewById(R.id.one)).performClick();
        methods.findViewById(R.id.buttonAccept).performClick();
        idle();
        assertEquals("Ia;x1;", ((TextView) settingRow(view, 2).findViewById(R.id.settingsValue)).getText().toString());

        // The meter asks for the PRCD to be switched on; the user does so and the warning goes.
        meter.meterState("TurnOnPRcd");
        click(view, Property.FooterButton.Start);
        Dialog warning = waitForWarning(R.string.turnOnPRcd);
        meter.meterState(null);
        waitFor(() -> !warning.isShowing());

        JsonObject config = startedConfiguration();
        assertEquals("prcd", config.get("measureType").getAsString());
        assertEquals("[\"PrcdIA\",\"PrcdM1\"]", config.get("rcdShape").toString());
        assertEquals("[\"negative\"]", config.get("rcdPhase").toString());
        assertEquals("Prcd10mA", config.get("rcdIDN").getAsString());

        waitForVerdict(view);
        assertEquals("Ia-6.2 mA", text(view, R.id.text1));
        assertEquals("x1-18 ms", text(view, R.id.text5));

        String shown = saveAndShowTestList(view, Property.FooterButton.Next, true);
        assertTrue(shown, shown.contains("IA - = 6.2 mA"));
        assertTrue(shown, shown.contains("tA 1x - = 18 ms"));
        assertTrue(shown, shown.contains("IΔn = 10mA"));
    }

    @Test
    public void powerAfterTheHazardIsAcceptedIsMeasuredAndStored() {
        meter.reading("P", "100 W").reading("S", "110 VA").reading("Q", "46 var").reading("PF", "0.91")
                .reading("current", "0.48 A").reading("voltage", "230 V").reading("ThdU", "2 %")
                .reading("ThdI", "8 %").reading("cosfi", "0.95").verdict("Pass");
        Fragment view = openTest(EPAT8xMasureType.power);

        meter.meterState("Hazard");
        click(view, Property.FooterButton.Start);
        Dialog hazard = waitForWarning(R.string.voltageWorning);
        hazard.findViewById(R.id.buttonAccept).performClick();
        waitFor(() -> meter.commands().stream().anyMatch(c -> c.contains("\"AcceptHazard\"")));
        meter.meterState(null);

        JsonObject start = lastCommand("StartMeasurement");
        assertTrue(start.getAsJsonObject("data").get("warningAboutHighVoltage").getAsBoolean());
        assertTrue(start.getAsJsonObject("data").get("warningAboutNotConnectedDevice").getAsBoolean());
        assertEquals("power", startedConfiguration().get("measureType").getAsString());

        waitForVerdict(view);
        assertEquals("P = 100 W", text(view, R.id.text1));
        assertEquals("U = 230 V", text(view, R.id.text6));

        String shown = saveAndShowTestList(view, Property.FooterButton.Next, true);
        assertTrue(shown, shown.contains("P = 100 W"));
        assertTrue(shown, shown.contains("I = 0.48 A"));
        assertTrue(shown, shown.contains("Cos\u03A6 = 0.95"));
    }

    @Test
    public void iecCompleteRunsRpeRisoIecAndIsStored() {
        meter.reading("rpe", "0.12 Ω").reading("riso", "250 MΩ").reading("iec", "OK");
        Fragment view = openTest(EPAT8xMasureType.iec);
        click(view, Property.FooterButton.Start);
        waitFor(() -> meter.commands().stream().anyMatch(c -> c.contains("\"StartMeasurement\"") && c.contains("\"measureType\":\"iec\"")));
        waitFor(() -> shown(view, Property.FooterButton.Next));

        List<String> starts = meter.commands();
        starts.removeIf(c -> !c.contains("\"StartMeasurement\""));
        assertEquals(3, starts.size());
        JsonObject riso = JsonParser.parseString(starts.get(1)).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("measurements").get(0).getAsJsonObject();
        assertEquals("riso", riso.get("measureType").getAsString());
        JsonObject rpeStart = JsonParser.parseString(starts.get(0)).getAsJsonObject().getAsJsonObject("data");
        assertTrue(rpeStart.get("warningAboutHighVoltage").getAsBoolean());
        assertFalse(rpeStart.get("warningAboutNotConnectedDevice").getAsBoolean());
        assertEquals("1.0 MΩ", riso.get("lowerLimit").getAsString());
        assertEquals("Rpe = 0.12 Ω", text(view, R.id.text1));
        assertEquals("Riso = 250 MΩ", text(view, R.id.text2));
        assertEquals("IEC = " + activity.getString(R.string.L_N_OK), text(view, R.id.text3));
        assertEquals(activity.getString(R.string.positiveEvaluate), text(view, R.id.evaluate));

        String shown = saveAndShowTestList(view, Property.FooterButton.Next, false);
        assertTrue(shown, shown.contains("RPE = 0.12 Ω"));
        assertTrue(shown, shown.contains("RISO = 250 MΩ"));
        assertTrue(shown, shown.contains("1.0 MΩ"));
        assertTrue(shown, shown.contains(activity.getString(R.string.printing_label_txt_IEC_L_N_OK)));
    }

    @Test
    public void visualTestAllOkIsStored() {
        Fragment view = openTest(EPAT8xMasureType.VisualTest);
        String shown = saveAndShowTestList(view, Property.FooterButton.AllOk, false);
        assertTrue(shown, shown.contains(activity.getString(R.string.visualTestResult)));
    }

    // ---------------------------------------------------------------------------------------------

    /** Connects, picks drawer Manual measurement and opens the test's row (two taps). */
    private Fragment openTest(EPAT8xMasureType type) {
        connect();
        waitFor(() -> MainActivity.ApplicationContext.getRemoteController().meterConfiguration() != null);
        drawer(R.id.nav_manualMeasurement);
        ListView tests = screen().getView().findViewById(R.id.memoryList);
        int row = 0;
        while (tests.getItemAtPosition(row) != type)
            row++;
        shadowOf(tests).performItemClick(row);
        shadowOf(tests).performItemClick(row);
        idle();
        return screen();
    }

    /**
     * The button that leads on from the finished test, the summary (with the meter's Measurements
     * when fromMeter), its Save, and in Memory the device's Save; returns what the device's test
     * list shows.
     */
    private String saveAndShowTestList(Fragment view, Property.FooterButton next, boolean fromMeter) {
        storeDevice();
        click(view, next);
        SummaryView summary = screen();
        if (fromMeter)
            waitFor(() -> ((ListView) summary.getView().findViewById(R.id.measurements)).getCount() > 0);
        assertEquals(activity.getString(R.string.positiveEvaluate), text(summary, R.id.allEvaluate));
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.TurnOnPrinting, false);
        click(screen(), Property.FooterButton.Save);
        openRow(screen().getView().findViewById(R.id.memoryList), 0);
        ViewPager pages = screen().getView().findViewById(R.id.viewpager);
        openRow(page(pages, 0).getView().findViewById(R.id.memoryList), 0);
        pages.setCurrentItem(1);
        idle();
        Fragment devices = page(pages, 1);
        ListView deviceList = devices.getView().findViewById(R.id.memoryList);
        shadowOf(deviceList).performItemClick(0);
        click(devices, Property.FooterButton.Save);
        shadowOf(deviceList).performItemClick(0);
        idle();
        openRow(screen().getView().findViewById(R.id.testsList), 0);
        assertTrue(screen() instanceof FragmentDeviceTestList);

        ListView list = screen().getView().findViewById(R.id.memoryList);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.append(((TextView) row.findViewById(R.id.type)).getText()).append('\n')
                    .append(((TextView) row.findViewById(R.id.info)).getText()).append('\n');
        }
        return shown.toString();
    }

    /** A client, a location and a device, stored through the app's data access. */
    private void storeDevice() {
        IDataAccess data = MainActivity.ApplicationContext.getDataAccess();
        Client client = new Client();
        client.setShortName("CL");
        client.setName("Client");
        data.addObject(client);
        data.openClient((Client) data.getNodes(DataBaseFields.NodeType.Client).get(0));
        Location location = new Location();
        location.setShortName("L1");
        location.setName("Hall");
        data.addObject(location);
        data.openLocation((Location) data.getNodes(DataBaseFields.NodeType.Object).get(0));
        MeasurementPoint device = new MeasurementPoint();
        device.setShortName("D1");
        device.setName("Drill");
        device.setTestInterval(12);
        device.setDeviceClass(DataBaseFields.SaveClassDevice.I);
        data.addObject(device);
        data.closeClient();
    }

    private static Fragment page(ViewPager pages, int index) {
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(index);
    }

    private static void openRow(ListView list, int row) {
        shadowOf(list).performItemClick(row);
        shadowOf(list).performItemClick(row);
        idle();
    }

    /** The footer button of a screen with the given icon. */
    private static View footer(Fragment screen, Property.FooterButton id) {
        ViewGroup footer = screen.getView().findViewById(R.id.footerLayout);
        for (int i = 0; i < footer.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) footer.getChildAt(i);
            if (shadowOf(item.getChildAt(0).getBackground()).getCreatedFromResId() == IconFactory.getFooterIcon(id))
                return item;
        }
        throw new AssertionError("no footer button " + id);
    }

    private static boolean shown(Fragment screen, Property.FooterButton id) {
        ViewGroup item = (ViewGroup) footer(screen, id);
        return item.isEnabled() && item.getVisibility() == View.VISIBLE && item.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private static void click(Fragment screen, Property.FooterButton id) {
        assertTrue(id + " shown", shown(screen, id));
        footer(screen, id).performClick();
        idle();
    }

    private static View settingRow(Fragment view, int row) {
        ListView settings = view.getView().findViewById(R.id.settingsList);
        return settings.getChildAt(row);
    }

    private static String text(Fragment view, int id) {
        return ((TextView) view.getView().findViewById(id)).getText().toString();
    }

    /** The warning dialog showing the given text. */
    private Dialog waitForWarning(int textId) {
        String wanted = activity.getString(textId);
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.errorText) != null
                    && wanted.equals(((TextView) d.findViewById(R.id.errorText)).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    private void waitForVerdict(Fragment view) {
        String pass = activity.getString(R.string.positiveEvaluate);
        waitFor(() -> view.getView().findViewById(R.id.evaluate).getVisibility() == View.VISIBLE && pass.equals(text(view, R.id.evaluate)));
    }

    private JsonObject lastCommand(String name) {
        List<String> commands = meter.commands();
        for (int i = commands.size() - 1; i >= 0; i--) {
            JsonObject command = JsonParser.parseString(commands.get(i)).getAsJsonObject();
            if (command.get("command").getAsString().equals(name))
                return command;
        }
        throw new AssertionError("no " + name);
    }

    /** The configuration the last StartMeasurement sent. */
    private JsonObject startedConfiguration() {
        return lastCommand("StartMeasurement").getAsJsonObject("data").getAsJsonArray("measurements").get(0).getAsJsonObject();
    }
}
