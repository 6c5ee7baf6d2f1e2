/*
 * Runs manual PRCD, power, IEC complete and visual tests against a scripted meter. Each test
 * connects, opens the manual screen for one measurement type, works its settings, dialogs and
 * footer buttons, and saves to a stored device, then checks the text that device's test list
 * shows. lastCommand and startedConfiguration read back what the last StartMeasurement carried,
 * and waitForWarning finds a warning dialog by its errorText.
 */
package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Controller.Property;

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
        // One measuring step and five configuration entries, one per measurement type used here;
        // the riso entry's lower limit of 1.0 MΩ is what the IEC test later finds in the riso
        // start and in the saved text.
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
        // The same two steps are served both as a measureStep reading and inside the
        // measuredMeasurementStep status field, with an overall verdict of Pass.
        meter.readingJson("measureStep", steps).statusField("measuredMeasurementStep", "{\"measureStep\":" + steps + "}").verdict("Pass");
        connect();
        Fragment view = openManualTest(EPAT8xMasureType.prcd);

        // Methods: the last checked box cannot be unchecked; x1 is added to Ia.
        settingRow(view, 2).performClick();
        Dialog methods = ShadowDialog.getLatestDialog();
        ((CheckBox) methods.findViewById(R.id.ia)).performClick();
        assertTrue(((CheckBox) methods.findViewById(R.id.ia)).isChecked());
        ((CheckBox) methods.findViewById(R.id.one)).performClick();
        methods.findViewById(R.id.buttonAccept).performClick();
        idle();
        // The setting row joins the chosen methods, each followed by a semicolon, so Ia then x1
        // reads "Ia;x1;".
        assertEquals("Ia;x1;", ((TextView) settingRow(view, 2).findViewById(R.id.settingsValue)).getText().toString());

        // The meter asks for the PRCD to be switched on; the user does so and the warning goes.
        meter.meterState("TurnOnPRcd");
        click(view, Property.FooterButton.Start);
        // Start with the meter in TurnOnPRcd raises a warning whose text is the turnOnPRcd string.
        Dialog warning = waitForWarning(R.string.turnOnPRcd);
        // Clearing the meter state stands for the user switching the PRCD on; the test waits for
        // the app to close the warning itself, with no button pressed.
        meter.meterState(null);
        waitFor(() -> !warning.isShowing());

        JsonObject config = startedConfiguration();
        assertEquals("prcd", config.get("measureType").getAsString());
        // The chosen methods go out as rcdShape flags in the order picked, Ia as PrcdIA and x1 as
        // PrcdM1; the phase sent is negative and the rated current is Prcd10mA.
        assertEquals("[\"PrcdIA\",\"PrcdM1\"]", config.get("rcdShape").toString());
        assertEquals("[\"negative\"]", config.get("rcdPhase").toString());
        assertEquals("Prcd10mA", config.get("rcdIDN").getAsString());

        waitForVerdict(view);
        // Ia's result sits in text1 and the x1 trip time in text5, each shown as name, dash and
        // the value from its step: 6.2 mA and 18 ms.
        assertEquals("Ia-6.2 mA", text(view, R.id.text1));
        assertEquals("x1-18 ms", text(view, R.id.text5));

        // The stored test's listed text names Ia, the 1x trip time and IΔn, so the PRCD settings
        // reach storage along with the results.
        String shown = saveToStoredDevice(view, Property.FooterButton.Next, true);
        assertTrue(shown, shown.contains("IA - = 6.2 mA"));
        assertTrue(shown, shown.contains("tA 1x - = 18 ms"));
        assertTrue(shown, shown.contains("IΔn = 10mA"));
    }

    @Test
    public void powerAfterTheHazardIsAcceptedIsMeasuredAndStored() {
        meter.reading("P", "100 W").reading("S", "110 VA").reading("Q", "46 var").reading("PF", "0.91")
                .reading("current", "0.48 A").reading("voltage", "230 V").reading("ThdU", "2 %")
                .reading("ThdI", "8 %").reading("cosfi", "0.95").verdict("Pass");
        connect();
        Fragment view = openManualTest(EPAT8xMasureType.power);

        meter.meterState("Hazard");
        click(view, Property.FooterButton.Start);
        Dialog hazard = waitForWarning(R.string.voltageWorning);
        hazard.findViewById(R.id.buttonAccept).performClick();
        // Accepting the warning is answered to the meter with an AcceptHazard command, and the
        // test waits for that command before clearing Hazard.
        waitFor(() -> meter.commands().stream().anyMatch(c -> c.contains("\"AcceptHazard\"")));
        meter.meterState(null);

        JsonObject start = lastCommand("StartMeasurement");
        // For power, the StartMeasurement data asks for both warnings: high voltage and a device
        // not connected.
        assertTrue(start.getAsJsonObject("data").get("warningAboutHighVoltage").getAsBoolean());
        assertTrue(start.getAsJsonObject("data").get("warningAboutNotConnectedDevice").getAsBoolean());
        assertEquals("power", startedConfiguration().get("measureType").getAsString());

        waitForVerdict(view);
        assertEquals("P = 100 W", text(view, R.id.text1));
        assertEquals("U = 230 V", text(view, R.id.text6));

        String shown = saveToStoredDevice(view, Property.FooterButton.Next, true);
        assertTrue(shown, shown.contains("P = 100 W"));
        assertTrue(shown, shown.contains("I = 0.48 A"));
        assertTrue(shown, shown.contains("Cos\u03A6 = 0.95"));
    }

    @Test
    public void iecCompleteRunsRpeRisoIecAndIsStored() {
        // The three readings serve the three parts that IEC complete runs in turn; the last one
        // becomes the L-N OK text on screen and in the stored text.
        meter.reading("rpe", "0.12 Ω").reading("riso", "250 MΩ").reading("iec", "OK");
        connect();
        Fragment view = openManualTest(EPAT8xMasureType.iec);
        click(view, Property.FooterButton.Start);
        // Waiting for a start that names iec, and then for Next, lets all three parts finish
        // before the commands are counted.
        waitFor(() -> meter.commands().stream().anyMatch(c -> c.contains("\"StartMeasurement\"") && c.contains("\"measureType\":\"iec\"")));
        waitFor(() -> shown(view, Property.FooterButton.Next));

        List<String> starts = meter.commands();
        starts.removeIf(c -> !c.contains("\"StartMeasurement\""));
        assertEquals(3, starts.size());
        JsonObject riso = JsonParser.parseString(starts.get(1)).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("measurements").get(0).getAsJsonObject();
        assertEquals("riso", riso.get("measureType").getAsString());
        JsonObject rpeStart = JsonParser.parseString(starts.get(0)).getAsJsonObject().getAsJsonObject("data");
        // The first start warns of high voltage but not of a missing device, unlike the power
        // start.
        assertTrue(rpeStart.get("warningAboutHighVoltage").getAsBoolean());
        assertFalse(rpeStart.get("warningAboutNotConnectedDevice").getAsBoolean());
        assertEquals("1.0 MΩ", riso.get("lowerLimit").getAsString());
        assertEquals("Rpe = 0.12 Ω", text(view, R.id.text1));
        assertEquals("Riso = 250 MΩ", text(view, R.id.text2));
        assertEquals("IEC = " + activity.getString(R.string.L_N_OK), text(view, R.id.text3));
        assertEquals(activity.getString(R.string.positiveEvaluate), text(view, R.id.evaluate));

        String shown = saveToStoredDevice(view, Property.FooterButton.Next, false);
        assertTrue(shown, shown.contains("RPE = 0.12 Ω"));
        assertTrue(shown, shown.contains("RISO = 250 MΩ"));
        assertTrue(shown, shown.contains("1.0 MΩ"));
        assertTrue(shown, shown.contains(activity.getString(R.string.printing_label_txt_IEC_L_N_OK)));
    }

    @Test
    public void visualTestAllOkIsStored() {
        connect();
        Fragment view = openManualTest(EPAT8xMasureType.VisualTest);
        // A visual test needs no meter reading and is finished with the AllOk footer button rather
        // than Next.
        String shown = saveToStoredDevice(view, Property.FooterButton.AllOk, false);
        assertTrue(shown, shown.contains(activity.getString(R.string.visualTestResult)));
    }

    // ---------------------------------------------------------------------------------------------

    private static View settingRow(Fragment view, int row) {
        // getChildAt gives only a row the list has already laid out, indexed from the first
        // visible row, so it returns null for a row that is not on screen.
        ListView settings = view.getView().findViewById(R.id.settingsList);
        return settings.getChildAt(row);
    }

    /** The warning dialog showing the given text. */
    private Dialog waitForWarning(int textId) {
        String wanted = activity.getString(textId);
        // Polls the latest dialog until it is showing, has an errorText view and that text
        // matches; a latest dialog without errorText is passed over.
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
        // Commands are scanned newest first, so the last one of that name wins when a measurement
        // is started more than once.
        for (int i = commands.size() - 1; i >= 0; i--) {
            JsonObject command = JsonParser.parseString(commands.get(i)).getAsJsonObject();
            if (command.get("command").getAsString().equals(name))
                return command;
        }
        // When no command of that name was sent, the test fails here rather than with a null
        // later.
        throw new AssertionError("no " + name);
    }

    /** The configuration the last StartMeasurement sent. */
    private JsonObject startedConfiguration() {
        return lastCommand("StartMeasurement").getAsJsonObject("data").getAsJsonArray("measurements").get(0).getAsJsonObject();
    }
}
