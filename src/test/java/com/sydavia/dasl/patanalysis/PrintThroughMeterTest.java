/*
 * Drives the print dialog of a device's test list while the app is connected to the StandInMeter,
 * and checks what the meter receives. configure seeds the meter's printing settings. The test then
 * connects, stores a session of RPE, RCD, PRCD and IEC results and opens the dialog from the
 * list's footer. It checks that the print buttons stay disabled until the meter reports a printer.
 * Each button press then sends JSON labels that the meter records in order, and detail picks one
 * test type's result out of a label.
 */
package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.IecTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RcdIecTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RcdTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RpeTestResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.meter.StandInMeter;

/**
 * Printing through the meter: from a device's test list, with the meter connected and its search
 * setting on, the print dialog asks the meter for its printer and sends the labels to port 3004.
 */
public class PrintThroughMeterTest extends MeterTestBase {

    /**
     * Gives the meter printing settings but no printer, so the dialog first finds none.
     */
    @Override
    protected void configure(StandInMeter meter) {
        // The printing settings kept in the meter's own database (no printer attached yet).
        meter.settings("{\"main_Printer_Logo\":\"0\",\"main_SupplierLogo\":\"\",\"main_shortQrCode\":\"1\","
                + "\"main_Printer_LeftLine\":\"12\",\"main_Printer_RightLine\":\"24\",\"main_Printer_LeftRightLine\":\"36\"}");
    }

    /**
     * Four labels are expected: Standard sends one, +IEC sends two (device and supply lead) and
     * RCD sends one. That makes 1 + 2 + 1 = 4, recorded at indices 0, 1–2 and 3 in click order.
     */
    @Test
    public void standardIecAndRcdLabelsGoToTheMeterOnlyWithAPrinterAttached() throws Exception {
        // connect() turns on the meter type setting (SerchMeterType, the Meters settings switch):
        // with the header Connected it sends the test list's printing through the meter.
        connect();
        // This must run after connect(), so the test list opens with the header already Connected.
        openRpeRcdPrcdIecTestList();
        // The footer holds Back, Printer and Camera in that order.
        LinearLayout footer = ((FragmentDeviceTestList) screen()).getView().findViewById(R.id.footerLayout);
        // Child 1 is the Printer button. Its click opens the print dialog whose views are read
        // below.
        footer.getChildAt(1).performClick();
        // idle lets the click's work finish, so getLatestDialog returns the print dialog and not
        // an older one.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView printerLabel = dialog.findViewById(R.id.availPrinterLabel);
        Button standard = dialog.findViewById(R.id.btnStandardPrint);
        Button iec = dialog.findViewById(R.id.btnIECPrint);
        Button rcd = dialog.findViewById(R.id.btnRCDPrint);

        // The dialog learns about the printer from the meter asynchronously, so the test polls for
        // the no-printer text. At that point all three buttons must be disabled.
        waitFor(() -> "Brak drukarki!".contentEquals(printerLabel.getText()));
        assertFalse(standard.isEnabled() || iec.isEnabled() || rcd.isEnabled());

        // Attaching a printer on the meter side is what enables the buttons, again only after the
        // dialog has asked the meter.
        meter.printer("Godex");
        waitFor(standard::isEnabled);
        assertTrue(iec.isEnabled() && rcd.isEnabled());

        // +IEC sends the device's label, then the supply lead's.
        standard.performClick();
        iec.performClick();
        // The three clicks queue four labels in order without waiting between them; the wait below
        // covers all of them.
        rcd.performClick();
        // Waiting for exactly 4 labels also catches a fifth one only if it arrives before the
        // check.
        waitFor(() -> meter.labels().size() == 4);
        List<String> labels = meter.labels();
        // Index 1 is the device's own +IEC label and is not inspected; only the Standard label
        // (0), the supply lead (2) and the RCD label (3) are parsed.
        JSONObject first = new JSONObject(labels.get(0));
        JSONObject supplyLead = new JSONObject(labels.get(2));
        JSONObject rcdLabel = new JSONObject(labels.get(3));

        assertEquals("StandardNormal", first.getString("type"));
        assertEquals("Drill", first.getString("deviceName"));
        // The deviceID is the app's label ID prefix followed by the device's short name D1.
        assertEquals(activity.getString(R.string.labels_AppID) + "D1", first.getString("deviceID"));
        // The printer model is the name the meter reported above, and the meter field carries its
        // model and serial.
        assertEquals("Godex", first.getString("printerModel"));
        assertEquals("PAT-86 (SN1)", first.getString("meter"));
        assertEquals("Left", first.getString("lineType"));
        assertEquals("Short", first.getString("qrCodeType"));
        // The RPE value 0.12 stored in the session comes back as the rpe entry of the ValueRPE
        // detail.
        assertEquals("0.12", detail(first, "ValueRPE").getString("rpe"));

        assertEquals("Drill_IEC", supplyLead.getString("deviceName"));
        // The supply lead's label uses the device name with an _IEC suffix, and the short name D2
        // behind the supply lead prefix.
        assertEquals(activity.getString(R.string.label_SupplyLead) + "D2", supplyLead.getString("deviceID"));

        assertEquals("RCDNormal", rcdLabel.getString("type"));
        assertEquals(activity.getString(R.string.labels_RCDTestStatus) + activity.getString(R.string.label_TestPASS), rcdLabel.getString("rcdResult"));
        // The trip time and current come from the last RCD result, the PRCD one.
        assertEquals(activity.getString(R.string.label_Triptime) + "25", rcdLabel.getString("tripTime"));
        assertEquals(activity.getString(R.string.label_TripCurrent) + "15", rcdLabel.getString("tripCurrent"));
        // Each value of the stored RCD result appears here, e.g. IaSinPositive 18 as ia+ and
        // taSinPositive05x 301 as ta05+. The comparison is on toString, so key order is part of
        // the check.
        assertEquals("{\"evaluate\":\"positive\",\"ia+\":\"18\",\"ia-\":\"19\",\"ta05+\":\"301\",\"ta05-\":\"302\","
                + "\"ta1+\":\"21\",\"ta1-\":\"22\",\"ta2+\":\"11\",\"ta2-\":\"12\",\"ta5+\":\"6\",\"ta5-\":\"7\"}",
                detail(rcdLabel, "ValueRCD").toString());
        // The PRCD result supplies this detail: ia+ 15 and ta1+ 25. These are the same 15 and 25
        // that appear above as trip current and trip time.
        assertEquals("{\"evaluate\":\"positive\",\"ia+\":\"15\",\"ia-\":\"16\",\"ta05+\":\"401\",\"ta05-\":\"402\","
                + "\"ta1+\":\"25\",\"ta1-\":\"26\",\"ta2+\":\"13\",\"ta2-\":\"14\",\"ta5+\":\"8\",\"ta5-\":\"9\"}",
                detail(rcdLabel, "ValueRCDIEC").toString());
    }

    /** The result a label's details give for one test type. */
    private static JSONObject detail(JSONObject label, String type) throws Exception {
        // Linear search: it returns the first test result of the first detail entry whose type
        // matches.
        JSONArray details = label.getJSONArray("details");
        for (int i = 0; i < details.length(); i++)
            if (details.getJSONObject(i).getString("type").equals(type))
                return details.getJSONObject(i).getJSONArray("testList").getJSONObject(0);
        // It fails the test with a message instead of returning null, so a missing type is
        // reported directly.
        throw new AssertionError("the label's details hold no " + type);
    }

    /** Opens the test list of a stored session of RPE, RCD, PRCD and IEC results. */
    private void openRpeRcdPrcdIecTestList() {
        // The four results are passed to openTestList in the order RPE, RCD, PRCD, IEC. The PRCD
        // result is therefore the last RCD-kind result, which the trip time and current come from.
        RpeTestResult rpe = new RpeTestResult();
        rpe.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Good);
        rpe.setVAL_RPE_RPE("0.12");
        RcdTestResult rcd = new RcdTestResult();
        rcd.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Good);
        rcd.setVAL_RCD_IaSinPositive("18");
        rcd.setVAL_RCD_IaSinNegative("19");
        rcd.setVAL_RCD_taSinPositive05x("301");
        rcd.setVAL_RCD_taSinNegative05x("302");
        rcd.setVAL_RCD_taSinPositive1x("21");
        rcd.setVAL_RCD_taSinNegative1x("22");
        rcd.setVAL_RCD_taSinPositive2x("11");
        rcd.setVAL_RCD_taSinNegative2x("12");
        rcd.setVAL_RCD_taSinPositive5x("6");
        rcd.setVAL_RCD_taSinNegative5x("7");
        // The rated current Idn (30 here, 10 for the PRCD) is set but is not among the values
        // expected in the label details.
        rcd.setVAL_RCD_Idn("30");
        RcdIecTestResult prcd = new RcdIecTestResult();
        prcd.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Good);
        prcd.setVAL_RCD_IaSinPositive("15");
        prcd.setVAL_RCD_IaSinNegative("16");
        prcd.setVAL_RCD_taSinPositive05x("401");
        prcd.setVAL_RCD_taSinNegative05x("402");
        prcd.setVAL_RCD_taSinPositive1x("25");
        prcd.setVAL_RCD_taSinNegative1x("26");
        prcd.setVAL_RCD_taSinPositive2x("13");
        prcd.setVAL_RCD_taSinNegative2x("14");
        prcd.setVAL_RCD_taSinPositive5x("8");
        prcd.setVAL_RCD_taSinNegative5x("9");
        prcd.setVAL_RCD_Idn("10");
        IecTestResult iec = new IecTestResult();
        iec.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Good);
        iec.setVAL_Status(DataBaseFields.IECStatus.L_N_OK);
        openTestList(rpe, rcd, prcd, iec);
    }

}
