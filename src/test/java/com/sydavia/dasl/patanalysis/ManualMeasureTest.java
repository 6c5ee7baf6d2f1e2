/*
 * Runs single manual RPE, RISO and IPE measurements against a scripted meter, and also covers the
 * hazard warning, limit entry checks, measure settings and autozeroing. The meter gets sixteen
 * configuration entries, built by rpe and riso for each current or voltage with each method, or
 * written out in full for the rest, plus one reading per quantity. measureAndSave is the common
 * path: connect, open the test's screen, type a limit into row 2's dialog, start, check the sent
 * StartMeasurement and the shown value, then save to a stored device and return the test list
 * text. starts() filters the meter's received commands so each check sees only measurement starts.
 */
package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xMasureType;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Manual.RemoteMeasureViewBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.meter.StandInMeter;

/**
 * Manual measurements on the stand-in PAT-8x: drawer Manual measurement, a test's screen with its
 * settings, Start, the meter's reading and verdict, the summary, and saving to a device.
 */
public class ManualMeasureTest extends MeterTestBase {

    /** The meter's configuration; the autozero entry is the 16th, where Autozeroing takes it. */
    private static final String[] CONFIGURATION = {
            rpe("Rpe200mA", "RpeProbe"), rpe("Rpe10A", "RpeProbe"), rpe("Rpe25A", "RpeProbe"),
            rpe("Rpe200mA", "RpeIEC"), rpe("Rpe10A", "RpeIEC"), rpe("Rpe25A", "RpeIEC"),
            riso("Riso500V", "RisoLNPE"), riso("Riso250V", "RisoLNPE"), riso("Riso500V", "RisoProbeProbe"),
            riso("Riso250V", "RisoProbeProbe"), riso("Riso500V", "RisoIEC"), riso("Riso250V", "RisoIEC"),
            "{\"measureType\":\"ipe\",\"flags\":[\"None\"],\"globalFlags\":[\"None\"],\"time\":\"5\",\"timeMIN\":\"1\","
                    + "\"timeMax\":\"60\",\"upperLimit\":\"3.50 mA\",\"limitRangeMin\":\"0.01 mA\",\"limitRangeMax\":\"19.99 mA\"}",
            "{\"measureType\":\"isub\",\"flags\":[\"None\"],\"globalFlags\":[\"None\"],\"time\":\"5\",\"timeMIN\":\"1\","
                    + "\"timeMax\":\"60\",\"upperLimit\":\"3.50 mA\",\"limitRangeMin\":\"0.01 mA\",\"limitRangeMax\":\"19.99 mA\"}",
            "{\"measureType\":\"rln\",\"flags\":[\"None\"],\"globalFlags\":[\"None\"],\"time\":\"1\"}",
            "{\"measureType\":\"rpeAutoZero\",\"flags\":[\"Rpe200mA\"],\"globalFlags\":[\"None\"],\"time\":\"1\"}",
    };

    /**
     * Every RPE entry shares a 5 s time within 1–60 s, an upper limit of 0.30 Ω in a range of
     * 0.01–19.99 Ω, and TimeInf as its global flag; only the current and method flags differ.
     */
    private static String rpe(String current, String method) {
        return "{\"measureType\":\"rpe\",\"flags\":[\"" + current + "\",\"" + method + "\"],\"globalFlags\":[\"TimeInf\"],"
                + "\"time\":\"5\",\"timeMIN\":\"1\",\"timeMax\":\"60\",\"upperLimit\":\"0.30 \u03a9\","
                + "\"limitRangeMin\":\"0.01 \u03a9\",\"limitRangeMax\":\"19.99 \u03a9\"}";
    }

    /**
     * RISO entries use a lower limit of 1.0 MΩ within 0.10–10.0 MΩ and carry None as their only
     * global flag.
     */
    private static String riso(String voltage, String method) {
        return "{\"measureType\":\"riso\",\"flags\":[\"" + voltage + "\",\"" + method + "\"],\"globalFlags\":[\"None\"],"
                + "\"time\":\"5\",\"timeMIN\":\"1\",\"timeMax\":\"60\",\"lowerLimit\":\"1.0 M\u03a9\","
                + "\"limitRangeMin\":\"0.10 M\u03a9\",\"limitRangeMax\":\"10.0 M\u03a9\"}";
    }

    @Override
    protected void configure(StandInMeter meter) {
        for (String entry : CONFIGURATION) meter.configuration(entry);
        // One step at 50.0 Hz; ipe and ipeS give 0.25 and 0.24 mA, and the IPE test's screen shows
        // the ipe value.
        meter.steps(1).frequency("50.0 Hz")
                .reading("rpe", "0.12 \u03a9").reading("riso", "520 M\u03a9")
                .reading("ipe", "0.25 mA").reading("ipeS", "0.24 mA").reading("frequency", "50.0 Hz");
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The view of a settings row of the screen, as its list shows it. */
    private static View settingsRow(Fragment screen, int position) {
        ListView settings = screen.getView().findViewById(R.id.settingsList);
        // A null convertView makes the adapter build a fresh row for that position, so a row can
        // be reached and clicked even when the list has not laid it out.
        return settings.getAdapter().getView(position, null, settings);
    }

    /** Types a limit into the limit row's dialog (row 2 on these screens) and accepts; returns the dialog. */
    private static Dialog enterLimit(Fragment screen, String limit) {
        // Clicking the limit row opens its dialog, which is then the latest dialog.
        settingsRow(screen, 2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.limitLineEdit)).setText(limit);
        dialog.findViewById(R.id.buttonAccept).performClick();
        // The dialog is returned whether or not accept closed it, so a caller can check that a
        // refused limit left it open.
        idle();
        return dialog;
    }

    /** The StartMeasurement commands the meter received. */
    private List<String> starts() {
        // A new list is built on each call, so a wait on starts().size() sees commands that arrive
        // later.
        return meter.commands().stream().filter(c -> c.contains("\"StartMeasurement\"")).toList();
    }

    /**
     * Sets the limit, starts, checks what the meter was sent and what the screen shows of its
     * reading, goes on to the summary and saves the test to the device; returns what the device's
     * test list shows.
     */
    private String measureAndSave(EPAT8xMasureType type, String limit, String sentLimit, String shown) {
        connect();
        RemoteMeasureViewBase view = openManualTest(type);
        enterLimit(view, limit);
        click(view, Property.FooterButton.Start);
        waitFor(() -> starts().size() == 1);
        // The type's string form is matched against measureType, so rpe must appear as "rpe" in
        // the JSON sent.
        assertTrue(starts().get(0), starts().get(0).contains("\"measureType\":\"" + type + "\""));
        assertTrue(starts().get(0), starts().get(0).contains(sentLimit));

        TextView evaluate = view.getView().findViewById(R.id.evaluate);
        // Waiting for the evaluate view to show means the result has come in before the main value
        // is read.
        waitFor(() -> evaluate.getVisibility() == View.VISIBLE);
        assertEquals(shown, text(view.getView(), R.id.mainValue));
        assertEquals(activity.getString(R.string.positiveEvaluate), evaluate.getText().toString());

        return saveToStoredDevice(view, Property.FooterButton.Next, true);
    }

    // ---- tests -----------------------------------------------------------------------------------

    @Test
    public void rpeMeasuredShownAndSaved() {
        // The typed 0.5 goes out with the unit added, as "0.5 Ω", and comes back in the stored RPE
        // LIMIT line.
        String stored = measureAndSave(EPAT8xMasureType.rpe, "0.5", "\"upperLimit\":\"0.5 \u03a9\"", "RPE = 0.12 \u03a9");
        assertTrue(stored, stored.contains("RPE = 0.12 \u03a9\nRPE LIMIT = 0.5 \u03a9\n"));
        // The test current comes back with the measurement's flags.
        assertTrue(stored, stored.contains("RPE IN = 200 mA"));
        // Measure settings never opened: their defaults (50 Hz, 230 V) go with the measurement.
        assertEquals("[\"TimeInf\",\"Mains230V\"]", JsonParser.parseString(starts().get(0)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("measurements").get(0).getAsJsonObject().get("globalFlags").toString());
    }

    @Test
    public void risoMeasuredShownAndSaved() {
        // The typed 2 is sent as 2.0 MΩ, with one decimal added, while RPE's 0.5 kept its form.
        String stored = measureAndSave(EPAT8xMasureType.riso, "2", "\"lowerLimit\":\"2.0 M\u03a9\"", "RISO = 520 M\u03a9");
        assertTrue(stored, stored.contains("RISO = 520 M\u03a9\nRISO LIMIT = 2.0 M\u03a9\n"));
    }

    @Test
    public void ipeMeasuredShownAndSaved() {
        // IPE's limit of 1.5 goes out as 1.5 mA; the check on the stored text covers only the
        // measured line.
        String stored = measureAndSave(EPAT8xMasureType.ipe, "1.5", "\"upperLimit\":\"1.5 mA\"", "IPE = 0.25 mA");
        assertTrue(stored, stored.contains("IPE = 0.25 mA\n"));
    }

    @Test
    public void hazardWarningAcceptedIsAnsweredWithAcceptHazard() {
        connect();
        RemoteMeasureViewBase view = openManualTest(EPAT8xMasureType.riso);
        // With Hazard set on the meter, Start raises a warning dialog; the wait holds until that
        // dialog has its errorText view.
        meter.meterState("Hazard");
        click(view, Property.FooterButton.Start);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.errorText) != null);
        Dialog warning = ShadowDialog.getLatestDialog();
        // The text is read through the dialog's content view and must be the high-voltage warning
        // string.
        assertEquals(activity.getString(R.string.voltageWorning), text(warning.findViewById(android.R.id.content), R.id.errorText));
        warning.findViewById(R.id.buttonAccept).performClick();
        waitFor(() -> meter.commands().stream().anyMatch(c -> c.contains("\"AcceptHazard\"")));
        // Accept both answers the meter with AcceptHazard and closes the warning.
        assertFalse(warning.isShowing());
    }

    @Test
    public void limitOutsideTheRangeIsRefused() {
        connect();
        RemoteMeasureViewBase view = openManualTest(EPAT8xMasureType.rpe);
        // 25 lies above the 19.99 Ω range maximum, so accept is refused with the too-high toast
        // and the dialog stays open.
        Dialog dialog = enterLimit(view, "25");
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.limitToHigh), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.limitLineEdit)).setText("0");
        // 0 is below the 0.01 Ω minimum, which gives the too-low toast instead.
        dialog.findViewById(R.id.buttonAccept).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.limitToLow), ShadowToast.getTextOfLatestToast());
        // A cleared field is no limit yet: the dialog stays open.
        ((EditText) dialog.findViewById(R.id.limitLineEdit)).setText("");
        dialog.findViewById(R.id.buttonAccept).performClick();
        assertTrue(dialog.isShowing());
        // Cancel after the refusals leaves the row at the configured 0.30 Ω, with none of 25, 0 or
        // an empty field taken.
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertEquals("0.30 \u03a9", text(settingsRow(view, 2), R.id.settingsValue));
    }

    @Test
    public void measureSettingsSavedOnLeavingGoWithTheNextMeasurement() {
        connect();
        // The changes are made on the measure settings screen and stored only on leaving it, which
        // opening the manual test does.
        drawer(R.id.nav_measureSettings);
        View settings = screen().getView();
        ((CheckBox) settings.findViewById(R.id.highVoltage)).setChecked(false);
        ((EditText) settings.findViewById(R.id.delay)).setText("3");
        ((RadioButton) settings.findViewById(R.id.radioBtn60Hz)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.radioBtn240V)).setChecked(true);

        RemoteMeasureViewBase view = openManualTest(EPAT8xMasureType.riso);
        click(view, Property.FooterButton.Start);
        waitFor(() -> starts().size() == 1);
        JsonObject start = JsonParser.parseString(starts().get(0)).getAsJsonObject().getAsJsonObject("data");
        // Unchecking highVoltage turns off the high-voltage warning flag, and the typed 3 arrives
        // as delayedStartMeasurement 3.
        assertFalse(start.get("warningAboutHighVoltage").getAsBoolean());
        assertEquals(3, start.get("delayedStartMeasurement").getAsInt());
        // 60 Hz and 240 V become Freq60H and Mains240V, and the riso entry's None flag is not
        // sent; with defaults in the RPE test, 50 Hz adds no flag and only Mains230V joins
        // TimeInf.
        assertEquals("[\"Freq60H\",\"Mains240V\"]",
                start.getAsJsonArray("measurements").get(0).getAsJsonObject().get("globalFlags").toString());
    }

    @Test
    public void autozeroingCompensateShowsTheMetersValues() {
        // The meterSettings values are what the meter reports as held, and the readings are what a
        // compensation run measures.
        meter.meterSettings("{\"autozero200mA\":\"0.05 \u03a9\",\"autozero25A\":\"0.04 \u03a9\"}")
                .reading("rpe200mAAutoZero", "0.07 \u03a9").reading("rpe25AAutoZero", "0.06 \u03a9");
        connect();
        drawer(R.id.nav_measureSettings);
        screen().getView().findViewById(R.id.autozeroingBtn).performClick();
        idle();
        View zeroing = screen().getView();
        // On opening, the screen shows the values the meter holds.
        waitFor(() -> text(zeroing, R.id.result200mA).equals("0.05 \u03a9"));
        assertEquals("0.04 \u03a9", text(zeroing, R.id.result25A));

        zeroing.findViewById(R.id.compensationBtn).performClick();
        waitFor(() -> starts().size() == 1);
        // Compensation starts the rpeAutoZero entry, the 16th configuration entry.
        assertTrue(starts().get(0), starts().get(0).contains("\"measureType\":\"rpeAutoZero\""));
        waitFor(() -> text(zeroing, R.id.result200mA).equals("0.07 \u03a9"));
        // Only 200 mA and 25 A readings are served, and the 10 A row is expected to show 0.06 Ω,
        // the same as 25 A.
        assertEquals("0.06 \u03a9", text(zeroing, R.id.result10A));
        assertEquals("0.06 \u03a9", text(zeroing, R.id.result25A));
    }
}
