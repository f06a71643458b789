/*
 * Robolectric tests that drive the screens opened from settings: the sensor check, the ad
 * switches, backup and restore, calibration and help. Each test builds its activity with setup(),
 * which runs create, start and resume, and then taps views through the shared tap helper. The text
 * and on helpers then read what the screen shows. The app and sensors fields give every test the
 * same application for permissions, system services and strings, and the sensor shadow used to add
 * sensors and send readings.
 */
package com.milaria;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.milaria.activity.DataBackupsActivity;
import com.milaria.preferences.CompassPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that settings opens: sensor check, ad settings, backup, calibration, help. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * JUnit makes a new test object for each test method, so both fields are fetched again in each
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

    /**
     * Clicks the view and then idles the main looper, so work posted by the click (text updates,
     * dialogs, started activities) has run before the caller asserts.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts to TextView, so it fails with ClassCastException if the id names some other kind of
     * view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so this identity test is
     * true only when the background was set from R.drawable.switch_on.
     */
    private static boolean on(Activity activity, int id) {
        return activity.findViewById(id).getBackground().getConstantState()
                == ContextCompat.getDrawable(activity, R.drawable.switch_on).getConstantState();
    }

    @Test
    public void sensorCheckMarksWhatTheDeviceHasAndWhatItLacks() {
        // offered: location permission, pressure, accelerometer + magnetometer, GPS on;
        // lacking: network, orientation sensor, camera permission
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A denied camera permission is what makes the camera row show go_to_open instead of a
        // pass or hit mark.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // No orientation sensor is added, which is why the orientation row later shows hit_text.
        for (int type : new int[]{Sensor.TYPE_PRESSURE, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        // With a null active network, the net row is expected to show hit_text.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        CheckSensorActivity check = Robolectric.buildActivity(CheckSensorActivity.class).setup().get();
        tap(check, R.id.start_check);
        String pass = app.getString(R.string.pass_text), hit = app.getString(R.string.hit_text);
        assertEquals(hit, text(check, R.id.net_pass_text));
        assertEquals(pass, text(check, R.id.location_pass_text));
        assertEquals(pass, text(check, R.id.pressure_pass_text));
        assertEquals(hit, text(check, R.id.orientation_pass_text));
        assertEquals(app.getString(R.string.go_to_open), text(check, R.id.camera_pass_text));
        tap(check, R.id.camera_pass_text); // a maker not listed: the app's details page
        // getNextStartedActivity pops the intent that the tap on the camera row started.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(check).getNextStartedActivity().getAction());
        assertEquals(pass, text(check, R.id.gps_pass_text));
        assertEquals(pass, text(check, R.id.jsd_pass_text));

        // Tapping the orientation row, which shows hit_text, opens a dialog; getLatestDialog
        // returns the most recently shown dialog.
        tap(check, R.id.orientation_pass_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the standard message view of an AlertDialog.
        assertEquals(app.getString(R.string.orienntation_dialog_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void adSwitchesPersist() {
        Activity ads = Robolectric.buildActivity(AdSettingActivity.class).setup().get();
        // With nothing stored yet, the ad switch starts on.
        assertTrue(on(ads, R.id.ad_switch));
        tap(ads, R.id.ad_switch);
        tap(ads, R.id.news_switch);
        // A separate CompassPreferences reads what the activity wrote, which shows that both taps
        // were saved and not only shown.
        CompassPreferences prefs = new CompassPreferences(app);
        assertFalse(prefs.getAdSettings());
        assertFalse(prefs.getNewsSetting());

        // A second instance of the screen must draw its switches from the saved values, so both
        // now start off.
        Activity again = Robolectric.buildActivity(AdSettingActivity.class).setup().get();
        assertFalse(on(again, R.id.ad_switch));
        assertFalse(on(again, R.id.news_switch));
        // Turning news back on must change only the news setting and leave ads off.
        tap(again, R.id.news_switch);
        assertTrue(prefs.getNewsSetting());
        assertFalse(prefs.getAdSettings());
    }

    @Test
    public void backupThenRestoreBringsADeletedPhotoAndAChangedSettingBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The photo sits at files/image/photo/1.jpg; mkdirs creates the missing parent folders
        // before the write.
        File photo = new File(app.getFilesDir(), "image/photo/1.jpg");
        photo.getParentFile().mkdirs();
        byte[] bytes = {1, 2, 3, 4};
        Files.write(photo.toPath(), bytes);
        // Latlon true and open count 7 are the values the backup must capture and the restore must
        // bring back.
        Preferences pref = new Preferences(app);
        pref.setLatlon(true);
        pref.setOpneCount(7);

        Activity backups = Robolectric.buildActivity(DataBackupsActivity.class).setup().get();
        // Restoring before any backup exists must report backup_none.
        tap(backups, R.id.restore_bt);
        assertEquals(app.getString(R.string.backup_none), text(backups, R.id.backup_result));

        tap(backups, R.id.backup_bt);
        // The backup reports backup_done formatted with 2, and the later restore reports
        // backup_restored with the same 2.
        assertEquals(app.getString(R.string.backup_done, 2), text(backups, R.id.backup_result));
        // The file is deleted and both settings are changed to 8 and false, so a passing check
        // after restore can only come from the backup.
        assertTrue(photo.delete());
        pref.setLatlon(false);
        pref.setOpneCount(8);

        tap(backups, R.id.restore_bt);
        assertEquals(app.getString(R.string.backup_restored, 2), text(backups, R.id.backup_result));
        assertArrayEquals(bytes, Files.readAllBytes(photo.toPath()));
        assertTrue(pref.getLatlon());
        assertEquals(7, pref.getOpenCount());
    }

    @Test
    public void calibrationShowsTheLiveFieldAndBackButtonsClose() {
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(magnetic);
        Activity calibrate = Robolectric.buildActivity(CalibrateActivity.class).setup().get();
        // The reading (30, 40, 0) has magnitude sqrt(900 + 1600 + 0) = 50, which the screen shows
        // as "50.0μT".
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{30, 40, 0}).build());
        assertEquals("50.0μT", text(calibrate, R.id.calibrate_magnetic_text));
        tap(calibrate, R.id.back);
        assertTrue(calibrate.isFinishing());

        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        tap(help, R.id.back);
        assertTrue(help.isFinishing());
        // The help screen's back button must also set return_activity as its exit animation
        // through a pending transition.
        assertEquals(R.anim.return_activity, shadowOf(help).getPendingTransitionExitAnimationResourceId());
    }
}
