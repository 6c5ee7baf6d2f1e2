package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.godex.Godex;
import com.sydavia.dasl.patanalysis.Bluetooth.BluetoothController;
import com.sydavia.dasl.patanalysis.Controller.HeaderManager;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields;
import com.sydavia.dasl.patanalysis.DataBase.IDataAccess;
import com.sydavia.dasl.patanalysis.DataBase.Measurement.TestResult;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.Client;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.TestsPoint;
import com.sydavia.dasl.patanalysis.Tools.EConnectionType;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Set;

import stubs.meter.StandInPat10;

/**
 * Device details → Download with a stand-in PAT-10 joined over its WiFi: the meter's memory record
 * is listed on the save screen and stored on the device, with auto print on a Godex; the refusals
 * when the meter holds no record or the record is already stored.
 */
public class DownloadTest extends AppTestBase {
    private StandInPat10 pat10;

    @After
    public void stopPat10() throws Exception {
        System.clearProperty("patxx.ip");
        System.clearProperty("patxx.port");
        if (pat10 != null)
            pat10.stop();
        Godex.images.clear();
        Godex.commands.clear();
    }

    /** A Godex MX20 named MX20-7, bonded with the phone, plays the printer at its address. */
    private static void bondGodex() {
        Godex.printerAddress = "00:11:22:33:44:55";
        // The app keeps the adapter of its first Bluetooth use for the life of the process.
        BluetoothAdapter adapter = ReflectionHelpers.getField(BluetoothController.instance(), "m_bluetoothAdapter");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = adapter.getRemoteDevice(Godex.printerAddress);
        shadowOf(printer).setName("MX20-7");
        shadowOf(adapter).setBondedDevices(Set.of(printer));
    }

    /** A status reply whose byte 1 says whether the meter holds a record. */
    private static byte[] status(int recordFlag) {
        byte[] body = new byte[16];
        body[1] = (byte) recordFlag;
        return body;
    }

    /**
     * A memory record as MemoryResult reads it: RPE 200 mA, RISO 500 V and PRCD 30 mA assigned;
     * an RPE record (finished) and a RISO record (not finished), no PRCD record; taken 2024-03-05
     * 10:30:15.
     */
    private static byte[] memory() {
        ByteBuffer frame = ByteBuffer.allocate(262).order(ByteOrder.LITTLE_ENDIAN);
        frame.put(0, (byte) ((1 << 2) | (1 << 5)));  // assigned: RPE 200 mA (2), RISO 500 V (5)
        frame.put(1, (byte) (1 << (12 - 8)));         // assigned: PRCD 30 mA (12)
        frame.put(4, (byte) (1 << 2));                // RPE 200 mA finished; RISO 500 V (bit 8) not
        frame.put(9, (byte) 2);                       // class I
        record(frame, 0, 2, 5, 300, 0.12f);           // RPE 200 mA: 5 s, limit 300 mΩ, 0.12 Ω
        record(frame, 1, 5, 10, 1000, 25.3e6f);       // RISO 500 V: 10 s, limit 1000 kΩ, 25.3 MΩ
        frame.put(257, (byte) 24).put(256, (byte) 3).put(255, (byte) 5);
        frame.put(254, (byte) 10).put(253, (byte) 30).put(252, (byte) 15);
        return frame.array();
    }

    /** One 20-byte record from offset 18: type, time (s) at 2, limit at 4, value at 8. */
    private static void record(ByteBuffer frame, int index, int type, int time, int limit, float value) {
        int at = 18 + index * 20;
        frame.put(at, (byte) type).putShort(at + 2, (short) time).putInt(at + 4, limit).putFloat(at + 8, value);
    }

    /** Joins the PAT-10's WiFi as drawer Connect asks the user to, until the header says Connected. */
    private void connectPat10(byte[] status, byte[] memory) throws Exception {
        pat10 = new StandInPat10().identity("PAT-10 V2.31").status(status).memory(memory).start(0);
        System.setProperty("patxx.ip", "127.0.0.1");
        System.setProperty("patxx.port", String.valueOf(pat10.port()));
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultMeter, "PAT-10 1234");
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultMeterInterface, "WiFi");
        drawer(R.id.nav_connect);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("PAT-10 1234");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> MainActivity.ApplicationContext.getHeaderManager().getState() == HeaderManager.EHeaderState.Connected);
    }

    /** Stores a client holding device D1 (interval 6 months) and opens its details from Memory. */
    private FragmentDeviceDetails openDevice() {
        drawer(R.id.nav_memory);
        IDataAccess data = MainActivity.ApplicationContext.getDataAccess();
        Client client = new Client();
        client.setShortName("CL");
        client.setName("Client");
        data.addObject(client);
        data.openClient((Client) data.getNodes(DataBaseFields.NodeType.Client).get(0));
        MeasurementPoint device = new MeasurementPoint();
        device.setShortName("D1");
        device.setName("Drill");
        device.setTestInterval(6);
        device.setDeviceClass(DataBaseFields.SaveClassDevice.I);
        data.addObject(device);
        data.closeClient();

        drawer(R.id.nav_memory);
        openRow(activity.findViewById(R.id.memoryList), 0);
        ViewPager pages = ((FragmentMemory) screen()).getView().findViewById(R.id.viewpager);
        pages.setCurrentItem(1);
        idle();
        Fragment devices = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1);
        openRow(devices.getView().findViewById(R.id.memoryList), 0);
        return screen();
    }

    /** Two taps on a row: the first selects it, the second opens it. */
    private static void openRow(ListView list, int row) {
        shadowOf(list).performItemClick(row);
        shadowOf(list).performItemClick(row);
        idle();
    }

    /** The footer button at the given place (device details: Back, Download, Delete; save: Back, Save). */
    private static void footer(Fragment screen, int place) {
        ((ViewGroup) screen.getView().findViewById(R.id.footerLayout)).getChildAt(place).performClick();
        idle();
    }

    /** Each row of a test list as "type: info". */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            text.append(((TextView) row.findViewById(R.id.type)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.info)).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void downloadListsTheMetersRecordAndSaveStoresItWithTheNextDateAndAutoPrints() throws Exception {
        bondGodex();
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultPrinter, "MX20-7");
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultPrinterInterface, EConnectionType.Bluetooth.toString());
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.AutoPrint, true);
        connectPat10(status(0x01), memory());
        footer(openDevice(), 1);
        waitFor(() -> screen() instanceof FragmentTestsToSave && screen().getView() != null);
        // The PRCD 30 mA the record assigns but holds no result for shows as not made.
        String listed = "RPE: RPE = 0.12 \u2126\nRPE LIMIT = 0.30 \u2126\nRPE IN = 200 mA\n|"
                + "RISO: RISO = 25.3 M\u2126\nRISO LIMIT = 1.00 M\u2126\n|RCD: I\u0394n = \n|Summary: PAT-10 (1234)\nPATMobile\n|";
        assertEquals(listed, rows(screen().getView().findViewById(R.id.memoryList)));

        footer(screen(), 1);
        waitFor(() -> !Godex.images.isEmpty());
        waitFor(() -> screen() instanceof FragmentDeviceDetails && screen().getView() != null);
        assertEquals(1, Godex.images.size());

        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 6);
        SimpleDateFormat date = new SimpleDateFormat(activity.getString(R.string.DateFormat));
        FragmentDeviceDetails details = screen();
        assertEquals(date.format(next.getTime()), ((TextView) details.getView().findViewById(R.id.nextDateTestValue)).getText().toString());
        IDataAccess data = MainActivity.ApplicationContext.getDataAccess();
        MeasurementPoint device = (MeasurementPoint) data.getNodes(DataBaseFields.NodeType.Device).get(0);
        assertEquals(date.format(next.getTime()), date.format(device.getNextTest()));

        ListView sessions = details.getView().findViewById(R.id.testsList);
        assertEquals(1, sessions.getCount());
        TestsPoint session = (TestsPoint) sessions.getItemAtPosition(0);
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5, 10, 30, 15).getTime(), session.getTestData());
        assertEquals(DataBaseFields.EvaluateValue.EvaluateValue_Bad, session.getEvaluate());
        StringBuilder verdicts = new StringBuilder();
        for (TestResult result : data.getTestResult(session))
            verdicts.append(result.getMeasurmentType()).append(' ').append(result.getVAL_Verdict()).append(' ');
        assertEquals("ValueRPE EvaluateValue_Good ValueRISO EvaluateValue_Bad ValueRCD EvaluateValue_NAN ", verdicts.toString());
        openRow(sessions, 0);
        assertEquals(listed, rows(screen().getView().findViewById(R.id.memoryList)));
    }

    @Test
    public void aMeterWithoutARecordOrWithOneAlreadyStoredIsRefused() throws Exception {
        connectPat10(status(0x00), memory());
        FragmentDeviceDetails details = openDevice();
        footer(details, 1);
        waitFor(() -> activity.getString(R.string.no_found_test_in_meter).equals(ShadowToast.getTextOfLatestToast()));

        TestsPoint stored = new TestsPoint();
        stored.setTestData(new GregorianCalendar(2024, Calendar.MARCH, 5, 10, 30, 15).getTime());
        stored.setEvaluate(DataBaseFields.EvaluateValue.EvaluateValue_Good);
        IDataAccess data = MainActivity.ApplicationContext.getDataAccess();
        MeasurementPoint device = (MeasurementPoint) data.getNodes(DataBaseFields.NodeType.Device).get(0);
        stored.setTreeID(device.getId());
        assertTrue(data.addTestsPoint(stored));
        pat10.status(status(0x01));
        footer(details, 1);
        waitFor(() -> activity.getString(R.string.test_already_saved).equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertTrue(screen() == details);
        assertEquals(1, data.getTestPoint(device.getId()).size());
    }
}
