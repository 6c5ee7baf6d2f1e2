/*
 * Tests the QR scan path from the navigation drawer to the device screen. label produces the text
 * by drawing a QR code with the app's PrintQR and decoding it with ZXing, so it is exactly what a
 * printed label carries. scan finds the capture activity the drawer started and returns that text
 * to MainActivity as a scan result. The tests check that a stored device opens, that an unknown
 * one is created under the same parent after Yes, that national letters survive, and that other
 * text shows the value error.
 */
package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.IDataAccess;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TreeNode;
import com.sydavia.dasl.patanalysis.Printer.PrintQR;
import com.sydavia.dasl.patanalysis.Printer.QRDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class QrTest extends AppTestBase {

    /** The text a scanner reads off the QR code PrintQR draws on the label of this device. */
    private static String label(String path, String name, String shortName) throws Exception {
        // The interval and class are fixed, so labels differ only in path, name and short name.
        QRDetails details = new QRDetails();
        details.setLocalization(path);
        details.setName(name);
        details.setShortName(shortName);
        details.setTestInterval("24");
        details.setDeviceClass("2");
        // 300 px, black on white. PURE_BARCODE is used below because the bitmap holds nothing but
        // the code.
        Bitmap qr = new PrintQR().generateQRCode(details, 300, Color.BLACK, Color.WHITE);
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new QRCodeReader().decode(image, Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** Picks QR in the drawer and returns the text to MainActivity as the capture screen does. */
    private void scan(String text) {
        drawer(R.id.nav_qr_code);
        Intent capture;
        // Earlier started activities, or ones without a component, are skipped until the capture
        // screen's intent is found.
        do {
            capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (capture.getComponent() == null
                || !CaptureQrActivity.class.getName().equals(capture.getComponent().getClassName()));
        // The result carries the text under SCAN_RESULT and the format QR_CODE, both with
        // RESULT_OK.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
    }

    private static AlertDialog dialog(int messageId) {
        // It asserts that the latest dialog is showing with the given message, and returns it so
        // the caller can press a button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(dialog.getContext().getString(messageId), message.getText().toString());
        return dialog;
    }

    private String shownDevice() {
        // It fails unless the device details screen is current, then reads the short name it
        // shows.
        assertTrue(screen() instanceof FragmentDeviceDetails);
        return ((TextView) activity.findViewById(R.id.shortNameValue)).getText().toString();
    }

    @Test
    public void labelOpensStoredDeviceAndOnYesCreatesOneNotStored() throws Exception {
        IDataAccess data = MainActivity.ApplicationContext.getDataAccess();
        // The parent of the stored device D1 is kept, to check later that the created device lands
        // in the same place.
        int hall = storeDevice().getParentId();
        // The same path goes into all three labels, so each unknown device is looked up under D1's
        // location.
        String path = data.getPath();
        data.closeClient();

        scan(label(path, "Drill", "D1"));
        assertEquals("D1", shownDevice());

        // The test returns to the memory screen before each scan, so each scan starts from the
        // same screen.
        drawer(R.id.nav_memory);
        scan(label(path, "Saw", "D2"));
        // Yes on the not-found dialog creates the device and opens its details.
        dialog(R.string.QRCode_not_foundDevice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("D2", shownDevice());
        boolean stored = false;
        // It checks every device node. D2 must exist with the name Saw and the same parent as D1.
        for (TreeNode device : MainActivity.ApplicationContext.getDataAccess().getNodes(DataBaseFields.NodeType.Device))
            stored |= device.getShortName().equals("D2") && device.getName().equals("Saw") && device.getParentId() == hall;
        assertTrue(stored);

        // National letters in the label come back as written.
        drawer(R.id.nav_memory);
        scan(label(path, "Pi\u0142a", "D\u0142"));
        dialog(R.string.QRCode_not_foundDevice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("D\u0142", shownDevice());
    }

    @Test
    public void textThatIsNoLabelShowsTheError() {
        // Neither a URL nor text with four #-separated fields is accepted as a label; both give
        // the same error dialog.
        scan("https://example.org/not-a-label");
        dialog(R.string.QRCode_Value_Error);
        scan("a#b#c#d");
        dialog(R.string.QRCode_Value_Error);
    }
}
