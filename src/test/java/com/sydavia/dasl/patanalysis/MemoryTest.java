/*
 * Drives the Memory screens as a user would: a client is added through its form, opened, and then
 * its locations and devices are added, edited, opened and deleted, with each change checked in the
 * lists shown. Client data lands in a SQLite file named after the short name in the data folder,
 * which the tests open read-only to check its tables, or list to count the files. The helpers
 * screen, type, click and tap come from AppTestBase, and screen() is read again after each step
 * because Save, Open and Back replace the fragment shown. Deletions go through a confirmation
 * dialog that confirm() accepts. Sessions are stored straight through DataAccess so the device
 * details and result screens have data to list.
 */
package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sydavia.dasl.patanalysis.Adapters.ViewPagerAdapter;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RisoTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.RpeTestResult;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.TestResult;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TreeNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;

/**
 * Clients, locations and devices through the Memory screens, on real .client files in the data
 * folder.
 */
public class MemoryTest extends AppTestBase {

    private String dataFolder() {
        return MainActivity.ApplicationContext.getDataFolder();
    }

    private static ListView list(Fragment screen) {
        // Client, location, device and result screens all use this same memoryList id in these
        // tests, so one helper serves each of them.
        return screen.getView().findViewById(R.id.memoryList);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String shortNameAt(ListView list, int position) {
        // The list items are TreeNode objects; rows are compared by short name.
        return ((TreeNode) list.getItemAtPosition(position)).getShortName();
    }

    /** Adds a client through FragmentClients' Add form and opens it, landing on FragmentMemory. */
    private void openNewClient(String shortName) {
        drawer(R.id.nav_memory);
        click(screen(), Property.FooterButton.Add);
        type(screen(), R.id.etShortName, shortName);
        type(screen(), R.id.etName, shortName + " Ltd");
        click(screen(), Property.FooterButton.Save);
        // The new client is the only row, so position 0 is tapped to select it; Open then replaces
        // the list with FragmentMemory, whose pager holds locations and devices.
        ListView clients = list(screen());
        tap(clients, 0);
        click(screen(), Property.FooterButton.Open);
        assertTrue(screen() instanceof FragmentMemory);
    }

    /** A page of FragmentMemory's ViewPager: 0 locations, 1 devices. */
    private static Memory page(int index) {
        ViewPager pager = MainActivity.ApplicationContext.actualFragment().getView().findViewById(R.id.viewpager);
        Memory page = (Memory) ((ViewPagerAdapter) pager.getAdapter()).getItem(index);
        // getItem alone does not prove the page is on screen; requiring its view to be a direct
        // child of the pager makes the test act on a shown page.
        assertTrue("page shown in the pager", page.getView() != null && page.getView().getParent() == pager);
        return page;
    }

    @Test
    public void clientsAddEditMailAndDelete() throws Exception {
        drawer(R.id.nav_memory);
        FragmentClients clients = screen();
        click(clients, Property.FooterButton.Add);

        Fragment form = screen();
        assertTrue(form instanceof FragmentAddClients);
        type(form, R.id.etShortName, "ACME");
        type(form, R.id.etName, "Acme Ltd");
        type(form, R.id.etCity, "Leeds");
        click(form, Property.FooterButton.Save);

        // Saving a client creates a file named from its short name plus .client in the data
        // folder.
        File file = new File(dataFolder(), "ACME.client");
        assertTrue(file.exists());
        // The file opens as a SQLite database; apart from Android's android_metadata its tables
        // must be exactly these four, and the FileVersion key in Config must read 14.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name != 'android_metadata' ORDER BY name", null);
             Cursor version = db.rawQuery("SELECT CON_Value FROM Config WHERE CON_Key = 'FileVersion'", null)) {
            StringBuilder names = new StringBuilder();
            while (tables.moveToNext()) names.append(tables.getString(0)).append(' ');
            // Every name is followed by a space, hence the trailing space in the expected string.
            assertEquals("Config Pictures Tests Tree ", names.toString());
            assertTrue(version.moveToFirst());
            assertEquals("14", version.getString(0));
        }

        clients = screen();
        ListView list = list(clients);
        assertEquals(1, list.getCount());
        assertEquals("ACME", shortNameAt(list, 0));

        // The tap selects the row, which Edit needs; the edit form is filled from the stored
        // client, as the city shows.
        tap(list, 0);
        click(clients, Property.FooterButton.Edit);
        form = screen();
        assertTrue(form instanceof FragmentEditClients);
        assertEquals("Leeds", ((TextView) form.getView().findViewById(R.id.etCity)).getText().toString());
        type(form, R.id.etName, "Acme Group");
        click(form, Property.FooterButton.Save);

        clients = screen();
        list = list(clients);
        assertEquals(1, list.getCount());
        assertEquals("Acme Group", ((TreeNode) list.getItemAtPosition(0)).getName());

        // Mail needs a selected client; it starts a chooser around an ACTION_SEND intent whose
        // stream is a content URI under the app's provider authority.
        tap(list, 0);
        click(clients, Property.FooterButton.Mail);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.sydavia.dasl.patanalysis.provider", uri.getAuthority());
        // The app's FileProvider resolves the URI back to the client's file.
        try (Cursor shared = activity.getContentResolver().query(uri, null, null, null, null)) {
            // The provider's display name and size must match the file on disk, so the shared URI
            // points at this client's file and not at a copy of another size.
            assertTrue(shared.moveToFirst());
            assertEquals("ACME.client", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }

        // Delete acts on the client still selected and asks first; only after confirm is the file
        // gone and the list empty.
        click(clients, Property.FooterButton.Delete);
        confirm();
        assertFalse(file.exists());
        assertEquals(0, list(screen()).getCount());
    }

    @Test
    public void locationsAddEditOpenBackAndDelete() {
        openNewClient("ACME");
        // The title is the path of the open node, each level followed by a backslash, written
        // doubled in the Java literal.
        assertEquals("ACME\\", activity.getTitle().toString());
        // Page 1 of the pager is the device list, a FragmentMeasurement.
        assertTrue(page(1) instanceof FragmentMeasurement);

        click(page(0), Property.FooterButton.Add);
        assertTrue(screen() instanceof FragmentAddLocation);
        type(screen(), R.id.etShortName, "Hall");
        type(screen(), R.id.etName, "Main hall");
        click(screen(), Property.FooterButton.Save);

        ListView locations = list(page(0));
        assertEquals(1, locations.getCount());
        assertEquals("Hall", shortNameAt(locations, 0));

        tap(locations, 0);
        click(page(0), Property.FooterButton.Edit);
        assertTrue(screen() instanceof FragmentEditLocation);
        assertEquals("Main hall", ((TextView) screen().getView().findViewById(R.id.etName)).getText().toString());
        type(screen(), R.id.etName, "East hall");
        click(screen(), Property.FooterButton.Save);
        locations = list(page(0));
        assertEquals("East hall", ((TreeNode) locations.getItemAtPosition(0)).getName());

        // a second tap on the selected location opens it, one level down
        tap(locations, 0);
        tap(locations, 0);
        // Opening Hall adds it to the title path and shows its own list of sub-locations, empty
        // here.
        assertEquals("ACME\\Hall\\", activity.getTitle().toString());
        assertEquals(0, list(page(0)).getCount());

        // Back climbs one level, so the client's location list with Hall shows again.
        click(page(0), Property.FooterButton.Back);
        assertEquals("ACME\\", activity.getTitle().toString());
        locations = list(page(0));
        assertEquals(1, locations.getCount());

        tap(locations, 0);
        click(page(0), Property.FooterButton.Delete);
        confirm();
        assertEquals(0, list(page(0)).getCount());

        // Back at the client's own level leaves FragmentMemory for the client list; the client
        // itself stays.
        click(page(0), Property.FooterButton.Back);
        assertTrue(screen() instanceof FragmentClients);
        assertEquals(1, list(screen()).getCount());
    }

    /** A session as the app's own save stores it, through DataAccess.addTestsPoint. */
    private static void storeSession(int deviceId, long time, TestResult result) {
        // The session and its only result share one timestamp and a Good verdict; addTestsPoint
        // must return true or the test stops here.
        TestsPoint session = new TestsPoint();
        session.setTreeID(deviceId);
        session.setTestData(new Date(time));
        session.setEvaluate(DataBaseFields.EvaluateValue.EvaluateValue_Good);
        session.setInspector("Jan");
        session.setMeter("PAT-86 (SN1)");
        result.setVAL_DateTime(session.getTestData());
        result.setVAL_Verdict(DataBaseFields.EvaluateValue.EvaluateValue_Good);
        session.addToTestList(result);
        assertTrue(MainActivity.ApplicationContext.getDataAccess().addTestsPoint(session));
    }

    @Test
    public void devicesAddEditDeleteDetailsAndSessions() {
        // AutoIncrement is ticked in settings before the client is opened, so the device forms
        // already see it.
        drawer(R.id.nav_settings);
        ((CheckBox) activity.findViewById(R.id.autoIncCheckBox)).setChecked(true);
        openNewClient("ACME");

        click(page(1), Property.FooterButton.Add);
        assertTrue(screen() instanceof FragmentAddDevice);
        // With no device yet there is nothing to count on, so the first form starts with an empty
        // short name.
        assertEquals("", text(screen().getView(), R.id.etShortName));
        type(screen(), R.id.etShortName, "PAT009");
        type(screen(), R.id.etName, "Drill");
        type(screen(), R.id.etMaker, "Bosch");
        click(screen(), Property.FooterButton.Save);

        // with AutoIncrement on, the next short name is the last one plus one
        click(page(1), Property.FooterButton.Add);
        // Worked: PAT009 becomes PAT010, the number raised by one with its three-digit width kept.
        assertEquals("PAT010", text(screen().getView(), R.id.etShortName));
        type(screen(), R.id.etName, "Kettle");
        click(screen(), Property.FooterButton.Save);

        ListView devices = list(page(1));
        assertEquals(2, devices.getCount());
        // Row 1 is Kettle, the second device saved, as the edit form's name shows.
        tap(devices, 1);
        click(page(1), Property.FooterButton.Edit);
        assertTrue(screen() instanceof FragmentEditDevice);
        assertEquals("Kettle", text(screen().getView(), R.id.etName));
        type(screen(), R.id.etName, "Toaster");
        click(screen(), Property.FooterButton.Save);
        devices = list(page(1));
        assertEquals("Toaster", ((TreeNode) devices.getItemAtPosition(1)).getName());

        tap(devices, 1);
        click(page(1), Property.FooterButton.Delete);
        confirm();
        devices = list(page(1));
        assertEquals(1, devices.getCount());

        // The id of the one device left ties both stored sessions to it.
        int drill = ((TreeNode) devices.getItemAtPosition(0)).getId();
        RisoTestResult riso = new RisoTestResult();
        riso.setVAL_RISO_RISO("520 M\u03a9");
        riso.setVAL_RISO_RISO_Limit("1.0 M\u03a9");
        // Two sessions: a RISO result at the earlier timestamp and an RPE result at the later one.
        storeSession(drill, 1_700_000_000_000L, riso);
        RpeTestResult rpe = new RpeTestResult();
        rpe.setVAL_RPE_RPE("0.12 \u03a9");
        storeSession(drill, 1_710_000_000_000L, rpe);

        // The first tap selects the row and the second opens FragmentDeviceDetails.
        tap(devices, 0);
        tap(devices, 0);
        FragmentDeviceDetails details = screen();
        assertEquals("PAT009", text(details.getView(), R.id.shortNameValue));
        assertEquals("Drill", text(details.getView(), R.id.nameValue));
        assertEquals("Bosch", text(details.getView(), R.id.makerValue));
        ListView sessions = details.getView().findViewById(R.id.testsList);
        // Sessions are listed newest first, so position 0 holds the later, RPE, session.
        assertEquals(2, sessions.getCount());
        assertEquals(1_710_000_000_000L, ((TestsPoint) sessions.getItemAtPosition(0)).getTestData().getTime());

        // Position 1 is the older session, the one with the RISO result.
        tap(sessions, 1);
        tap(sessions, 1);
        FragmentDeviceTestList results = screen();
        ListView rows = list(results);
        assertEquals(2, rows.getCount()); // the result, then the session's summary
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("RISO", text(row, R.id.type));
        // The info text has one line per field, as NAME = value, each ending in a newline.
        assertEquals("RISO = 520 M\u03a9\nRISO LIMIT = 1.0 M\u03a9\n", text(row, R.id.info));

        click(results, Property.FooterButton.Back);
        details = screen();
        sessions = details.getView().findViewById(R.id.testsList);
        // Deleting position 0, the newest session, leaves only the older one in the same list
        // view.
        tap(sessions, 0);
        click(details, Property.FooterButton.Delete);
        confirm();
        assertEquals(1, sessions.getCount());
        assertEquals(1_700_000_000_000L, ((TestsPoint) sessions.getItemAtPosition(0)).getTestData().getTime());
    }

    /** Saves the form on screen, which must refuse: it stays up and shows the given warning. */
    private void refused(int warning) {
        Fragment form = screen();
        click(form, Property.FooterButton.Save);
        // Identity, not just class: a refused Save must leave this very form on screen.
        assertTrue(screen() == form);
        TextView text = form.getView().findViewById(R.id.warningText);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(activity.getString(warning), text.getText().toString());
    }

    @Test
    public void formsRefuseAnEmptyRequiredFieldAndATakenShortName() {
        drawer(R.id.nav_memory);
        click(screen(), Property.FooterButton.Add);
        type(screen(), R.id.etShortName, "ACME");
        refused(R.string.fill_required);
        // A refused client form writes nothing, so the data folder stays empty until a valid save.
        assertEquals(0, new File(dataFolder()).list().length);
        type(screen(), R.id.etName, "Acme Ltd");
        click(screen(), Property.FooterButton.Save);

        // A second client with the same short name is refused with the unique hint, then
        // cancelled.
        click(screen(), Property.FooterButton.Add);
        type(screen(), R.id.etShortName, "ACME");
        type(screen(), R.id.etName, "Other");
        refused(R.string.hint_unique);
        click(screen(), Property.FooterButton.Cancel);
        ListView clients = list(screen());
        assertEquals(1, clients.getCount());
        // Still a single file, so the refused duplicate was never written.
        assertEquals(1, new File(dataFolder()).list().length);

        // The first tap selects the client and the second opens it.
        tap(clients, 0);
        tap(clients, 0);
        click(page(0), Property.FooterButton.Add);
        type(screen(), R.id.etShortName, "Hall");
        refused(R.string.fill_required);
        type(screen(), R.id.etName, "Main hall");
        click(screen(), Property.FooterButton.Save);
        click(page(0), Property.FooterButton.Add);
        type(screen(), R.id.etShortName, "Hall");
        type(screen(), R.id.etName, "Other hall");
        refused(R.string.hint_unique);
        click(screen(), Property.FooterButton.Cancel);
        assertEquals(1, list(page(0)).getCount());

        click(page(1), Property.FooterButton.Add);
        type(screen(), R.id.etName, "Drill");
        // A device with a name but no short name is refused; its short name is required too.
        refused(R.string.fill_required);
        type(screen(), R.id.etShortName, "PAT1");
        click(screen(), Property.FooterButton.Save);
        click(page(1), Property.FooterButton.Add);
        type(screen(), R.id.etShortName, "PAT1");
        type(screen(), R.id.etName, "Kettle");
        refused(R.string.hint_unique);
        click(screen(), Property.FooterButton.Cancel);
        assertEquals(1, list(page(1)).getCount());
    }
}
