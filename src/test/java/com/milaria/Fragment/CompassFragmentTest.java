/*
 * Drives the compass page of MainActivity under Robolectric by feeding it sensor events, location
 * fixes, cached weather, permission answers and taps, then checks texts, backgrounds, window
 * flags, torch state and started activities. Each test adds the sensors it needs before start()
 * builds the activity. start() then waits for the page to register its listeners on a background
 * thread, so no event is sent too early. Time moves only through idle() and frame(), which step
 * the main looper while frames are paused, so animations such as the dial easing are measured
 * against that clock. Values the page writes into App.compassInfo are read back and checked too.
 */
package com.milaria.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.ixrefen.weather.entities.DownloadCityManager;
import com.milaria.App;
import com.milaria.CalibrateActivity;
import com.milaria.MainActivity;
import com.milaria.Preferences;
import com.milaria.R;
import com.milaria.StubServers;
import com.milaria.activity.SettingActivity;
import com.milaria.weather.WeatherDataTest;
import com.milaria.weather.entities.LocalWeatherManager;
import com.milaria.weather.entities.WeatherCurrentCondition;
import com.milaria.weather.entities.WeatherSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The compass page, the first page of MainActivity, driven as the sensors, the location and a user would. */
@RunWith(RobolectricTestRunner.class)
public class CompassFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only sensors added to this manager's shadow before start() can be found by the page.
     */
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private CompassFragment page;

    @Before
    public void frames() {
        // frames (and the pulsing permission hint) run only as the clock moves
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Tests call this before start(), so the page can pick up the sensor when it registers on
     * resume.
     */
    private Sensor sensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    /**
     * Gravity is always added so its listener marks the end of registration. The page is taken
     * from index 0 of the fragments after the setup's pending main-thread work has run. The wait
     * polls real time for up to 5 s, because registration happens off the main looper and idling
     * alone cannot finish it.
     */
    private void start() throws InterruptedException {
        Sensor gravity = sensor(Sensor.TYPE_GRAVITY);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(50);
        page = (CompassFragment) main.fragments.get(0);
        // onResume registers the sensors on a thread of its own, gravity last
        for (long end = System.currentTimeMillis() + 5000; !shadowOf(sensors).hasListener(page, gravity); ) {
            // Fails the test instead of hanging when registration never reaches gravity.
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Lets a frame or two run: a view waiting for layout holds back the main thread's messages
     * (broadcasts, View.post, ButterKnife's click guard) until its frame.
     */
    private static void frame() {
        idle(50);
    }

    /** Lets the clock run for ms in 10 ms steps, running what falls due (idleFor runs each repost once). */
    private static void idle(long ms) {
        // Runs what is already due before the clock moves, so the loop below covers only elapsed
        // time.
        shadowOf(Looper.getMainLooper()).idle();
        // The loop covers ms in whole 10 ms steps; idle(20) makes two steps, and idle(15) also
        // makes two (t = 0 and 10).
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private void sense(Sensor sensor, float... values) {
        // Asserts the page listens to this sensor, so a test that forgot to add it before start()
        // fails here instead of sending to nobody.
        assertTrue(shadowOf(sensors).hasListener(page, sensor));
        // The event reaches the listeners synchronously, so the next line can check the text
        // without idling.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        frame();
    }

    /**
     * Drawable constant states are compared instead of drawable objects, since each getDrawable
     * call yields a new object; equal states mean the same resource is shown.
     */
    private boolean shows(int id, int drawable) {
        return main.findViewById(id).getBackground().getConstantState()
                == ContextCompat.getDrawable(main, drawable).getConstantState();
    }

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** Answers the permission dialog that the page opened last. */
    private void answer(boolean grant) {
        Intent dialog = null;
        // Drains every started activity and keeps only the last permission request, so earlier
        // starts do not leak into later nextStarted() checks. The page must have asked at least
        // once, or dialog stays null.
        for (Intent started; (started = nextStarted()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                dialog = started;
            }
        }
        String[] names = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (grant) {
            // The grant goes into the shadow application first, so a permission check by the page
            // agrees with the result it receives.
            shadowOf(app).grantPermissions(names);
        }
        // Gives one result per requested name, all granted or all denied.
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(main).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // The result handler may post to the main thread, so a frame passes before anything is
        // asserted.
        frame();
    }

    /** The last known fix that the location stand-in hands on. */
    private void fix(double latitude, double longitude) {
        // Only the GPS provider's last known location is set; whatever reads that provider sees
        // this fix.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void anOrientationReadingSetsTheHeadingTextAndTheDialEasesTowardIt() throws InterruptedException {
        Sensor orientation = sensor(Sensor.TYPE_ORIENTATION);
        start();
        // Before any reading the heading text shows zero.
        assertEquals("正北 0°", text(R.id.text_compass));

        sense(orientation, 100.4f, 0, 0);
        assertEquals("正东 100°", text(R.id.text_compass));
        // the disk turns the other way round: -100.4 is 259.6
        assertEquals(259.6f, page.mTargetDirection, 0.01f);
        // After 20 ms the dial has moved only part of the way. The bounds show it took the short
        // way: from 0 (the same as 360) down toward 259.6, a 100.4° turn, and not up through
        // 259.6°.
        idle(20);
        float first = page.mDirection;
        assertTrue("eases, not jumps: " + first, first > 330f && first < 359.5f);
        // Three seconds of clock settle the dial within half a degree of its target.
        idle(3000);
        assertEquals(259.6f, page.mDirection, 0.5f);
    }

    @Test
    public void withoutAnOrientationSensorAccelerometerAndMagnetometerGiveTheHeading() throws InterruptedException {
        Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        start();
        // Gravity along +z alone means the phone lies flat.
        sense(accelerometer, 0, 0, 9.81f);
        // lying flat, the field's level part along the phone's -x: the phone's top points east
        sense(magnetic, -30, 0, -40);
        // Worked: the field (-30, 0, -40) shows 90°. The target is 360 - 90 = 270 because the dial
        // turns opposite the heading. The strength is sqrt(30² + 0² + 40²) = 50.
        assertEquals("正东 90°", text(R.id.text_compass));
        assertEquals(270f, page.mTargetDirection, 0.01f);
        assertEquals("50.0μT", text(R.id.magnetic_text));
    }

    @Test
    public void afterAPauseTheAccelerometerIsBackAndAWestHeadingFiltersJitter() throws InterruptedException {
        Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        start();
        // Resuming registers the listeners again off the main thread, so the loop waits up to 5 s
        // again, this time for the accelerometer listener.
        controller.pause().resume();
        for (long end = System.currentTimeMillis() + 5000; !shadowOf(sensors).hasListener(page, accelerometer); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        sense(accelerometer, 0, 0, 9.81f);
        // The field's +30 along x mirrors the east case and gives 270°.
        sense(magnetic, 30, 0, -40);
        assertEquals("正西 270°", text(R.id.text_compass));
        sense(magnetic, 30, 0.2f, -40); // 0.4° off, under the one-degree threshold
        // Worked: atan(0.2 / 30) is about 0.38°, so the stored degree stays 270.
        assertEquals(270f, page.lastDegree, 0.01f);
    }

    @Test
    public void lockKeepsTheHeadingUntilUnlocked() throws InterruptedException {
        Sensor orientation = sensor(Sensor.TYPE_ORIENTATION);
        start();
        // Locking shows the unlock label and the selected background. While locked, a 210° reading
        // leaves the heading text and the target at 0.
        tap(main, R.id.locking_bt);
        assertEquals("解锁", text(R.id.locking_text));
        assertTrue(shows(R.id.locking_bt, R.drawable.top_bt_selected));
        sense(orientation, 210f, 0, 0);
        assertEquals("正北 0°", text(R.id.text_compass));
        assertEquals(0f, page.mTargetDirection, 0f);

        // Unlocking brings back the lock label, and the next 210° reading passes through to the
        // text.
        tap(main, R.id.locking_bt);
        assertEquals("锁定", text(R.id.locking_text));
        sense(orientation, 210f, 0, 0);
        assertEquals("西南 210°", text(R.id.text_compass));
    }

    @Test
    public void theModeFromPreferencesShowsItsDialGroupAndSettingsSwapItLive() throws InterruptedException {
        // The preference is saved before start(), so the page builds in point-south mode.
        new Preferences(app).setPointSouth(true);
        start();
        assertGroup(R.id.compress_point_view);

        // The started intent itself builds SettingActivity, so it carries whatever extras the page
        // put on it.
        tap(main, R.id.setting_icon);
        Intent opened = nextStarted();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        // Each settings tap swaps the visible group on the MainActivity that is still running, so
        // the page must follow the change live.
        tap(setting, R.id.btn_turn);
        assertGroup(R.id.zhizhengzhaun);
        tap(setting, R.id.btn_disk_rotate);
        assertGroup(R.id.panzhaun);
        tap(setting, R.id.btn_point_south);
        assertGroup(R.id.compress_point_view);
    }

    private void assertGroup(int shown) {
        // Exactly one of the three groups must be VISIBLE and the other two GONE, not INVISIBLE.
        for (int group : new int[]{R.id.zhizhengzhaun, R.id.panzhaun, R.id.compress_point_view}) {
            assertEquals(group == shown ? View.VISIBLE : View.GONE, main.findViewById(group).getVisibility());
        }
    }

    @Test
    public void keepScreenOnSetsAndClearsTheWindowFlag() throws InterruptedException {
        start();
        tap(main, R.id.light_bt);
        // The flag is read from the window attributes, and the button background follows it.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(shows(R.id.light_bt, R.drawable.top_bt_selected));
        tap(main, R.id.light_bt);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(shows(R.id.light_bt, R.drawable.top_bt));
    }

    @Test
    public void theTorchAsksForTheCameraThenSwitchesTheBackCamerasTorch() throws InterruptedException {
        start();
        CameraManager cameras = (CameraManager) main.getSystemService(Context.CAMERA_SERVICE);
        // a front camera first, then the back one, both with a flash; a camera's id is its facing
        for (int facing : new int[]{CameraCharacteristics.LENS_FACING_FRONT, CameraCharacteristics.LENS_FACING_BACK}) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
            // Adding the front camera before the back one checks that the torch goes to the back
            // camera even when it is not the first id.
            shadowOf(cameras).addCamera(String.valueOf(facing), characteristics);
        }
        String back = String.valueOf(CameraCharacteristics.LENS_FACING_BACK);

        // Without camera permission the first tap only toasts and asks. The grant in answer() then
        // turns the torch on without a second tap.
        tap(main, R.id.flash_icon);
        assertEquals("请检查相机权限是否打开", ShadowToast.getTextOfLatestToast());
        answer(true);
        assertTrue(shadowOf(cameras).getTorchMode(back));
        assertTrue(shows(R.id.flash_icon, R.drawable.flashlight_open_icon));

        // A second tap turns the same camera's torch off and swaps the icon back.
        tap(main, R.id.flash_icon);
        assertFalse(shadowOf(cameras).getTorchMode(back));
        assertTrue(shows(R.id.flash_icon, R.drawable.flashlight_close_icon));
    }

    @Test
    public void magneticStrengthShowsInMicroteslaWithItsColourBand() throws InterruptedException {
        Sensor magnetic = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        start();
        // Expected colours are compared as packed ARGB ints against the text's current colour.
        int red = Color.parseColor("#e81919"), orange = Color.parseColor("#ecb00d");
        int normal = main.getResources().getColor(R.color.main_text_color);
        // strength, then the colour it shows in
        int[][] bands = {{5, red}, {10, orange}, {19, orange}, {20, normal}, {70, normal}, {71, orange}, {90, orange}, {91, red}};
        // The table's edges: 5 is red, 10 to 19 orange, 20 to 70 the normal text colour, 71 to 90
        // orange, 91 red. Each reading lies along z alone, so its strength equals that value.
        for (int[] band : bands) {
            sense(magnetic, 0, 0, band[0]);
            // The strength is shown with one decimal and μT.
            assertEquals(band[0] + ".0μT", text(R.id.magnetic_text));
            assertEquals("at " + band[0], band[1], ((TextView) main.findViewById(R.id.magnetic_text)).getCurrentTextColor());
        }
    }

    @Test
    public void aPressureReadingShowsHectopascalsAndTheAltitudeFromIt() throws InterruptedException {
        Sensor barometer = sensor(Sensor.TYPE_PRESSURE);
        start();
        sense(barometer, 1000f);
        assertEquals("1000.0hPa", text(R.id.pressure_text));
        // 9 m for each hPa below 1013.25
        assertEquals("119.25m", text(R.id.tv_Altitude));
        assertEquals("119.25", App.compassInfo.getAltitude());
        // A later reading updates the pressure text but not the altitude, which keeps the first
        // derived value; 990 would otherwise give 209.25.
        sense(barometer, 990f);
        assertEquals("990.0hPa", text(R.id.pressure_text));
        assertEquals("119.25m", text(R.id.tv_Altitude));
    }

    @Test
    public void aFixShowsCoordinatesAndTheCityAltitudeAndTheSettingSwitchesTheirFormat() throws InterruptedException {
        // Granted before start(), so the page locates at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        // as the location SDK hands a fix to its listener
        page.mBDLocationListener.onReceiveLocation(new BDLocation(39.9042, 116.4074, 0, 8, "北京市", "北京市", "北京市东城区"));
        // Lets the UI update posted from the fix run.
        frame();
        assertEquals("北纬", text(R.id.weidu));
        // Worked: 0.9042 × 60 = 54.252′ and 0.252 × 60 = 15.12″, so 39°54'15". Seconds are cut,
        // not rounded: 116.4074 gives 26.64″, shown as 26.
        assertEquals("39°54'15\"", text(R.id.latitude));
        assertEquals("116°24'26\"", text(R.id.longitude));
        // The altitude 43.5 arrives with this fix even though no barometer is added in this test.
        assertEquals("43.5m", text(R.id.tv_Altitude));
        assertEquals("39°54'15\"", App.compassInfo.getLatitude());
        assertEquals("43.5", App.compassInfo.getAltitude());
        assertEquals("北京市东城区", App.compassInfo.getAddress());

        // A separately built SettingActivity still switches the page live; the decimal form has
        // six places.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting, R.id.btn_lat_lon);
        assertEquals("39.904200", text(R.id.latitude));
        assertEquals("116.407400", text(R.id.longitude));
        assertEquals("116.407400", App.compassInfo.getLongitude());
        tap(setting, R.id.btn_lat_lon);
        assertEquals("39°54'15\"", text(R.id.latitude));
    }

    @Test
    public void aSouthWestFixShowsItsHemispheresAndNoAltitudeOutsideTheTable() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        page.mBDLocationListener.onReceiveLocation(new BDLocation(-33.8688, -70.6693, 0, 8, "Región Metropolitana", "Santiago", null));
        frame();
        assertEquals("南纬", text(R.id.weidu));
        // Worked: 0.8688 × 60 = 52.128′ and 0.128 × 60 = 7.68″, cut to 7. The sign moves into the
        // hemisphere label, so the number is unsigned.
        assertEquals("33°52'7\"", text(R.id.latitude));
        assertEquals("西经", text(R.id.jingdu));
        assertEquals("70°40'9\"", text(R.id.longitude));
        // For this fix the altitude shows the placeholder.
        assertEquals("- -", text(R.id.tv_Altitude));
    }

    @Test
    public void aSouthWestFixOfTheSystemProviderShowsItsHemispheres() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        Location south = new Location(LocationManager.GPS_PROVIDER);
        south.setLatitude(-33.8688);
        south.setLongitude(-70.6693);
        south.setAltitude(520);
        // simulateLocation reaches the system location listeners, a path separate from the
        // BDLocation listener. The altitude of 520 is set but not checked.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(south);
        frame();
        assertEquals("南纬", text(R.id.weidu));
        assertEquals("33°52'7\"", text(R.id.latitude));
        assertEquals("西经", text(R.id.jingdu));
        assertEquals("70°40'9\"", text(R.id.longitude));
    }

    /**
     * Builds a small cached weather set for the city id used throughout. Its pressure of 1000
     * makes the page show 1000hPa and derive 119.25 m.
     */
    private static WeatherSet weather(String temp, String icon) {
        WeatherCurrentCondition now = new WeatherCurrentCondition();
        now.setTemp(temp);
        now.setIconName(icon);
        now.setPressure("1000");
        now.setValue("35"); // the data page reads the air quality too
        WeatherSet set = new WeatherSet();
        set.setCityId("101010100");
        set.setCityCn("北京");
        set.setWeatherCurrentCondition(now);
        return set;
    }

    @Test
    @Config(qualifiers = "zh")
    public void cachedWeatherShowsRefreshesOnItsBroadcastAndATapOpensTheWeatherScreen() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The weather is saved before start(), so the page reads it when it is created.
        LocalWeatherManager.saveLocationWeather(app, Collections.singletonMap("101010100", weather("25", "0")));
        start();
        // The expected text is the temperature, a degree sign, two spaces and the city.
        assertEquals("25°  北京", text(R.id.temp));
        assertTrue(shows(R.id.weather_icon, R.drawable.weather_icon_fine));
        // The cached pressure feeds the same altitude rule as a barometer reading: (1013.25 -
        // 1000) × 9 = 119.25.
        assertEquals("1000hPa", text(R.id.pressure_text));
        assertEquals("119.25m", text(R.id.tv_Altitude));

        // The cache is overwritten first; the broadcast then makes the page reload it, and frame()
        // lets the receiver run.
        LocalWeatherManager.saveLocationWeather(app, Collections.singletonMap("101010100", weather("18", "7")));
        app.sendBroadcast(new Intent("com.milaria.weather.action.weather.update"));
        frame();
        assertEquals("18°  北京", text(R.id.temp));
        assertTrue(shows(R.id.weather_icon, R.drawable.weather_icon_rain));

        // The tap passes the set that is shown now, so its temperature is the refreshed 18.
        tap(main, R.id.weather_layout);
        Intent opened = nextStarted();
        assertEquals("com.milaria.weather.view.WeatherViewPager", opened.getComponent().getClassName());
        assertEquals("18", ((WeatherSet) opened.getSerializableExtra("weatherSet")).getWeatherCurrentCondition().getTemp());
    }

    @Test
    @Config(qualifiers = "zh")
    public void withoutLocationPermissionTheHintPulsesAndItsTapAsksThenTheFixArrives() throws InterruptedException {
        // No permission is granted here, so the fix exists but the page cannot read it until the
        // grant.
        fix(39.9042, 116.4074);
        start();
        View hint = main.findViewById(R.id.location_permission_text);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The hint carries an animation that keeps running while frames are paused.
        assertNotNull(hint.getAnimation());
        assertEquals("  天气预报", text(R.id.temp));
        assertEquals("- -", text(R.id.latitude));

        // Tapping the weather block also asks for location; denying leaves the hint showing and
        // pulsing.
        tap(main, R.id.weather_layout);
        answer(false);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertNotNull(hint.getAnimation());

        // Tapping the hint toasts and asks again. Granting hides the hint and reads the last known
        // fix set at the start.
        tap(main, R.id.location_permission_text);
        assertEquals("请打开定位权限", ShadowToast.getTextOfLatestToast());
        answer(true);
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals("39°54'15\"", text(R.id.latitude));
    }

    @Test
    @Config(qualifiers = "zh", shadows = WeatherDataTest.CityGeocoder.class)
    public void aGrantAfterTheStartShowsTheLocatedCitysWeatherFoundInTheDownloadedCityDatabase() throws Exception {
        StubServers.weather();
        // an older city database on the device, without 上海: the start puts the server's in its place
        DownloadCityManager.downloadSearchCity(app);
        File database = app.getDatabasePath("sqllite");
        SQLiteDatabase older = SQLiteDatabase.openDatabase(database.getPath(), null, 0);
        older.delete("t_weather_citys", "name = ?", new String[]{"上海"});
        older.close();
        // The reference is the asset database, compared whole against the copy on the device.
        byte[] served = Files.readAllBytes(Paths.get("src/main/assets/sqllite"));
        fix(31.23, 121.47);
        WeatherDataTest.CityGeocoder.address.setLocality("上海市");
        // The geocoder shadow's locality names the city that the fix resolves to.
        start();
        // Polls until the device database equals the asset one byte for byte. Each round steps 100
        // ms of looper clock, for up to 20 s of real time.
        for (long end = System.currentTimeMillis() + 20000; !Arrays.equals(served, Files.readAllBytes(database.toPath())); idle(100)) {
            assertTrue(System.currentTimeMillis() < end);
        }

        // Granting location starts the chain: the page locates, resolves the city through the
        // geocoder and the replaced database, and fetches that city's weather.
        tap(main, R.id.location_permission_text);
        answer(true);
        for (long end = System.currentTimeMillis() + 20000; !text(R.id.temp).endsWith("上海"); idle(100)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        // The shown temperature must match the first saved weather entry.
        assertEquals(LocalWeatherManager.getAllWeather(app).get(0).getWeatherCurrentCondition().getTemp() + "°  上海", text(R.id.temp));
    }

    @Test
    public void settingsAndCalibrationTapsOpenTheirScreensAndTheOverlayHides() throws InterruptedException {
        start();
        tap(main, R.id.setting_icon);
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Both the magnetic block and the calibration block open CalibrateActivity.
        tap(main, R.id.magnetic_layout);
        assertEquals(CalibrateActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(main, R.id.calibration_layout);
        assertEquals(CalibrateActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The overlay shows on the first start, and the know button hides it.
        View overlay = main.findViewById(R.id.relativeLayout_rectify);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        tap(main, R.id.btn_know);
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
