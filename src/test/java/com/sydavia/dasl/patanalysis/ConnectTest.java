package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.sydavia.dasl.patanalysis.Controller.HeaderManager;
import com.sydavia.dasl.patanalysis.Controller.Property;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.meter.StandInMeter;
import stubs.meter.StandInPat10;

/**
 * Connecting to meters from the drawer's Connect, against the stand-in meter on this machine. The
 * tests run in the meter network .ci/meter-net/bin/java makes (an address on 192.168.118.0/24).
 */
public class ConnectTest extends AppTestBase {

    @Test
    public void pat8xFoundByUdpSearchConnectsPollsAndDisconnects() throws Exception {
        StandInMeter meter = new StandInMeter().model("PAT-86").serial("SN86").firmware("2.05")
                .battery("Level_75").meterState("Idle").start();
        try {
            // With this preference on, Connect shows the search dialog that is read below.
            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.SerchMeterType, true);
            drawer(R.id.nav_connect);
            Dialog search = ShadowDialog.getLatestDialog();
            EditText ip = search.findViewById(R.id.etWebSocket);
            ip.setText("");
            search.findViewById(R.id.buttonAccept).performClick();
            assertEquals(activity.getString(R.string.fillMeterAddressIP), ShadowToast.getTextOfLatestToast());
            ip.setText("192.168.1.300");
            search.findViewById(R.id.buttonAccept).performClick();
            assertEquals(activity.getString(R.string.uncorrectMeterAddressIP), ShadowToast.getTextOfLatestToast());
            assertTrue(search.isShowing());

            search.findViewById(R.id.searchMeters).performClick();
            ListView meters = search.findViewById(R.id.metersList);
            waitFor(() -> meters.getAdapter() != null && meters.getAdapter().getCount() == 1);
            meters.performItemClick(meters.getAdapter().getView(0, null, meters), 0, 0);
            waitFor(() -> header() == HeaderManager.EHeaderState.Connected);
            assertEquals("PAT-86 2.05", ((TextView) activity.findViewById(R.id.tvMeter)).getText().toString());
            NavigationView navigation = activity.findViewById(R.id.nav_view);
            assertTrue(navigation.getMenu().findItem(R.id.nav_manualMeasurement).isVisible());
            assertTrue(navigation.getMenu().findItem(R.id.nav_autoMeasurement).isVisible());
            assertTrue(navigation.getMenu().findItem(R.id.nav_measureSettings).isVisible());

            // Battery levels map to icons: Level_75 shows the 80 icon and Level_25 the 20 icon,
            // each seen only after a later poll.
            waitFor(() -> battery() == R.drawable.ic_battery_80_black_24dp);
            meter.battery("Level_25");
            waitFor(() -> battery() == R.drawable.ic_battery_20_black_24dp);

            meter.meterState("Udet");
            // Comparing against the search dialog makes sure the dialog read is a new one, the
            // voltage error.
            waitFor(() -> ShadowDialog.getLatestDialog() != search && ShadowDialog.getLatestDialog().isShowing());
            TextView error = ShadowDialog.getLatestDialog().findViewById(R.id.errorText);
            assertEquals(activity.getString(R.string.voltageOnMeter), error.getText().toString());
            meter.meterState("Idle");

            meter.stop();
            waitFor(() -> header() == HeaderManager.EHeaderState.Disconnected);
        } finally {
            meter.stop();
        }
    }

    @Test
    public void pat10OnItsWifiIsIdentified() throws Exception {
        StandInPat10 pat10 = new StandInPat10().identity("PAT-10 V2.31").start(0);
        System.setProperty("patxx.ip", "127.0.0.1");
        System.setProperty("patxx.port", String.valueOf(pat10.port()));
        try {
            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultMeter, "PAT-10 1234");
            MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.DefaultMeterInterface, "WiFi");
            drawer(R.id.nav_connect);
            WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Connect suggests a network whose SSID is the default meter's name, then opens the
            // system Wi-Fi picker.
            assertEquals("PAT-10 1234", wifi.getNetworkSuggestions().get(0).getSsid());
            assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(activity).getNextStartedActivity().getAction());

            // Android's part: the phone joins the meter's network and says so.
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("PAT-10 1234");
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
            shadowOf(wifi).setConnectionInfo(info);
            // After this broadcast, with the meter's network joined, the header goes on to
            // Connected.
            activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));

            waitFor(() -> header() == HeaderManager.EHeaderState.Connected);
            // The identity PAT-10 V2.31 is shown as PAT-10 2.31: the model, then the version
            // without its V.
            assertEquals("PAT-10 2.31", ((TextView) activity.findViewById(R.id.tvMeter)).getText().toString());
        } finally {
            System.clearProperty("patxx.ip");
            System.clearProperty("patxx.port");
            pat10.stop();
        }
    }

    @Test
    public void connectWithoutMeterOrSearchLeadsToMeterSettings() {
        // A fresh start has no default meter and search off, so Connect shows the empty-meter
        // dialog, whose positive button opens the meter settings.
        drawer(R.id.nav_connect);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.dialog_empty_meter_msg), message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen() instanceof FragmentMeterSettings);
    }

    private HeaderManager.EHeaderState header() {
        return MainActivity.ApplicationContext.getHeaderManager().getState();
    }

    private int battery() {
        ImageView icon = activity.findViewById(R.id.battery);
        // Icons are compared by the drawable resource they were created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
