/*
 * Renders real label bitmaps (native graphics) and checks what reaches the printers. The printed
 * images and commands are read from static lists on the Godex and Printer classes. One test prints
 * to a Godex over Bluetooth. Another prints to a Brother over WiFi, with the test playing
 * Android's network join. A third checks both refusals. checkLabel redraws each expected text line
 * in the same font and looks for it pixel for pixel in the label, then decodes the label's QR code
 * with ZXing.
 */
package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.brother.ptouch.sdk.Printer;
import com.godex.Godex;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RisoTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RpeTestResult;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.Printer.Config;
import com.sydavia.dasl.patanalysis.Tools.EConnectionType;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.text.SimpleDateFormat;
import java.util.EnumMap;
import java.util.Map;

/**
 * Label printing from a device's test list: a Godex MX20 over Bluetooth, a Brother PT-P750W over
 * WiFi, and the refusals when printing is off or no printer is set.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintingTest extends AppTestBase {

    /**
     * The exact text the label's QR code must decode to for the device stored by
     * openRpeRisoTestList, whose name is Drill and short name D1.
     */
    private static final String QR_TEXT = "1#---#D1#CL\\L1\\#Drill#121# #";

    /**
     * The printer lists and the IP property are static, process-wide state. They are cleared after
     * each test so one test's images or address never reach the next.
     */
    @After
    public void clearPrinters() {
        Godex.images.clear();
        Godex.commands.clear();
        Printer.images.clear();
        System.clearProperty("printer.brother.ip");
    }

    @Test
    public void godexOverBluetoothPrintsTheLabel() {
        // The Godex must be bonded before it is named as the default, so the Bluetooth lookup by
        // name can find it.
        bondGodex();
        setDefaultPrinter("MX20-7", EConnectionType.Bluetooth);

        MeasurementPoint device = openRpeRisoTestList();
        printFromTestList();
        // Printing finishes asynchronously, so the test polls until the Godex class has recorded
        // an image.
        waitFor(() -> !Godex.images.isEmpty());
        // The progress dialog is closed before the assertions, so no dialog stays open into the
        // next test.
        closeProgressDialog();

        // Exactly one image: a single print from the test list yields one label.
        assertEquals(1, Godex.images.size());
        checkLabel(Godex.images.get(0), device);
    }

    @Test
    public void brotherOverWifiPrintsTheLabel() {
        // The address is given both as a system property and on the Printer class fields, and the
        // model name is set as well.
        System.setProperty("printer.brother.ip", "127.0.0.1");
        Printer.printerAddress = "127.0.0.1";
        Printer.printerModelName = "Brother PT-P750W";
        setDefaultPrinter("DIRECT-brPT-P750W1234", EConnectionType.WiFi);

        MeasurementPoint device = openRpeRisoTestList();
        printFromTestList();

        // Android's part: the app suggests the printer's network and opens the WiFi picker, and
        // the user joins it there.
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Suggesting the printer's network is the first step the app takes, and the WiFi picker is
        // opened after it.
        waitFor(() -> wifi.getNetworkSuggestions().stream().anyMatch(s -> "DIRECT-brPT-P750W1234".equals(s.getSsid())));
        // Started activities are skipped until the WiFi picker intent appears, so earlier starts
        // do not matter.
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (!WifiManager.ACTION_PICK_WIFI_NETWORK.equals(started.getAction()))
            started = shadowOf(activity).getNextStartedActivity();
        // The connection info reports the printer's SSID with a COMPLETED supplicant state, which
        // stands for the user having joined that network; printing proceeds only after this.
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("DIRECT-brPT-P750W1234");
        shadowOf(joined).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(joined);

        waitFor(() -> !Printer.images.isEmpty());
        closeProgressDialog();

        // One image, checked with the same checkLabel as the Godex test, so both printers must
        // produce the same label content.
        assertEquals(1, Printer.images.size());
        checkLabel(Printer.images.get(0), device);
    }

    /**
     * Printing off is checked first, then an empty default printer. Nothing may be sent in either
     * case.
     */
    @Test
    public void printingOffOrNoPrinterShowsTheMessageAndPrintsNothing() {
        bondGodex();
        setDefaultPrinter("MX20-7", EConnectionType.Bluetooth);
        // With TurnOnPrinting false, the Printer button shows a toast and does no more.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.TurnOnPrinting, false);
        openRpeRisoTestList();
        printFromTestList();
        assertEquals(activity.getString(R.string.turnOnPrintingToast), ShadowToast.getTextOfLatestToast());

        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.TurnOnPrinting, true);
        // An empty printer name with printing on gives an alert dialog instead of a print.
        setDefaultPrinter("", EConnectionType.Bluetooth);
        printFromTestList();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        TextView message = alert.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.dialog_empty_printer_msg), message.getText().toString());

        // idle flushes any pending work, so a late print would show up in the lists before the
        // final check.
        idle();
        assertTrue(Godex.images.isEmpty() && Godex.commands.isEmpty() && Printer.images.isEmpty());
    }

    /** Stores the default printer as the printer settings screen does on a long click. */
    private static void setDefaultPrinter(String name, EConnectionType connection) {
        // Both the name and the interface are stored as strings; the interface is stored as the
        // enum's toString.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultPrinter, name);
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultPrinterInterface, connection.toString());
    }

    /** Opens the test list of a stored session of an RPE and a RISO result; returns the device. */
    private MeasurementPoint openRpeRisoTestList() {
        RpeTestResult rpe = new RpeTestResult();
        rpe.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Good);
        rpe.setVAL_RPE_RPE("0.12");
        RisoTestResult riso = new RisoTestResult();
        riso.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Good);
        riso.setVAL_RISO_RISO(">299");
        return openTestList(rpe, riso);
    }

    /**
     * It prints through the footer like a user, then runs pending work so the click's effects are
     * visible.
     */
    private void printFromTestList() {
        FragmentDeviceTestList testList = screen();
        // The footer holds Back, Printer and Camera in that order.
        LinearLayout footer = testList.getView().findViewById(R.id.footerLayout);
        // Child 1 is the Printer button.
        footer.getChildAt(1).performClick();
        idle();
    }

    private static void closeProgressDialog() {
        // It assumes the latest dialog is the progress AlertDialog; its negative button dismisses
        // it.
        Dialog progress = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) progress).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !progress.isShowing());
    }

    /**
     * The label shows the company and info lines, the meter, the dates, the inspector, the
     * device, the status, the test details from TranslateFields, and a QR code that reads back to
     * the device's label text.
     */
    private void checkLabel(Bitmap label, MeasurementPoint device) {
        // The next-test date is formatted with the app's own date format string, so the expected
        // text matches whatever that format is.
        SimpleDateFormat date = new SimpleDateFormat(activity.getString(R.string.DateFormat));
        // Header lines are centred in the normal configured font size; they include the
        // inspector's name and the device's short name.
        assertShows(label, Config.fontPxSize, font, true, Property.companyDefaultValue, Property.info1Value,
                Property.info2Value, "PAT-86", "05.03.2024", date.format(device.getNextTest()), "Anna Nowak", "Short name: D1");
        // The status line is bold at 36 px and centred.
        assertShows(label, 36, Typeface.create(font, Typeface.BOLD), true, activity.getString(R.string.label_statusGood));
        // The measurement lines use the measurement font size and are drawn from the left edge.
        assertShows(label, Config.fontMeasPxSize, font, false, "RPE=0.12", "RISO>299");

        // The whole label is handed to ZXing. TRY_HARDER is set because the QR code sits among
        // text rather than alone in the image.
        int width = label.getWidth();
        int height = label.getHeight();
        int[] pixels = new int[width * height];
        label.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            assertEquals(QR_TEXT, new MultiFormatReader().decode(image, hints).getText());
        } catch (NotFoundException e) {
            fail("the label holds no readable QR code");
        }
    }

    /**
     * This typeface is shared by checkLabel's calls. The bold one there is derived from it.
     */
    private final Typeface font = Typeface.create("Droid Sans", Typeface.NORMAL);

    /**
     * Each line, drawn black on white in the given size (centred, or from the left edge), appears
     * pixel for pixel somewhere down the label, down to its baseline.
     */
    private static void assertShows(Bitmap label, int size, Typeface typeface, boolean centred, String... lines) {
        // For each line it draws a white bitmap twice the font size high with the baseline at 1.5
        // × size. It finds the top of the ink above the baseline and slides that band down the
        // label looking for an exact match. For example, size 20 gives a 40-row bitmap with the
        // baseline at row 30; if the ink starts at row 16, rows 16–30 are compared with the label
        // at each offset y.
        int width = label.getWidth();
        int[] labelPixels = new int[width * label.getHeight()];
        label.getPixels(labelPixels, 0, width, 0, 0, width, label.getHeight());
        for (String line : lines) {
            Bitmap drawn = Bitmap.createBitmap(width, size * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawn);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setTextAlign(centred ? Paint.Align.CENTER : Paint.Align.LEFT);
            paint.setTextSize(size);
            paint.setTypeface(typeface);
            paint.setColor(Color.BLACK);
            // x is the centre (width / 2) for centred lines or 0 for left-aligned ones, matching
            // the Paint alignment set above.
            canvas.drawText(line, centred ? width / 2 : 0, size * 3 / 2, paint);
            int[] pixels = new int[width * size * 2];
            drawn.getPixels(pixels, 0, width, 0, 0, width, size * 2);
            // From the top of the ink down to the baseline: a rule may cross the descenders.
            int bottom = size * 3 / 2, top = bottom;
            // Only rows above the baseline are scanned. If nothing is drawn, top stays at the
            // baseline and just that one row is compared.
            for (int i = 0; i < bottom * width; i++)
                if (pixels[i] != Color.WHITE)
                    top = Math.min(top, i / width);
            boolean found = false;
            // The loop stops once the band's last row would pass the bottom of the label: y +
            // (bottom − top) must stay below the height.
            for (int y = 0; !found && y + bottom - top < label.getHeight(); y++) {
                found = true;
                // A drawn row r is compared with label row r − top + y. The match is exact, so any
                // difference in font, size or anti-aliasing fails it.
                for (int i = top * width; found && i < (bottom + 1) * width; i++)
                    found = pixels[i] == labelPixels[i + (y - top) * width];
            }
            assertTrue("the label shows " + line, found);
        }
    }
}
