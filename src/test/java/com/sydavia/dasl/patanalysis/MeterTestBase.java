package com.sydavia.dasl.patanalysis;

import android.app.Dialog;
import android.widget.EditText;

import com.sydavia.dasl.patanalysis.Controller.HeaderManager;
import com.sydavia.dasl.patanalysis.Controller.Property;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import stubs.meter.StandInMeter;

/**
 * Starts a stand-in PAT-8x meter on this machine before the app, and connects to it the way a user
 * does: drawer Connect, the meter's IP typed into the search dialog.
 */
public abstract class MeterTestBase extends AppTestBase {
    protected StandInMeter meter;

    @Before
    public void startMeter() throws Exception {
        meter = new StandInMeter().model("PAT-86").serial("SN1").firmware("1.0").battery("Level_75");
        configure(meter);
        meter.start();
    }

    @After
    public void stopMeter() throws Exception {
        MainActivity.ApplicationContext.getFetcher().connectionLost();
        meter.stop();
    }

    /** What the stand-in meter holds: its configuration, readings, procedures. */
    protected void configure(StandInMeter meter) {
    }

    protected void connect() {
        MainActivity.ApplicationContext.getSettings().setPreferences(Property.Settings.SerchMeterType, true);
        drawer(R.id.nav_connect);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.etWebSocket)).setText("127.0.0.1");
        search.findViewById(R.id.buttonAccept).performClick();
        waitFor(() -> MainActivity.ApplicationContext.getHeaderManager().getState() == HeaderManager.EHeaderState.Connected);
    }
}
