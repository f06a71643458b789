/*
 * Drives the level page of MainActivity with orientation readings sent through Robolectric's
 * shadow SensorManager. It checks the X/Y label and the ball offsets of whichever level view the
 * saved theme selects. open() stores the theme, builds the activity and swipes to the page; tilt()
 * then feeds readings and label() reads the result. The orientation sensor is added in @Before,
 * ahead of open(), so the page has a default sensor to register with.
 */
package com.milaria.Fragment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.milaria.MainActivity;
import com.milaria.R;
import com.milaria.view.MainView;
import com.milaria.view.MainView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The level page inside MainActivity, fed by the orientation sensor through the legacy listener API. */
@RunWith(RobolectricTestRunner.class)
public class LevelFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private ActivityController<MainActivity> main;
    private LevelFragment level;

    @Before
    public void orientationSensor() {
        // Without this sensor, getDefaultSensor returns null and tilt() would build events that
        // carry no sensor.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
    }

    /** Opens MainActivity with the level theme and swipes to the level page. */
    private void open(int theme) {
        // commit() writes synchronously, so the theme is stored before the activity reads it.
        // Theme 0 gives a MainView and theme 1 a MainView2, as the casts in the first test show.
        app.getSharedPreferences("theme", 0).edit().putInt("theme", theme).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // the compass page's permission hint would pulse for ever
        main = Robolectric.buildActivity(MainActivity.class).setup();
        for (Fragment f : main.get().fragments) {
            if (f instanceof LevelFragment) level = (LevelFragment) f;
        }
        main.get().viewPager.setCurrentItem(main.get().fragments.indexOf(level));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An orientation reading as the device reports it: pitch and roll in degrees. */
    private void tilt(float pitch, float roll) {
        // values[1] carries the pitch and values[2] the roll; values[0] stays zero.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                .setValues(new float[]{0f, pitch, roll}).build());
    }

    private String label() {
        return level.level_x_y.getText().toString();
    }

    @Test
    public void aReadingMovesTheBallsAndSetsTheLabelOnBothLayouts() {
        for (int theme = 0; theme < 2; theme++) {
            open(theme);
            assertEquals(" X: 0°    Y: 0°", label());
            // the legacy API hands the roll negated: a device roll of 15 arrives as -15
            tilt(30f, 15f);
            // The label shows the roll as X unchanged and the pitch as Y negated: pitch 30 reads
            // Y: -30, and pitch -70 later reads Y: 70.
            assertEquals(" X: 15°    Y: -30°", label());
            Object drawn = level.view.findViewById(R.id.mainView);
            if (theme == 0) {
                MainView mv = (MainView) drawn;
                assertTrue(mv == level.mv);
                // The free travel is the outer bitmap's size minus the ball bitmap's. The ball
                // offset is that span times the expected fraction, truncated by the int cast, and
                // it is the same on both layouts.
                int freeX = mv.shangBitmap1.getWidth() - mv.shangBitmap2.getWidth();
                int freeY = mv.zuoBitmap1.getHeight() - mv.zuoBitmap2.getHeight();
                assertEquals((int) (freeX * 0.625), mv.shang2_X);
                assertEquals((int) (freeY * 0.75), mv.zuo2_Y);
            } else {
                MainView2 mv2 = (MainView2) drawn;
                assertTrue(mv2 == level.mv2);
                int freeX = mv2.shangBitmap1.getWidth() - mv2.shangBitmap2.getWidth();
                int freeY = mv2.zuoBitmap1.getHeight() - mv2.zuoBitmap2.getHeight();
                assertEquals((int) (freeX * 0.625), mv2.shang2_X);
                assertEquals((int) (freeY * 0.75), mv2.zuo2_Y);
            }
            // Pausing unregisters the listener, so once this activity is torn down only the next
            // theme's page receives readings.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void pastTheRangeEdgeBallsPinWhileTheCenterBallStaysInsideTheCircle() {
        open(0);
        MainView mv = level.mv;
        tilt(30f, 15f);
        int centerX = mv.zhong2_X;
        int centerY = mv.zhong2_Y;
        int free = mv.zhongBitmap1.getWidth() - mv.zhongBitmap2.getWidth();
        assertEquals((int) (free * 0.625), centerX);
        assertEquals((int) (free * 0.75), centerY);

        // Past the range, the top ball pins at its full travel and the left ball at zero. The
        // center ball keeps the offsets it had from the previous reading.
        tilt(-70f, 70f);
        assertEquals(" X: 70°    Y: 70°", label());
        assertEquals(mv.shangBitmap1.getWidth() - mv.shangBitmap2.getWidth(), mv.shang2_X);
        assertEquals(0, mv.zuo2_Y);
        assertEquals(centerX, mv.zhong2_X);
        assertEquals(centerY, mv.zhong2_Y);

        // paused, the page no longer listens
        main.pause();
        tilt(0f, 0f);
        assertEquals(" X: 70°    Y: 70°", label());
    }

    @Test
    public void bothLevelViewsSurviveASecondDetachWithNoDrawBetween() {
        for (int theme = 0; theme < 2; theme++) {
            open(theme);
            View view = level.view.findViewById(R.id.mainView);
            ViewGroup parent = (ViewGroup) view.getParent();
            // The same view is removed and re-added twice with no layout or draw pass between.
            // Reaching the teardown without an exception is the whole check.
            for (int i = 0; i < 2; i++) {
                parent.removeView(view);
                parent.addView(view);
            }
            main.pause().stop().destroy();
        }
    }
}
