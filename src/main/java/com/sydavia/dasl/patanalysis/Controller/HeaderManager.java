/*
 * Drives the app header and navigation menu from the meter connection state and from battery
 * readings. The constructor caches three measurement menu items and then applies the Disconnected
 * state, so the header starts with those items and the battery icon hidden. changeState records
 * the state and updates the text, spinner and connection icon. Only Disconnected and Connected
 * change menu visibility, through setVisibleMenuButton. checkBatteryStatus does not depend on the
 * state and only swaps the battery image, which stays hidden until a Connected state with a
 * recognised meter name shows it.
 */
package com.sydavia.dasl.patanalysis.Controller;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xBatteryStatus;
import com.sydavia.dasl.patanalysis.Communication.Meters.PAT8x.EPAT8xChargingError;
import com.sydavia.dasl.patanalysis.MainActivity;
import com.sydavia.dasl.patanalysis.R;

public class HeaderManager {

    private ImageView m_wifiIcon;
    private ImageView m_batteryIcon;
    private ProgressBar m_progressBar;
    private TextView m_textView;
    /**
     * Last value passed to changeState, read back through getState.
     */
    private EHeaderState m_state;
    private Menu m_menu;
    private MenuItem m_manualMeasurement;
    private MenuItem m_autoMeasurement;
    private MenuItem m_measureSettings;

    public EHeaderState getState() {
        return m_state;
    }

    public enum EHeaderState {
        Disconnected,
        Connecting,
        Connected
    }

    public HeaderManager(ImageView wifiIcon, ImageView batteryIcon, ProgressBar progressBar, TextView textView, Menu menu) {
        m_wifiIcon = wifiIcon;
        m_batteryIcon = batteryIcon;
        m_progressBar = progressBar;
        m_textView = textView;
        m_menu = menu;

        // findItem returns null when the menu lacks an id, and setVisibleMenuButton would then
        // throw, so the menu passed in must contain all three items.
        m_manualMeasurement = m_menu.findItem(R.id.nav_manualMeasurement);
        m_autoMeasurement = m_menu.findItem(R.id.nav_autoMeasurement);
        m_measureSettings = m_menu.findItem(R.id.nav_measureSettings);

        changeState(EHeaderState.Disconnected);
    }

    public void changeState(EHeaderState state) {
        m_state = state;
        switch (m_state) {
            case Disconnected: {
                m_textView.setText("");
                m_progressBar.setVisibility(View.GONE);
                m_wifiIcon.setBackgroundResource(R.drawable.ic_cast_not_connected);
                setVisibleMenuButton(false, "");

                break;
            }
            // Connecting only shows the spinner; menu items and the battery icon keep whatever
            // visibility the previous state gave them.
            case Connecting: {
                m_textView.setText("");
                m_progressBar.setVisibility(View.VISIBLE);
                m_wifiIcon.setBackgroundResource(R.drawable.ic_cast_not_connected);

                break;
            }
            case Connected: {
                // The fetcher must already hold a meter with its information loaded, or these
                // chained calls throw. Name and version are joined by one space, so name "A" and
                // version "1.0" show as "A 1.0".
                String meterName = MainActivity.ApplicationContext.getFetcher().getMeter().getMeterInformation().getMeterName();
                String version = MainActivity.ApplicationContext.getFetcher().getMeter().getMeterInformation().getVersion();
                m_textView.setText(meterName+" "+version);
                m_progressBar.setVisibility(View.GONE);
                m_wifiIcon.setBackgroundResource(R.drawable.ic_cast_connected);
                setVisibleMenuButton(true, meterName);

                break;
            }
        }
    }

    /**
     * Charging errors win. A temperature or dead-battery error shows the alert icon and returns
     * before the level is read; any other error value falls through to the level switch. A null
     * argument throws when switched on.
     */
    public void checkBatteryStatus(EPAT8xChargingError chargingError ,EPAT8xBatteryStatus battery){
        switch (chargingError){
            case TemperatureToHigh:
            case TemperatureToLow:
            case BatteryDead:
                m_batteryIcon.setImageResource(R.drawable.ic_battery_alert_black_24dp);
                return;
        }
        switch (battery){
            case Disconnected:
            case Unknown:
            case Idle:
                m_batteryIcon.setImageResource(R.drawable.ic_battery_unknown_black_24dp);
                break;
            case Charging:
                m_batteryIcon.setImageResource(R.drawable.ic_battery_charging_full_black_24dp);
                break;
            case Dead:
            case Level_0:
                m_batteryIcon.setImageResource(R.drawable.ic_battery_alert_black_24dp);
                break;
            // Levels map to the closest drawable that exists: Level_25 uses the 20 icon and
            // Level_75 uses the 80 icon.
            case Level_25:
                m_batteryIcon.setImageResource(R.drawable.ic_battery_20_black_24dp);
                break;
            case Level_50:
                m_batteryIcon.setImageResource(R.drawable.ic_battery_50_black_24dp);
                break;
            case Level_75:
                m_batteryIcon.setImageResource(R.drawable.ic_battery_80_black_24dp);
                break;
            case Level_100:
                m_batteryIcon.setImageResource(R.drawable.ic_battery_full_black_24dp);
                break;
        }
    }

    /**
     * Showing needs an exact, case-sensitive match against seven listed meter names. Any other
     * name changes nothing, so items keep their earlier visibility. Hiding ignores the name.
     */
    private void setVisibleMenuButton(boolean visible, String string){
        if(visible == true){
            if(string.equals("PAT-86") == true || string.equals("PAT-85") == true || string.equals("PAT-80") == true || string.equals("iPAT^2") == true || string.equals("iPAT^3") == true || string.equals("iPAT2") == true || string.equals("iPAT3") == true){
                m_manualMeasurement.setVisible(true);
                m_autoMeasurement.setVisible(true);
                m_measureSettings.setVisible(true);
                m_batteryIcon.setVisibility(View.VISIBLE);
            }
        }else {
            m_manualMeasurement.setVisible(false);
            m_autoMeasurement.setVisible(false);
            m_measureSettings.setVisible(false);
            m_batteryIcon.setVisibility(View.GONE);
        }
    }
}
