/*
 * Tests the drawer's manual, link and About entries by checking the intents the activity starts
 * and the dialogs and views it shows. The helper started drains the activity's queue of started
 * intents until one has the wanted action, so each assertion reads the next matching launch. Tests
 * that switch the default locale restore it in a finally block, because the chosen file or page
 * depends on it and later tests must not inherit it.
 */
package com.sydavia.dasl.patanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.sydavia.dasl.patanalysis.Controller.Property;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Locale;

public class ManualsLinksAboutTest extends AppTestBase {

    /** The next activity the app started whose action is the given one. */
    private Intent started(String action) {
        Intent intent;
        // Each pass pops one recorded start, so intents skipped here are gone for later calls;
        // once the queue is empty the test fails, with the action in the message.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
            if (action.equals(intent.getAction()))
                return intent;
        throw new AssertionError("nothing started with " + action);
    }

    @Test
    public void manualsOpenThroughTheFileProviderOrOfferAViewer() {
        // No PDF viewer is registered yet, so picking the app manual starts nothing and shows a
        // dialog offering to install one.
        drawer(R.id.nav_app_manual);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals(activity.getString(R.string.open_pdf_msg_install), shadowOf(offer).getMessage().toString());

        Intent pdf = new Intent(Intent.ACTION_VIEW);
        pdf.setType("application/pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.isDefault = true;
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        // A default activity for ACTION_VIEW of application/pdf lets the second tap find a viewer
        // and go ahead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pdf, viewer);

        drawer(R.id.nav_app_manual);
        // The view intent is wrapped in a chooser; it carries a content URI under the app's
        // provider authority with spaces encoded as %20, and the manual is copied into the data
        // folder with a length above zero.
        Intent view = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertEquals("content://com.sydavia.dasl.patanalysis.provider/data/Voltmark/PAT%20Analysis-mobile%20insobs%20v1%2001%20GB.pdf",
                view.getData().toString());
        assertTrue(new File(MainActivity.ApplicationContext.getDataFolder(), "PAT Analysis-mobile insobs v1 01 GB.pdf").length() > 0);

        // The meter manual's file name follows the default locale, so with Polish the Polish PDF
        // is chosen, copied and linked.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("pl"));
        try {
            drawer(R.id.nav_meter_manual);
        } finally {
            Locale.setDefault(before);
        }
        view = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(view.getData().toString().endsWith("/pat_operating_manual_pl.pdf"));
        assertTrue(new File(MainActivity.ApplicationContext.getDataFolder(), "pat_operating_manual_pl.pdf").exists());
    }

    @Test
    public void homePageAndFacebookOpenTheirPages() {
        drawer(R.id.nav_home);
        assertEquals(Property.sonelHomePage, started(Intent.ACTION_VIEW).getDataString());
        drawer(R.id.nav_facebook);
        assertEquals(Property.sonelFacebook, started(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void aboutShowsVersionOpensPrivacyAndPlaysOnTheFifthTap() {
        // A one-element array lets the create listener hand back the MediaPlayer the About screen
        // makes, since a local variable captured by a lambda cannot be reassigned.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer shadow) -> player[0] = mp);
        drawer(R.id.nav_about);

        TextView name = activity.findViewById(R.id.programName);
        assertEquals(activity.getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME, name.getText().toString());

        // The privacy page's language path also follows the default locale: English first, then
        // Polish after the switch.
        activity.findViewById(R.id.privacyText).performClick();
        assertTrue(started(Intent.ACTION_VIEW).getDataString().endsWith("/en/privacy-policy.html"));
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("pl"));
        try {
            activity.findViewById(R.id.privacyText).performClick();
        } finally {
            Locale.setDefault(before);
        }
        assertTrue(started(Intent.ACTION_VIEW).getDataString().endsWith("/pl/polityka-prywatnosci.html"));

        assertNotNull(player[0]);
        // Four taps on play leave the player stopped; only the fifth starts it.
        for (int i = 0; i < 4; i++)
            activity.findViewById(R.id.play).performClick();
        assertFalse(player[0].isPlaying());
        activity.findViewById(R.id.play).performClick();
        assertTrue(player[0].isPlaying());
    }
}
