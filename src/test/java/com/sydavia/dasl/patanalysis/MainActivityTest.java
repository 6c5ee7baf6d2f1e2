package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.sydavia.dasl.patanalysis.Controller.EViewId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void drawerReachesMemorySettingsAndAbout() {
        // The platform's media player plays the About screen's sound.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(R.id.nav_view);

        drawer.getMenu().performIdentifierAction(R.id.nav_memory, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(EViewId.Memory, MainActivity.ApplicationContext.actualView());
        assertTrue(MainActivity.ApplicationContext.actualFragment() instanceof FragmentClients);

        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(MainActivity.ApplicationContext.actualFragment() instanceof FragmentSettings);

        drawer.getMenu().performIdentifierAction(R.id.nav_about, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(MainActivity.ApplicationContext.actualFragment() instanceof FragmentAbout);
        TextView programName = activity.findViewById(R.id.programName);
        assertTrue(programName.getText().toString().contains(BuildConfig.VERSION_NAME));
    }
}
