/*
 * Drives the settings screen through its widgets as a user would: it opens the screen from the
 * drawer, taps list rows to get their edit dialogs, and reads back what the rows show. The tests
 * cover the user information rows, the data folder the client list is stored in, the NZ standard
 * choice with the auto-increment box, and the meter and printer lists. Those lists are fed by fake
 * WiFi scan results and Bluetooth discovery broadcasts set up through Robolectric shadows. Each
 * action is followed by idle() before any assertion, so posted work has run by the time the screen
 * is checked.
 */
package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydavia.dasl.patanalysis.Controller.Property;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends AppTestBase {

    @Test
    public void userInformationIsEditedAndAnEmptyValueRefused() {
        drawer(R.id.nav_settings);
        // The loop index is both the row and the value, so rows 0 to 3 of the user info list get
        // these four values in order.
        String[] values = {"Jan", "Acme", "Hall A", "Floor 2"};
        for (int row = 0; row < values.length; row++) {
            Dialog dialog = tapRow(R.id.userfInfo, row);
            ((EditText) dialog.findViewById(R.id.text)).setText(values[row]);
            dialog.findViewById(R.id.btnSave).performClick();
            idle();
            // A non-empty value closes the dialog on Save and shows on its row.
            assertFalse(dialog.isShowing());
            assertEquals(values[row], rowValue(R.id.userfInfo, row));
        }

        // Row 0 now holds "Jan", so clearing it checks the required-field rule against a known
        // earlier value.
        Dialog dialog = tapRow(R.id.userfInfo, 0);
        ((EditText) dialog.findViewById(R.id.text)).setText("");
        dialog.findViewById(R.id.btnSave).performClick();
        idle();
        TextView warning = dialog.findViewById(R.id.warningText);
        // An empty value keeps the dialog open with the fill_required warning, and Cancel then
        // leaves "Jan" on the row.
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(activity.getString(R.string.fill_required), warning.getText().toString());
        dialog.findViewById(R.id.btnCancel).performClick();
        idle();
        assertEquals("Jan", rowValue(R.id.userfInfo, 0));
    }

    @Test
    public void newDataFolderHoldsTheClientsFromThenOn() {
        addClient("OLD");
        assertEquals(1, clientCount());

        drawer(R.id.nav_settings);
        Dialog dialog = tapRow(R.id.dataFolder, 0);
        ((EditText) dialog.findViewById(R.id.text)).setText("Other");
        dialog.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("Other", rowValue(R.id.dataFolder, 0));

        drawer(R.id.nav_memory);
        assertEquals(0, clientCount());
        addClient("NEW");
        assertEquals(1, clientCount());
        // The new client's file lands in the Other folder under the app's files directory and not
        // in the other folder checked.
        assertTrue(new File(activity.getFilesDir(), "Other/NEW.client").exists());
        assertFalse(new File(activity.getFilesDir(), "Voltmark/NEW.client").exists());
    }

    @Test
    @Config(qualifiers = "en-rNZ")
    public void nzStandardAndAutoIncrementAreSaved() {
        drawer(R.id.nav_settings);
        Dialog dialog = tapRow(R.id.userfInfo, 4);
        // This dialog's btnAS_NZ_3 button saves at once, with no separate Save, and sets row 4 to
        // "AS/NZS 3551".
        dialog.findViewById(R.id.btnAS_NZ_3).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("AS/NZS 3551", rowValue(R.id.userfInfo, 4));

        CheckBox autoIncrement = activity.findViewById(R.id.autoIncCheckBox);
        assertFalse(autoIncrement.isChecked());
        autoIncrement.performClick();
        // Leaving for About and coming back, then finding the box still checked, shows the choice
        // outlived the screen it was made on.
        drawer(R.id.nav_about);
        drawer(R.id.nav_settings);
        assertTrue(((CheckBox) activity.findViewById(R.id.autoIncCheckBox)).isChecked());
    }

    @Test
    public void metersFoundByWifiAndBluetoothAreSavedMadeDefaultAndDeleted() {
        openConnections(0);
        wifiScan("PAT-10 SN1", "HomeNet", "PAT-99");
        BluetoothDevice meter = bluetoothFound("PAT-86 SN2", "00:11:22:33:44:55");
        bluetoothFound("Headset", "00:11:22:33:44:66");
        // Of the five names found, only "PAT-10 SN1" and "PAT-86 SN2" reach the found list;
        // "HomeNet", "PAT-99" and "Headset" are left out.
        assertEquals(List.of("PAT-10 SN1", "PAT-86 SN2"), names(R.id.actualList));

        PanProxy pan = new PanProxy();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(5, pan); // 5: PAN
        shadowOf(meter).setCreatedBond(true);
        // Tapping the WiFi meter first and the Bluetooth one second matters, because the list puts
        // the newest saved device first.
        tapAction(R.id.actualList, 0);
        tapAction(R.id.actualList, 1);
        assertEquals(BluetoothDevice.BOND_BONDED, meter.getBondState());
        // The bond-state broadcast is sent here by the test, and only after it does the app switch
        // tethering on through the PAN proxy.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, meter)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        idle();
        assertTrue(pan.tethering);

        // The newest meter is first and is the default.
        assertEquals(List.of("PAT-86 SN2", "PAT-10 SN1"), names(R.id.myDevice));
        assertTrue(isDefault(0));
        // A long press moves the default to row 1, the WiFi meter, and stores "WiFi" as the
        // default interface.
        longPress(1);
        assertFalse(isDefault(0));
        assertTrue(isDefault(1));
        assertEquals("WiFi", setting(Property.Settings.DefaultMeterInterface));
        // Deleting the default row leaves one meter, and that meter becomes the default.
        tapAction(R.id.myDevice, 1);
        assertEquals(List.of("PAT-86 SN2"), names(R.id.myDevice));
        assertTrue(isDefault(0));

        CheckBox meterType = activity.findViewById(R.id.radioButton);
        meterType.performClick();
        footer(0);
        assertEquals(activity.getString(R.string.settings_selected_meter) + " PAT-86 SN2", rowValue(R.id.connectionList, 0));
        assertEquals("Bluetooth", setting(Property.Settings.DefaultMeterInterface));
        tapRow(R.id.connectionList, 0);
        assertTrue(((CheckBox) activity.findViewById(R.id.radioButton)).isChecked());
    }

    @Test
    public void printersAndPrintingOptionsAreSaved() {
        openConnections(1);
        // The printer list filters like the meter list: the DIRECT- name and "Godex MX20" are
        // kept, and "HomeNet" and the meter are left out.
        wifiScan("DIRECT-brPT-P750W1234", "HomeNet");
        BluetoothDevice godex = bluetoothFound("Godex MX20", "00:11:22:33:44:77");
        bluetoothFound("PAT-86 SN2", "00:11:22:33:44:55");
        assertEquals(List.of("DIRECT-brPT-P750W1234", "Godex MX20"), names(R.id.actualList));

        shadowOf(godex).setCreatedBond(true);
        tapAction(R.id.actualList, 0);
        tapAction(R.id.actualList, 1);
        assertEquals(BluetoothDevice.BOND_BONDED, godex.getBondState());
        assertEquals(List.of("Godex MX20", "DIRECT-brPT-P750W1234"), names(R.id.myDevice));
        assertTrue(isDefault(0));
        longPress(1);
        assertTrue(isDefault(1));
        tapAction(R.id.myDevice, 1);
        assertEquals(List.of("Godex MX20"), names(R.id.myDevice));
        assertTrue(isDefault(0));

        CheckBox turnOnPrinting = activity.findViewById(R.id.radioButton);
        CheckBox autoPrint = activity.findViewById(R.id.labelAutoPrint);
        Spinner labelHeight = activity.findViewById(R.id.labelHeight);
        assertTrue(turnOnPrinting.isChecked());
        assertTrue(autoPrint.isShown() && labelHeight.isShown());
        turnOnPrinting.performClick();
        autoPrint.performClick();
        labelHeight.setSelection(1);
        footer(0);
        assertEquals(activity.getString(R.string.settings_selected_printer) + " Godex MX20", rowValue(R.id.connectionList, 1));
        tapRow(R.id.connectionList, 1);
        assertFalse(((CheckBox) activity.findViewById(R.id.radioButton)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.labelAutoPrint)).isChecked());
        assertEquals(Property.labelHeight90, ((Spinner) activity.findViewById(R.id.labelHeight)).getSelectedItem());
    }

    /** Grants what the user grants, turns GPS on, and taps a row of the connections list. */
    private void openConnections(int row) {
        // The permissions and the GPS provider are set before the row is tapped, so they already
        // hold when the connections screen opens.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        drawer(R.id.nav_settings);
        tapRow(R.id.connectionList, row);
    }

    /** Plays the WiFi radio: the scan finds these networks. */
    private void wifiScan(String... ssids) {
        // Every result shares one BSSID, an empty capabilities string, -50 dBm and 2412 MHz, so
        // only the SSID tells them apart.
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids)
            results.add(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "", -50, 2412));
        // The results are set on the shadow before the broadcast, so the receiver reads these and
        // not an older set.
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    /** Plays the Bluetooth radio: discovery finds this device. */
    private BluetoothDevice bluetoothFound(String name, String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The device's name is given through its shadow, and the app's filter and lists see that
        // name.
        shadowOf(device).setName(name);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
        return device;
    }

    private List<String> names(int listId) {
        List<String> names = new ArrayList<>();
        ListView list = activity.findViewById(listId);
        // The loop runs to the adapter's count, not the child count, and row() scrolls each row
        // into view, so rows off screen are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) row(listId, i).findViewById(R.id.deviceName)).getText().toString());
        return names;
    }

    private void tapAction(int listId, int row) {
        row(listId, row).findViewById(R.id.action).performClick();
        idle();
    }

    private void longPress(int row) {
        ListView list = activity.findViewById(R.id.myDevice);
        // The listener is called directly with the row as both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(R.id.myDevice, row), row, row);
        idle();
    }

    private boolean isDefault(int row) {
        // A saved device counts as default when its defaultDevice marker is visible.
        return row(R.id.myDevice, row).findViewById(R.id.defaultDevice).getVisibility() == View.VISIBLE;
    }

    private String setting(Property.Settings key) {
        // An unset key reads as "".
        return MainActivity.ApplicationContext.getSettings().getPreferences(key, "");
    }

    /** The PAN profile the platform hands to BluetoothTethering. */
    public static class PanProxy implements BluetoothProfile {
        /**
         * Holds the last value the app passed to setBluetoothTethering. It stays false until that
         * call is made.
         */
        boolean tethering;

        public void setBluetoothTethering(boolean on) {
            tethering = on;
        }

        // The platform's hidden members of BluetoothProfile.
        public BluetoothAdapter getAdapter() {
            return BluetoothAdapter.getDefaultAdapter();
        }

        public void onServiceConnected(IBinder service) {
        }

        public void onServiceDisconnected() {
        }

        @Override
        public List<BluetoothDevice> getConnectedDevices() {
            // The proxy reports no connected devices and a disconnected state for any device.
            return new ArrayList<>();
        }

        @Override
        public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
            return new ArrayList<>();
        }

        @Override
        public int getConnectionState(BluetoothDevice device) {
            return STATE_DISCONNECTED;
        }
    }

    /** Taps a settings row and returns the dialog it opens. */
    private Dialog tapRow(int listId, int row) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(row(listId, row), row, row);
        idle();
        // The most recently shown dialog is returned, which after a row tap is the one that tap
        // opened.
        return ShadowDialog.getLatestDialog();
    }

    /** Scrolls a list to a row, as a user does, and returns the row's view. */
    private View row(int listId, int row) {
        ListView list = activity.findViewById(listId);
        list.setSelection(row);
        idle();
        // Child views exist only for visible rows, so the row is offset by the first visible
        // position: if setSelection(5) leaves row 3 first, row 5 is child 2.
        return list.getChildAt(row - list.getFirstVisiblePosition());
    }

    private String rowValue(int listId, int row) {
        return ((TextView) row(listId, row).findViewById(R.id.textCenter)).getText().toString();
    }

    /** Adds a client through the client list's Add button and the client form's Save button. */
    private void addClient(String shortName) {
        drawer(R.id.nav_memory);
        footer(1);
        View form = screen().getView();
        ((EditText) form.findViewById(R.id.etShortName)).setText(shortName);
        ((EditText) form.findViewById(R.id.etName)).setText(shortName + " Ltd");
        // The form's field values are saved only when footer 0 is pressed.
        footer(0);
    }

    private int clientCount() {
        ListView list = screen().getView().findViewById(R.id.memoryList);
        // The count comes from the adapter, so clients scrolled off screen still count.
        return list.getAdapter().getCount();
    }

    private void footer(int index) {
        // Footer buttons are picked by their child position in footerLayout.
        ViewGroup footer = screen().getView().findViewById(R.id.footerLayout);
        footer.getChildAt(index).performClick();
        idle();
    }
}
