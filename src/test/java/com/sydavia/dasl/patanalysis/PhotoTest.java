/*
 * Tests photos in two flows against the meter that MeterTestBase starts: pictures taken during a
 * visual test and stored with the test, and a picture sent to the meter from the drawer's Add
 * photo screen. installCamera registers an activity for ACTION_IMAGE_CAPTURE so the app has a
 * camera to start. takePicture then answers the app's request by writing a JPEG of one colour to
 * the file behind the URI it handed over and delivering RESULT_OK. Colours are checked at the
 * picture's centre within a tolerance, since JPEG loses some detail. The meter is configured for
 * an RPE measurement before it starts.
 */
package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydavia.dasl.patanalysis.Adapters.ViewPagerAdapter;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.Auto.VisualView;
import com.sydavia.dasl.patanalysis.RemoteMeasurement.SummaryView;
import com.sydavia.dasl.patanalysis.Settings.ImageSettings;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.meter.StandInMeter;

/**
 * Photos: the visual test's pictures kept with the stored test, and a picture sent to the meter
 * over its photo socket. The test plays the camera app's part. Legacy graphics still encode and
 * decode real JPEG and PNG files; the native ones need java.io opened to them to read a file.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PhotoTest extends MeterTestBase {

    @Override
    protected void configure(StandInMeter meter) {
        // The configuration the meter reports once connected: an RPE measurement with its flags,
        // time range and limit.
        meter.configuration("{\"measureType\":\"rpe\",\"flags\":[\"Rpe200mA\"],\"globalFlags\":[],\"time\":5,"
                + "\"timeMIN\":1,\"timeMax\":10,\"upperLimit\":\"0.3 \u03a9\",\"limitRangeMin\":0,\"limitRangeMax\":1}");
    }

    private void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Without this entry the app would find no activity for ACTION_IMAGE_CAPTURE.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The next activity started for a camera picture, or null; other requests are passed over. */
    private ShadowActivity.IntentForResult cameraRequest() {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Starts for other actions are popped and dropped until a capture request turns up; null
        // means the app started no camera.
        while (request != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction()))
            request = shadowOf(activity).getNextStartedActivityForResult();
        return request;
    }

    /**
     * Presses Add and plays the camera app: writes a JPEG to the URI the app handed over and returns
     * RESULT_OK for that request.
     */
    private void takePicture(Fragment screen, int color) throws Exception {
        click(screen, Property.FooterButton.Add);
        ShadowActivity.IntentForResult request = cameraRequest();
        assertNotNull("camera started", request);
        // The app passes the file to write through EXTRA_OUTPUT, a content URI under its own
        // provider.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.sydavia.dasl.patanalysis.provider", output.getAuthority());
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        // the provider's "pictures" root is the app's external Pictures folder
        assertEquals("pictures", output.getPathSegments().get(0));
        // The last path segment names a file in the external Pictures folder, which must already
        // exist before the camera writes to it.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue(file.exists());
        try (OutputStream out = new FileOutputStream(file)) {
            // A solid 800 by 600 picture in the given colour, written as JPEG at quality 90.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A camera takes a moment: no two pictures come back within one second, which the app's
        // per-second picture names rely on.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        // Delivering RESULT_OK for the same request intent lets the app read the file; idle runs
        // what it posts.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** The picture's middle shows the colour taken, within what JPEG keeps. */
    private static void assertColor(int expected, Bitmap picture) {
        // Each channel of the centre pixel must be within 40 of the expected one, enough for
        // JPEG's losses; the failure message is the pixel in hex.
        int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(expected)) < 40
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 40);
    }

    private static Memory page(int index) {
        ViewPager pager = MainActivity.ApplicationContext.actualFragment().getView().findViewById(R.id.viewpager);
        // Unlike a displayed-page check, this only fetches the pager's fragment at the index.
        return (Memory) ((ViewPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** A client ACME with one device PAT1, through the Memory forms; ends on the device list. */
    private void addClientWithDevice() {
        drawer(R.id.nav_memory);
        click(screen(), Property.FooterButton.Add);
        type(screen(), R.id.etShortName, "ACME");
        type(screen(), R.id.etName, "Acme Ltd");
        click(screen(), Property.FooterButton.Save);
        ListView clients = screen().getView().findViewById(R.id.memoryList);
        tap(clients, 0);
        // The first tap selects ACME and the second opens it on its location and device pages.
        tap(clients, 0);
        click(page(1), Property.FooterButton.Add);
        type(screen(), R.id.etShortName, "PAT1");
        type(screen(), R.id.etName, "Drill");
        click(screen(), Property.FooterButton.Save);
    }

    @Test
    public void visualTestPicturesAreKeptWithTheStoredTest() throws Exception {
        // Printing is turned off before the test's summary is saved.
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.TurnOnPrinting, false);
        connect();
        addClientWithDevice();
        installCamera();

        drawer(R.id.nav_manualMeasurement);
        ListView tests = screen().getView().findViewById(R.id.memoryList);
        // Row 0 of the manual measurement list is the visual test, as the VisualView check
        // confirms.
        tap(tests, 0);
        tap(tests, 0);
        assertTrue(screen() instanceof VisualView);
        click(screen(), Property.FooterButton.Camera);
        Fragment photos = screen();
        assertTrue(photos instanceof FragmentAddPhoto);
        ListView list = photos.getView().findViewById(R.id.imageList);

        // Each picture taken adds one row to the photo list.
        takePicture(photos, Color.RED);
        assertEquals(1, list.getCount());
        takePicture(photos, Color.GREEN);
        takePicture(photos, Color.BLUE);
        assertEquals(3, list.getCount());

        // The middle picture, green, is deleted by its name, and neither remaining row may carry
        // that name.
        String green = ((ImageSettings) list.getItemAtPosition(1)).getImageName();
        tap(list, 1);
        click(photos, Property.FooterButton.Delete);
        assertEquals(2, list.getCount());
        for (int i = 0; i < 2; i++)
            assertNotEquals(green, ((ImageSettings) list.getItemAtPosition(i)).getImageName());
        // After the deletion a fourth picture fits, bringing the list back to three.
        takePicture(photos, Color.YELLOW);
        assertEquals(3, list.getCount());

        // a fourth is refused: no camera is started
        click(photos, Property.FooterButton.Add);
        assertNull(cameraRequest());
        // The refusal shows only this toast; the list keeps its three pictures.
        assertEquals("Przekroczono ilo\u015b\u0107 zdj\u0119\u0107!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getCount());

        click(photos, Property.FooterButton.Save);
        assertTrue(screen() instanceof VisualView);
        // From the visual test AllOk leads to the summary, whose Save goes on to Memory to pick
        // the device.
        click(screen(), Property.FooterButton.AllOk);
        assertTrue(screen() instanceof SummaryView);
        click(screen(), Property.FooterButton.Save);

        // the client stays open, so Memory shows its devices
        ListView devices = page(1).getView().findViewById(R.id.memoryList);
        // Selecting the device and pressing Save stores the test with its pictures in the client's
        // file.
        tap(devices, 0);
        click(page(1), Property.FooterButton.Save);

        File file = new File(MainActivity.ApplicationContext.getDataFolder(), "ACME.client");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor pictures = db.rawQuery("SELECT VAL_ImageData1, VAL_ImageData2, VAL_ImageData3 FROM Pictures", null)) {
            // One Pictures row holds all three images in the order kept: red, blue, then yellow,
            // blue having moved up when green was removed.
            assertEquals(1, pictures.getCount());
            assertTrue(pictures.moveToFirst());
            int[] colors = {Color.RED, Color.BLUE, Color.YELLOW};
            for (int i = 0; i < 3; i++) {
                // Each column holds Base64 text that decodes to a bitmap the colour check reads.
                byte[] png = Base64.decode(pictures.getString(i), Base64.DEFAULT);
                assertColor(colors[i], BitmapFactory.decodeByteArray(png, 0, png.length));
            }
        }

        devices = page(1).getView().findViewById(R.id.memoryList);
        tap(devices, 0);
        tap(devices, 0);
        ListView sessions = screen().getView().findViewById(R.id.testsList);
        tap(sessions, 0);
        tap(sessions, 0);
        assertTrue(screen() instanceof FragmentDeviceTestList);
        // Camera on the stored test shows a dialog with one child view per kept picture.
        click(screen(), Property.FooterButton.Camera);
        Dialog images = ShadowDialog.getLatestDialog();
        assertTrue(images.isShowing());
        LinearLayout layout = images.findViewById(R.id.imageLayout);
        assertEquals(3, layout.getChildCount());
    }

    @Test
    public void drawerAddPhotoSendsThePictureToTheMeter() throws Exception {
        installCamera();
        drawer(R.id.nav_add_photo);
        Fragment photos = screen();
        type(photos, R.id.etAddress, "127.0.0.1");
        // Connects to the meter's photo socket at the typed address; the status text reads
        // Connected once the socket is up.
        photos.getView().findViewById(R.id.btnConnect).performClick();
        TextView status = photos.getView().findViewById(R.id.statusText);
        waitFor(() -> activity.getString(R.string.Connected).equals(status.getText().toString()));

        takePicture(photos, Color.RED);
        ImageView preview = photos.getView().findViewById(R.id.imageView);
        assertNotNull(((BitmapDrawable) preview.getDrawable()).getBitmap());
        // Download sends the current picture; waitFor holds until the meter has received a
        // message.
        click(photos, Property.FooterButton.Download);
        waitFor(() -> !meter.photos().isEmpty());

        JsonObject sent = JsonParser.parseString(meter.photos().get(0)).getAsJsonObject();
        assertEquals("addItem", sent.get("type").getAsString());
        // The message is JSON with type addItem, the name photo.png and the image as Base64.
        assertEquals("photo.png", sent.get("name").getAsString());
        byte[] png = Base64.decode(sent.get("image").getAsString(), Base64.DEFAULT);
        // The first bytes match the start of the PNG signature, so the picture is sent as PNG and
        // not as the JPEG the camera wrote.
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        Bitmap received = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The 800 by 600 picture taken arrives as 600 by 400, so the app resizes it before
        // sending.
        assertEquals(600, received.getWidth());
        assertEquals(400, received.getHeight());
        assertColor(Color.RED, received);
    }

    @Test
    public void drawerAddPhotoRefusesABadAddressAndSendsNothingAfterACancelledCamera() {
        installCamera();
        drawer(R.id.nav_add_photo);
        Fragment photos = screen();
        TextView status = photos.getView().findViewById(R.id.statusText);
        // 300 is beyond 255, the largest octet value, so the address is refused with a toast and
        // the status stays disconnected.
        type(photos, R.id.etAddress, "127.0.0.300");
        photos.getView().findViewById(R.id.btnConnect).performClick();
        idle();
        assertEquals(activity.getString(R.string.uncorrectMeterAddressIP), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.Disconected), status.getText().toString());

        click(photos, Property.FooterButton.Add);
        ShadowActivity.IntentForResult request = cameraRequest();
        // The camera is cancelled, so there is no picture to send.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        click(photos, Property.FooterButton.Download);
        // Download without a picture asks for a photo and sends nothing to the meter.
        assertEquals(activity.getString(R.string.take_a_photo), ShadowToast.getTextOfLatestToast());
        assertTrue(meter.photos().isEmpty());
    }
}
