/*
 * Robolectric tests of StartActivity's two launch paths, chosen by
 * CompassPreferences.isShowAgreement. On a first start an agreement dialog is shown: its privacy
 * link opens WebViewActivity, accepting stores the flag and leads on to MainActivity, and
 * declining finishes the activity and starts nothing. On later starts no dialog appears and
 * MainActivity follows after a short delay. A last test checks that LetterSpacingTextView keeps a
 * text given through layout attributes.
 */
package com.milaria;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.milaria.preferences.CompassPreferences;
import com.milaria.view.LetterSpacingTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Polls up to 100 times. Each round advances the main looper by 100 ms of looper time, checks
     * for a started activity, then sleeps 50 ms of real time. The sleep gives work running outside
     * the main looper time to post its result. Returns null if nothing started after about 5 s of
     * real time and 10 s of looper time.
     */
    private static Intent waitForStartedActivity() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void firstStartAgreementLeadsToMainActivity() throws Exception {
        // With no stored agreement flag, setup() already shows the agreement dialog.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The privacy link must open WebViewActivity with a KEY_URL that carries source=official.
        dialog.findViewById(R.id.privacy_protocol).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebViewActivity.KEY_URL).contains("source=official"));

        // Accepting dismisses the dialog and stores false, so the next start skips the agreement.
        dialog.findViewById(R.id.protocol_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(new CompassPreferences(activity).isShowAgreement());
        // the ad-config request fails here (no such service); its failure path goes on to MainActivity
        Intent main = waitForStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningTheAgreementClosesTheApp() {
        // Declining finishes StartActivity, leaves the flag true so the dialog shows again next
        // time, and starts no activity.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.protocol_return).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(new CompassPreferences(activity).isShowAgreement());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterStartShowsSplashThenMainActivity() {
        // Stores the accepted state before the activity is built, so setup() takes the splash
        // path.
        new CompassPreferences(RuntimeEnvironment.getApplication()).setShowAgreement(false);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing starts during setup itself; advancing the looper 300 ms must start MainActivity,
        // so the splash delay is at most 300 ms.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent main = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void theNameViewKeepsATextGivenInItsLayout() {
        // Passes android:text through an AttributeSet, the same constructor a layout inflater
        // uses.
        LetterSpacingTextView name = new LetterSpacingTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "指南针").build());
        assertEquals("指南针", name.getText().toString());
    }
}
