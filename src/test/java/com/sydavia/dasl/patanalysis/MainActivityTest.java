package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sydavia.dasl.patanalysis.Controller.EViewId;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void drawerReachesMemorySettingsAndAbout() {
        drawer(R.id.nav_memory);
        assertEquals(EViewId.Memory, MainActivity.ApplicationContext.actualView());
        assertTrue(screen() instanceof FragmentClients);

        drawer(R.id.nav_settings);
        assertTrue(screen() instanceof FragmentSettings);

        drawer(R.id.nav_about);
        assertTrue(screen() instanceof FragmentAbout);
        TextView programName = activity.findViewById(R.id.programName);
        assertTrue(programName.getText().toString().contains(BuildConfig.VERSION_NAME));
    }
}
