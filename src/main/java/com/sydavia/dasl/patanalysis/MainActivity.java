/*
 * Hosts the app's drawer-based screen and builds the static AppContext that other classes reach
 * through MainActivity.ApplicationContext, so onCreate must run before anything uses that field.
 * onCreate wires the toolbar and drawer, registers connectivity and Bluetooth bond receivers, and
 * creates the context with the header widgets. It then initializes the label printer, asks for
 * missing permissions and asks to turn Bluetooth on. Drawer selections are routed to views through
 * changeView or to external intents. onActivityResult handles camera results and QR scans,
 * matching scanned codes to stored clients and devices, and permission results either create data
 * access or prompt to enable location.
 */
package com.sydavia.dasl.patanalysis;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.journeyapps.barcodescanner.ScanOptions;
import com.sydavia.dasl.patanalysis.Bluetooth.BluetoothConnectionChanged;
import com.sydavia.dasl.patanalysis.Bluetooth.BluetoothController;
import com.sydavia.dasl.patanalysis.Bluetooth.BluetoothTethering;
import com.sydavia.dasl.patanalysis.Controller.AppContext;
import com.sydavia.dasl.patanalysis.Controller.EViewId;
import com.sydavia.dasl.patanalysis.Controller.HeaderManager;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.DataBase.SearchResult;
import com.sydavia.dasl.patanalysis.DataBase.TreeNode.MeasurementPoint;
import com.sydavia.dasl.patanalysis.Parsers.QRParser;
import com.sydavia.dasl.patanalysis.Printer.GodexMx20;
import com.sydavia.dasl.patanalysis.Tools.FileFromAssets;
import com.sydavia.dasl.patanalysis.Tools.Permission;
import com.sydavia.dasl.patanalysis.WiFi.GPS;
import com.sydavia.dasl.patanalysis.WiFi.NetworkChange;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Shared application state set in onCreate; showToast and the other static uses of it need
     * onCreate to have run first.
     */
    public static AppContext ApplicationContext;

    /**
     * False from onPause until the next onResume, so it tells whether the activity is in the
     * foreground.
     */
    public static Boolean IsActive = true;

    /**
     * Request code passed with the system prompt to enable Bluetooth.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer; syncState makes the
        // indicator match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Register event to notification network is disconnected
        NetworkChange networkChange = new NetworkChange();
        registerReceiver(networkChange, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        //Register event to notification bluetooth create and remember pair
        BluetoothConnectionChanged bluetoothChanged = new BluetoothConnectionChanged();
        registerReceiver(bluetoothChanged, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));

        ImageView wifiIcon = (ImageView) findViewById(R.id.ivWifi);
        ProgressBar connectingProgress = (ProgressBar) findViewById(R.id.pbConnecting);
        TextView meterText = (TextView) findViewById(R.id.tvMeter);
        ImageView batteryIcon = (ImageView) findViewById(R.id.battery);

        // The context receives this activity, the fragment manager, and a HeaderManager holding
        // the Wi-Fi, battery, connection progress and meter widgets plus the drawer menu.
        ApplicationContext = new AppContext(this, getSupportFragmentManager(),
                new HeaderManager(wifiIcon, batteryIcon, connectingProgress, meterText, navigationView.getMenu()));

        GodexMx20.instance().initialize(this);

        // Runtime permissions exist from API 23; if storage, location or Bluetooth permission is
        // missing, one request is made and the answers arrive in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Permission.checkWriteExternalStorage() || !Permission.checkLocationPermission() || !Permission.checkBluetoothPermission())
                Permission.request(this);
        }

        bluetoothTurnOn();
    }

    @Override
    protected void onPause() {
        IsActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IsActive = true;
        // Reloads the current view each time the activity returns to the foreground.
        ApplicationContext.reloadView();
    }

    /**
     * Shows the system prompt only when Bluetooth is off, and the answer returns to
     * onActivityResult with REQUEST_ENABLE_BT; a BluetoothTethering object is created whether or
     * not Bluetooth was already on.
     */
    public void bluetoothTurnOn() {
        if (!BluetoothController.instance().isBluetoothEnabled()) {
            Intent bluetoothTurnOnIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(bluetoothTurnOnIntent, REQUEST_ENABLE_BT);
        }
        new BluetoothTethering(this);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does the default back
        // behaviour run.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the Back key this returns false without calling the superclass, so Activity's
        // default Back handling in onKeyDown is skipped; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Hides any open soft keyboard before acting on the selected item.
        hideKeyboard(this);
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_autoMeasurement:
                ApplicationContext.changeView(EViewId.AutoMeasurement, null);
                break;
            case R.id.nav_manualMeasurement:
                ApplicationContext.changeView(EViewId.ManualMeasurement, null);
                break;
            case R.id.nav_measureSettings:
                ApplicationContext.changeView(EViewId.MeasureSettings, null);
                break;
            case R.id.nav_memory:
                // Only on API 23 through 32 does opening memory require write storage permission;
                // if it is missing, the request is shown and the method returns early with the
                // drawer still open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                    if (!Permission.checkWriteExternalStorage()) {
                        Permission.request(this);
                        return true;
                    }
                ApplicationContext.changeView(EViewId.Memory, null);
                break;
            case R.id.nav_qr_code:
                // Launches the scanner with the app's own capture activity and a locked
                // orientation; request code 700 is not checked on return, since onActivityResult
                // recognizes a scan by its SCAN_RESULT extra.
                ScanOptions scanOptions = new ScanOptions();
                scanOptions.setCaptureActivity(CaptureQrActivity.class);
                scanOptions.setOrientationLocked(true);
                Intent intent = scanOptions.createScanIntent(ApplicationContext.getContext());
                startActivityForResult(intent, 700);
                break;
            case R.id.nav_settings:
                ApplicationContext.changeView(EViewId.SettingsMain, null);
                break;
            case R.id.nav_add_photo:
                ApplicationContext.changeView(EViewId.AddPhotoView, null);
                break;
            case R.id.nav_connect:
                // Connecting needs either a default meter or automatic meter search; a blank or
                // whitespace-only default with search off shows an alert instead, closes the
                // drawer and returns.
                String defaultMeter = ApplicationContext.getSettings().getPreferences(Property.Settings.DefaultMeter, "");
                boolean isMeterSerch = ApplicationContext.getSettings().getPreferences(Property.Settings.SerchMeterType, false);
                if (defaultMeter.trim().isEmpty() && !isMeterSerch) {
                    showDialogAllert();
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.START);
                    return true;
                }
                ApplicationContext.getConnectionManager().connectToMeter(this);
                break;
            case R.id.nav_app_manual:
                new FileFromAssets().openPdf(ApplicationContext.getAppManual(), this);
                break;
            case R.id.nav_meter_manual:
                new FileFromAssets().openPdf(ApplicationContext.getMeterManual(), this);
                break;
            case R.id.nav_home:
                // Opens the link in whatever app handles ACTION_VIEW for that URI.
                Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(Property.sonelHomePage));
                startActivity(web);
                break;
            case R.id.nav_facebook:
                Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse(Property.sonelFacebook));
                startActivity(facebook);
                break;
            case R.id.nav_about:
                ApplicationContext.changeView(EViewId.About, null);
                break;
        }

        // Every case that does not return early ends here, closing the drawer and reporting the
        // item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The confirm button opens the meter settings view; because the dialog is not cancelable, it
     * cannot be closed with Back or by tapping outside.
     */
    private void showDialogAllert() {
        // No default meter is set and automatic meter search is disabled
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(ApplicationContext.getString(R.string.dialog_empty_meter_title))
                .setMessage(ApplicationContext.getString(R.string.dialog_empty_meter_msg))
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton(ApplicationContext.getString(R.string.button_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ApplicationContext.changeView(EViewId.SettingsMeters, null);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are recognized by the low 16 bits of the request code and handled only on
        // RESULT_OK; every other result is treated as a possible QR scan and ignored unless its
        // extras contain SCAN_RESULT.
        if (isPhtotRequestCode(requestCode) && resultCode == RESULT_OK) {
            ApplicationContext.cameraResponseAccept();
            return;
        }

        if (data == null)
            return;
        Bundle bundle = data.getExtras();
        if (bundle == null || !bundle.containsKey("SCAN_RESULT"))
            return;

        String contents = data.getStringExtra("SCAN_RESULT");
        QRParser parser = new QRParser(contents);

        // A null search result means the code matched nothing and shows an error; otherwise
        // QRConfirmDialog decides whether to ask first.
        SearchResult result = ApplicationContext.getDataAccess().findDevice(parser);
        if (result != null)
            QRConfirmDialog(result, parser);
        else
            QRErrorDialog();
    }

    /**
     * Compares only the low 16 bits, so 100 and 65636 (65536 + 100) both count as photo requests,
     * while 700 leaves 700 and does not.
     */
    private boolean isPhtotRequestCode(int requestCode) {
        return requestCode % 65536 == 100;
    }


    /**
     * Navigates only when moveToLocation succeeds: a device id of -1 from getDevice opens the
     * memory view, and any other id opens that device's details with it as JSON under "Device".
     */
    private void onResponseConfirm(SearchResult result, QRParser parser) {

        if (ApplicationContext.getDataAccess().moveToLocation(result, parser)) {
            MeasurementPoint deviceChild = ApplicationContext.getDataAccess().getDevice(result.getDeviceId());
            if (deviceChild.getId() == -1)
                ApplicationContext.changeView(EViewId.Memory, null);
            else {
                Bundle bundle = new Bundle();
                bundle.putString("Device", new Gson().toJson(deviceChild));
                ApplicationContext.changeView(EViewId.MemoryDeviceDetails, bundle);
            }
        }
    }

    /**
     * When both client and device exist, the scan is applied at once; otherwise the message says
     * which one is missing, Yes still applies the scan, and No does nothing.
     */
    private void QRConfirmDialog(SearchResult result, QRParser parser) {
        String message;
        if (!result.isClientExist())
            message = ApplicationContext.getString(R.string.QRCode_not_found_Client);
        else if (!result.isDeviceExist()) {
            message = ApplicationContext.getString(R.string.QRCode_not_foundDevice);
        } else {
            onResponseConfirm(result, parser);
            return;
        }

        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(ApplicationContext.getString(R.string.QRCode_Title))
                .setMessage(message)
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton(ApplicationContext.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onResponseConfirm(result, parser);
                    }
                })
                .setNegativeButton(ApplicationContext.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Shown when the scanned code matched nothing; its only button just closes it.
     */
    private void QRErrorDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(ApplicationContext.getString(R.string.QRCode_Title))
                .setMessage(ApplicationContext.getString(R.string.QRCode_Value_Error))
                .setIcon(R.drawable.ic_warning)
                .setPositiveButton(ApplicationContext.getString(R.string.button_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }


    /**
     * Uses the context held by ApplicationContext, so it works only after onCreate has set that
     * field.
     */
    public static void showToast(String text) {
        Toast.makeText(ApplicationContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Falls back to a new, unattached View when nothing has focus and ignores any exception, so
     * hiding the keyboard never breaks the caller.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            View v = activity.getCurrentFocus();
            if (v == null)
                v = new View(activity);

            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Results are checked in array order, and handling stops at the first granted storage or
     * location permission. Granted storage creates the data access. Granted location, while the
     * meter or printer settings view is shown, offers to open location settings when GPS is off.
     * Any exception ends the method silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    ApplicationContext.createDataAccess();
                    return;
                }
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (ApplicationContext.actualView() == EViewId.SettingsMeters || ApplicationContext.actualView() == EViewId.SettingsPrinters) {
                        if (!GPS.isGPSEnabled()) {

                            new AlertDialog.Builder(this)
                                    .setCancelable(false)
                                    .setMessage(ApplicationContext.getString(R.string.dialog_localization))
                                    .setIcon(R.drawable.ic_warning)
                                    .setPositiveButton(ApplicationContext.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            startActivity((new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
                                        }
                                    })
                                    .setNegativeButton(ApplicationContext.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    }
                    return;
                }
            }
        } catch (Exception ex) {
            return;
        }
    }
}
