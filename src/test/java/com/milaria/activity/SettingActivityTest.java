/*
 * Opens the settings screen before each test and drives its controls by clicking and then draining
 * the main looper. A switch's state is read from its background drawable, stored flags come from a
 * Preferences on the same application, and outgoing broadcasts come from the shadow application's
 * record. The lat/lon test also starts MainActivity, to check that its receiver matches the
 * broadcast while the activity lives and no longer matches after destroy. Other tests check the
 * version label, the closing transition, and the intent each row starts.
 */
package com.milaria.activity;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.milaria.AdSettingActivity;
import com.milaria.CalibrateActivity;
import com.milaria.CheckSensorActivity;
import com.milaria.HelpActivity;
import com.milaria.MainActivity;
import com.milaria.Preferences;
import com.milaria.R;
import com.milaria.WebViewActivity;
import com.milaria.entities.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: the dial-mode and lat/lon switches, the version, back and the rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Uses the same application context as the activity, so this Preferences reads the values the
     * screen writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Preferences pref = new Preferences(app);
    private SettingActivity setting;

    @Before
    public void open() {
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Runs whatever the click posted to the main thread before the caller asserts.
     */
    private void tap(int id) {
        setting.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a switch shows its on state. */
    private boolean on(int id) {
        // Drawables loaded from the same resource are distinct objects but share one constant
        // state, so comparing constant states tells whether the switch_on image is shown.
        return setting.findViewById(id).getBackground().getConstantState()
                == ContextCompat.getDrawable(setting, R.drawable.switch_on).getConstantState();
    }

    /**
     * Takes the newest recorded broadcast; callers use it only after a tap that sends one.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void eachModeSwitchStoresItsModeRedrawsAllSwitchesAndBroadcasts() {
        int[] switches = {R.id.btn_disk_rotate, R.id.btn_turn, R.id.btn_point_south};
        assertTrue(on(R.id.btn_disk_rotate));
        // switch id, then the stored compassRun and pointSouth
        int[][] cases = {{R.id.btn_turn, 1, 0}, {R.id.btn_point_south, 0, 1}, {R.id.btn_disk_rotate, 0, 0}};
        for (int[] c : cases) {
            int before = shadowOf(app).getBroadcastIntents().size();
            tap(c[0]);
            assertEquals(c[1] == 1, pref.isCompassRun());
            assertEquals(c[2] == 1, pref.isPointSouth());
            // Exactly one switch shows on after each tap, the one just tapped.
            for (int id : switches) {
                assertEquals(id == c[0], on(id));
            }
            // Counting before and after proves each tap sends exactly one broadcast.
            assertEquals(before + 1, shadowOf(app).getBroadcastIntents().size());
            assertEquals(SettingActivity.COMPASS_RUN, lastBroadcast().getAction());
        }
    }

    @Test
    public void latLonSwitchFlipsTheFlagAndReachesMainActivity() {
        // frames run as the clock moves on: the compass page's location hint pulses for ever, which an idle() never ends
        ShadowChoreographer.setPaused(true);
        // MainActivity is set up before the tap, so its latLonReceiver is already registered when
        // the broadcast goes out.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(R.id.btn_lat_lon);
        assertTrue(pref.getLatlon());
        assertTrue(on(R.id.btn_lat_lon));
        Intent sent = lastBroadcast();
        assertEquals("com.milaria.latlon.state", sent.getAction());
        // Matches receivers against the sent intent's action, which checks registration rather
        // than delivery.
        assertTrue(shadowOf(app).getReceiversForIntent(sent).contains(main.get().latLonReceiver));

        // A second tap turns the flag off again, so the switch toggles rather than only setting.
        tap(R.id.btn_lat_lon);
        assertFalse(pref.getLatlon());
        assertFalse(on(R.id.btn_lat_lon));

        // Destroying MainActivity must unregister its receiver, so the same intent no longer
        // matches it.
        main.pause().stop().destroy();
        assertFalse(shadowOf(app).getReceiversForIntent(sent).contains(main.get().latLonReceiver));
    }

    @Test
    public void showsTheVersionAndReturnClosesWithTheTransition() {
        // The label is a space, V, then the version name 1.0.
        assertEquals(" V1.0", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
        tap(R.id.return_btn);
        assertTrue(setting.isFinishing());
        // Closing uses enter_activity as the incoming and return_activity as the outgoing
        // animation, as recorded by the shadow.
        assertEquals(R.anim.enter_activity, shadowOf(setting).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.return_activity, shadowOf(setting).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void eachRowOpensItsScreen() {
        Object[][] rows = {
                {R.id.feedback_layout, FeedBackActivity.class},
                {R.id.btn_rectify, CalibrateActivity.class},
                {R.id.check_bt, CheckSensorActivity.class},
                {R.id.ad_setting_layout, AdSettingActivity.class},
                {R.id.backups_layout, DataBackupsActivity.class}};
        // getNextStartedActivity removes the intent it returns, so each row is checked only
        // against the intent its own tap started.
        for (Object[] row : rows) {
            tap((Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }

        tap(R.id.help_layout);
        assertEquals(HelpActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.enter_activity, shadowOf(setting).getPendingTransitionEnterAnimationResourceId());

        tap(R.id.privacy_policy);
        Intent web = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The privacy URL gets source, the official channel and the app id 40_ appended.
        assertEquals(Constant.getPrivacyUrl() + "source=official&aidx=40_", web.getStringExtra(WebViewActivity.KEY_URL));
        tap(R.id.user_protocol);
        assertEquals("https://agreement.example/hybrid/scr/user_protocol.html",
                shadowOf(setting).getNextStartedActivity().getStringExtra(WebViewActivity.KEY_URL));

        // Praise opens a market intent for the package and records an openCount of 3 and
        // clickComment true in the comment_event preferences.
        tap(R.id.btn_praise);
        Intent market = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.milaria"), market.getData());
        SharedPreferences comment = app.getSharedPreferences("comment_event", 0);
        assertEquals(3, comment.getInt("openCount", 0));
        assertTrue(comment.getBoolean("clickComment", false));
    }
}
