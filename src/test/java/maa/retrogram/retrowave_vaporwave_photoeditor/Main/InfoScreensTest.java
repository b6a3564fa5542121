/*
 * Checks the settings and pro screens by clicking their views and reading back the intents each
 * click records, with no target app actually running. Settings shows a version string, opens the
 * store page, a browser view and a mail chooser, and finishes on its back button. When no mail app
 * can take the chooser, it shows a toast instead. The pro screen's button and icon both open one
 * fixed store page for the pro package, and its close view finishes it.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.SettingsPage;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void settingsShowsTheVersionAndItsLinks() {
        SettingsPage page = Robolectric.buildActivity(SettingsPage.class).setup().get();
        // Runs two seconds of virtual time on the main looper so any delayed posts on the settings
        // screen have run before the version text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("VER  v1.0", ((TextView) page.findViewById(R.id.version)).getText().toString());
        page.findViewById(R.id.rate).performClick();
        // The expected store URI is built from the running package name, not hard-coded.
        assertEquals("market://details?id=" + page.getPackageName(), shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.privacy_policy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        page.findViewById(R.id.feedback).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT; the message/rfc822 type is what
        // narrows matches to mail apps.
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        page.findViewById(R.id.backhome).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void feedbackWithoutAMailAppShowsAToast() {
        SettingsPage page = Robolectric.buildActivity(SettingsPage.class).setup().get();
        // With checkActivities(true), starting an intent that nothing resolves fails as on a
        // device, which drives the click into its no-email-client branch.
        shadowOf(page.getApplication()).checkActivities(true);
        page.findViewById(R.id.feedback).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void proButtonAndIconOpenTheProStorePage() {
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        // Fixed id of the pro package, unlike the settings rate link, which uses the running
        // package name.
        String page = "market://details?id=maa.retrogram_pro.retrowave_vaporwave_photoeditor";
        pro.findViewById(R.id.proButton).performClick();
        assertEquals(page, shadowOf(pro).getNextStartedActivity().getDataString());
        pro.findViewById(R.id.proicon).performClick();
        assertEquals(page, shadowOf(pro).getNextStartedActivity().getDataString());
        pro.findViewById(R.id.closeAll).performClick();
        assertTrue(pro.isFinishing());
    }
}
