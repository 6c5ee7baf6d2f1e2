/*
 * Drives the main activity through its navigation drawer and checks that Memory, Settings and
 * About each bring up their own fragment. It also checks that a screen picked just before the
 * activity is paused, saved and stopped is still shown once the activity restarts and resumes.
 */
package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.sydavia.dasl.patanalysis.Controller.EViewId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

    @Test
    public void drawerReachesMemorySettingsAndAbout() {
        drawer(R.id.nav_memory);
        // Memory is also recorded as the application context's current view, not only shown as the
        // clients list.
        assertEquals(EViewId.Memory, MainActivity.ApplicationContext.actualView());
        assertTrue(screen() instanceof FragmentClients);

        drawer(R.id.nav_settings);
        assertTrue(screen() instanceof FragmentSettings);

        drawer(R.id.nav_about);
        assertTrue(screen() instanceof FragmentAbout);
        TextView programName = activity.findViewById(R.id.programName);
        assertTrue(programName.getText().toString().contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void aScreenPickedJustBeforeTheAppGoesToTheBackgroundIsThereOnReturn() {
        // A controller of its own lets this test step the lifecycle by hand, and activity is
        // pointed at the new instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        // The screen's commit is still due when the app's state is saved.
        controller.pause().saveInstanceState(new Bundle()).stop();
        idle();
        controller.restart().start().resume();
        idle();
        assertTrue(screen() instanceof FragmentAbout);
        assertTrue(screen().getView() != null);
    }
}
