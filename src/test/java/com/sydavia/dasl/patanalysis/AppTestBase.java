package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.godex.Godex;
import com.google.android.material.navigation.NavigationView;
import com.sydavia.dasl.patanalysis.Bluetooth.BluetoothController;
import com.sydavia.dasl.patanalysis.Controller.IconFactory;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.IDataAccess;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.TestResult;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Client;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Location;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as the launcher does and drives it the way a user does: through the drawer,
 * then the screens' own views. The main looper runs only when a test idles it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivity activity;

    @Before
    public void startApp() throws ReflectiveOperationException {
        // FileProvider keeps the roots it first resolved for the process; each test has its own
        // data folder, so the roots are resolved anew.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The platform's media player plays the About screen's sound.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks a drawer item and lets the screen it opens come up. */
    protected void drawer(int itemId) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Runs what is due on the main looper, ViewFactory's delayed commit included. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T screen() {
        return (T) MainActivity.ApplicationContext.actualFragment();
    }

    /** Lets the app and the meters or printers it talks to work until the condition holds, at most fifteen seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The footer entry of a screen (or page) with the given icon. */
    protected static ViewGroup footer(Fragment screen, Property.FooterButton id) {
        ViewGroup footer = screen.getView().findViewById(R.id.footerLayout);
        for (int i = 0; i < footer.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) footer.getChildAt(i);
            if (shadowOf(item.getChildAt(0).getBackground()).getCreatedFromResId() == IconFactory.getFooterIcon(id))
                return item;
        }
        throw new AssertionError("no footer button " + id);
    }

    /** The footer button is shown: its entry enabled and visible, and its icon visible. */
    protected static boolean shown(Fragment screen, Property.FooterButton id) {
        ViewGroup item = footer(screen, id);
        return item.isEnabled() && item.getVisibility() == View.VISIBLE && item.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** Taps a footer icon: the icon takes the tap when it listens itself, else its entry does. */
    protected static void click(Fragment screen, Property.FooterButton id) {
        ViewGroup item = footer(screen, id);
        assertTrue(id + " enabled", item.isEnabled());
        View icon = item.getChildAt(0);
        (icon.isClickable() ? icon : item).performClick();
        idle();
    }

    /** Taps a list row as a user does (a first tap selects, a second opens). */
    protected static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Two taps on a row: the first selects it, the second opens it. */
    protected static void openRow(ListView list, int row) {
        shadowOf(list).performItemClick(row);
        shadowOf(list).performItemClick(row);
        idle();
    }

    protected static void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Fragment screen, int id) {
        return text(screen.getView(), id);
    }

    /**
     * A client CL with a location L1 holding the device D1 (class I, tested every 12 months),
     * stored through the app's data access as the Memory screens store them. The location stays
     * open.
     */
    protected static MeasurementPoint storeDevice() {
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
        return (MeasurementPoint) data.getNodes(DataBaseFields.NodeType.Device).get(0);
    }

    /**
     * A session of the device, tested on 5 March 2024 by Anna Nowak with the PAT-86 (SN1), stored
     * with its results as the app's own save stores it.
     */
    protected static void storeSession(MeasurementPoint device, TestResult... results) {
        TestsPoint session = new TestsPoint();
        session.setTreeID(device.getId());
        session.setTestData(new GregorianCalendar(2024, 2, 5, 10, 30).getTime());
        session.setInspector("Anna Nowak");
        session.setMeter("PAT-86 (SN1)");
        session.setEvaluate(DataBaseFields.EvaluateValue.EvaluateValue_Good);
        for (TestResult result : results)
            session.addToTestList(result);
        MainActivity.ApplicationContext.getDataAccess().addTestsPoint(session);
    }

    /** A Godex MX20 named MX20-7, bonded with the phone, plays the printer at its address. */
    protected static void bondGodex() {
        Godex.printerAddress = "00:11:22:33:44:55";
        // The app keeps the adapter of its first Bluetooth use for the life of the process.
        BluetoothAdapter adapter = ReflectionHelpers.getField(BluetoothController.instance(), "m_bluetoothAdapter");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = adapter.getRemoteDevice(Godex.printerAddress);
        shadowOf(printer).setName("MX20-7");
        shadowOf(adapter).setBondedDevices(Set.of(printer));
    }

    /**
     * Stores the device D1 with one session of these results, then walks Memory, the client, the
     * location, the device and the session to the test list. Returns D1 as stored with its session.
     */
    protected MeasurementPoint openTestList(TestResult... results) {
        drawer(R.id.nav_memory);
        IDataAccess data = MainActivity.ApplicationContext.getDataAccess();
        storeSession(storeDevice(), results);
        MeasurementPoint device = (MeasurementPoint) data.getNodes(DataBaseFields.NodeType.Device).get(0);
        data.closeClient();

        FragmentDeviceDetails details = openStoredDevice();
        openRow(details.getView().findViewById(R.id.testsList), 0);
        assertTrue(screen() instanceof FragmentDeviceTestList);
        return device;
    }

    /** Walks Memory to the stored device D1: the client, its location, the devices page, the device. */
    protected FragmentDeviceDetails openStoredDevice() {
        drawer(R.id.nav_memory);
        openRow(activity.findViewById(R.id.memoryList), 0);
        ViewPager pages = ((FragmentMemory) screen()).getView().findViewById(R.id.viewpager);
        openRow(list(pages, 0), 0);
        // The user swipes from the locations to the devices of the opened location.
        pages.setCurrentItem(1);
        idle();
        openRow(list(pages, 1), 0);
        return screen();
    }

    /** The list on a page of FragmentMemory's pager: 0 locations, 1 devices. */
    protected static ListView list(ViewPager pages, int page) {
        Fragment fragment = ((FragmentPagerAdapter) pages.getAdapter()).getItem(page);
        return fragment.getView().findViewById(R.id.memoryList);
    }
}
