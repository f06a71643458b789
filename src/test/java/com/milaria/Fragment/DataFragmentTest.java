/*
 * Tests the data page inside MainActivity. The activity is built, the DataFragment is found among
 * its fragments, and the page is fed sensor events, location fixes, weather update broadcasts,
 * permission results and taps. Sensor events go straight to onSensorChanged after a wait for
 * registration. Location goes through the shadow LocationManager, with a Geocoder shadow that
 * answers every lookup with the same Beijing address. Time moves only through idle() and explicit
 * idleFor calls on the main looper, which also run the page's delayed reloads, and values are read
 * straight from the fragment's view fields.
 */
package com.milaria.Fragment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.milaria.App;
import com.milaria.MainActivity;
import com.milaria.R;
import com.milaria.StubServers;
import com.milaria.activity.SettingActivity;
import com.milaria.weather.entities.LocalWeatherManager;
import com.milaria.weather.entities.WeatherCurrentCondition;
import com.milaria.weather.entities.WeatherForecastCondition;
import com.milaria.weather.entities.WeatherSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data page inside MainActivity: sensors, location, cached weather, refresh and settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataFragmentTest.BeijingGeocoder.class)
public class DataFragmentTest {

    /** Every Geocoder (the location stand-in makes its own) places a fix in Beijing. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        /**
         * Answers any coordinates and any max with one address, so the page's address line and
         * city are the same whatever the fix.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("北京市");
            address.setLocality("北京市");
            address.setAddressLine(0, "北京市东城区正义路2号");
            return Collections.singletonList(address);
        }
    }

    /**
     * Shown while a refresh is pending.
     */
    private static final String LOADING = "获取中...";
    private static final String HINT = "点击此处或在手机设置中，开启定位权限";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private DataFragment data;

    /**
     * If several fragments are DataFragment the last one wins; if none is, data stays null and
     * every later step fails.
     */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        for (Fragment f : main.fragments) {
            if (f instanceof DataFragment) data = (DataFragment) f;
        }
    }

    /** Runs what is due and lets a frame pass (frames are paused where the compass page's hint would pulse). */
    private static void idle() {
        // One 20 ms step runs everything due now and within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Looks the id up in the page's own view, so an id also used on another page resolves to this
     * page's view.
     */
    private void tap(int id) {
        data.view.findViewById(id).performClick();
        idle();
    }

    /** A fix at lat, lon that the location stand-in reads. */
    private void fix(double lat, double lon, boolean permitted) {
        // The grant, when asked for, comes before the fix, so a test can also leave it off.
        if (permitted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private void send(int type, float... values) throws InterruptedException {
        // onResume registers the listeners from a thread of its own
        long deadline = System.currentTimeMillis() + 5000;
        // Waits up to 5 s of real time; unlike the compass test, it does not fail on timeout and
        // sends the event anyway.
        while (!shadowOf(sensors).getListeners().contains(data) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Calls onSensorChanged directly instead of going through the manager. A sensor of that
        // type must have been added before open() for getDefaultSensor to find it.
        data.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).build());
    }

    @Test
    public void magneticAndPressureReadingsFillTheirValuesAndTheAltitude() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        // The preset altitude is shown on open, and a later pressure reading leaves it as it is.
        App.compassInfo.setAltitude("52");
        open();
        assertEquals("52", text(data.altitudeText));

        // Worked: each axis shows with one decimal, and the total is sqrt(30² + 40² + 0²) = 50.
        send(Sensor.TYPE_MAGNETIC_FIELD, 30f, -40f, 0f);
        assertEquals("30.0μT", text(data.magneticXText));
        assertEquals("-40.0μT", text(data.magneticYText));
        assertEquals("0.0μT", text(data.magneticZText));
        assertEquals("50.0μT", text(data.magneticText));

        send(Sensor.TYPE_PRESSURE, 1000f);
        assertEquals("1000.0hPa", text(data.kpaText));
        // Worked: 1000 hPa × 0.75006 ≈ 750.06 mmHg and 1000 × 0.0145038 ≈ 14.50 psi; 99.64℃ × 1.8
        // + 32 = 211.35°F.
        assertEquals("750.06mmHg", text(data.mmhgText));
        assertEquals("14.50psi", text(data.footText));
        assertEquals("99.64℃", text(data.cDegreeText));
        assertEquals("211.35°F", text(data.fDegreeText));
        assertEquals("52", text(data.altitudeText));

        // without a known altitude the refresh clears it and the next reading derives it from the pressure
        App.compassInfo.setAltitude(null);
        // The refresh reloads after a delay, so a second of clock runs before the placeholder is
        // checked.
        tap(R.id.sys_icon);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("- -", text(data.altitudeText));
        send(Sensor.TYPE_PRESSURE, 1000f);
        // Worked: (1013.25 - 1000) × 9 = 119.25, shown here without a unit.
        assertEquals("119.25", text(data.altitudeText));
    }

    /**
     * The forecast list holds a past day first and today second. The expected sunrise and sunset
     * come from today's entry, so the page has to match the date rather than take the first entry.
     */
    private static WeatherSet weather(String today) {
        WeatherCurrentCondition now = new WeatherCurrentCondition();
        now.setTemp("21");
        now.setRealFeel("19");
        now.setCondition("多云");
        now.setWinddirect("东北风");
        now.setWindpower("3");
        now.setWindspeed("12");
        now.setHumidity("56");
        now.setVisibility("10");
        now.setValue("75");
        now.setPm2_5("40");
        now.setPressure("1000");
        WeatherSet set = new WeatherSet();
        set.setCityId("101010100");
        set.setWeatherCurrentCondition(now);
        String[][] days = {{"2000-01-01", "07:30", "17:00"}, {today, "06:12", "18:40"}};
        for (String[] day : days) {
            WeatherForecastCondition forecast = new WeatherForecastCondition();
            forecast.setDate(day[0]);
            forecast.setSunrise(day[1]);
            forecast.setSunset(day[2]);
            set.getWeatherForecastConditions().add(forecast);
        }
        return set;
    }

    @Test
    public void theWeatherBlockShowsDashesUntilTheUpdateBroadcastBringsACachedWeatherSet() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        for (TextView view : new TextView[]{data.tempText, data.conditionText, data.oxygenContent, data.kpaText, data.sunriseText, data.sunsetText}) {
            assertEquals("- -", text(view));
        }

        // Today's date is formatted the way the forecast entries store it.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        LocalWeatherManager.saveWeather(app, Collections.singletonMap("101010100", weather(today)));
        app.sendBroadcast(new Intent("com.milaria.weather.action.weather.update"));
        idle();
        // Right after the broadcast the page shows the loading text; the values appear only after
        // its delayed load.
        assertEquals(LOADING, text(data.tempText));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Each pair is read after the second of clock has run, with the actual text first and the
        // expected text second.
        String[][] expected = {
                {text(data.tempText), "21℃"}, {text(data.kinectTempText), "19°"}, {text(data.conditionText), "多云"},
                {text(data.windText), "东北风"}, {text(data.windLevelText), "3级"}, {text(data.windSpeedText), "12km/h"},
                {text(data.humidityText), "56%"}, {text(data.visibilityText), "10km"},
                {text(data.oxygenContent), app.getString(R.string.good_text)}, {text(data.oxygenContentText), "75μg/m3"},
                {text(data.oxygenContentRatioText), "40"}, {text(data.kpaText), "1000hPa"}, {text(data.mmhgText), "750.06mmHg"},
                {text(data.footText), "14.50psi"}, {text(data.cDegreeText), "99.64℃"}, {text(data.fDegreeText), "211.35°F"},
                {text(data.sunriseText), "06:12"}, {text(data.sunsetText), "18:40"}};
        for (String[] pair : expected) {
            assertEquals(pair[1], pair[0]);
        }
    }

    @Test
    public void aLocationFixFillsCoordinatesAddressAndTheCityAltitude() {
        // The grant and the fix come before open(), so the page locates on creation.
        fix(39.9042, 116.4074, true);
        open();
        assertEquals(app.getString(R.string.n_latitude), text(data.lat_tv));
        assertEquals("39°54'15\"", text(data.latText));
        assertEquals(app.getString(R.string.e_longitude), text(data.lng_tv));
        assertEquals("116°24'26\"", text(data.lngText));
        assertEquals("北京市东城区正义路2号", text(data.addrStrText));
        // The altitude 43.5 arrives with this fix, with no barometer added.
        assertEquals("43.5", text(data.altitudeText));
    }

    @Test
    public void withoutPermissionTheHintAsksForItAndTheGrantLocates() {
        fix(39.9042, 116.4074, false);
        ShadowChoreographer.setPaused(true); // without the permission the compass page's hint pulses for ever
        open();
        // Twenty steps, 400 ms of clock, let startup settle with the hint showing.
        for (int i = 0; i < 20; i++) idle();
        assertEquals(HINT, text(data.addrStrText));
        assertEquals("- -", text(data.latText));

        // The address text also serves as the permission hint; tapping it toasts and asks.
        tap(R.id.tv_AddrStr);
        assertEquals("请打开定位权限", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Grants in the shadow application first, then hands the result straight to the activity
        // with the request's own code.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("39°54'15\"", text(data.latText));
        assertEquals("北京市东城区正义路2号", text(data.addrStrText));
    }

    @Test
    public void theLatLonSwitchOfSettingsTurnsTheCoordinatesDecimalAndBack() {
        fix(-33.8568, -70.6483, true);
        open();
        assertEquals(app.getString(R.string.s_latitude), text(data.lat_tv));
        assertEquals(app.getString(R.string.w_longitude), text(data.lng_tv));
        // Worked: 0.8568 × 60 = 51.408′ and 0.408 × 60 = 24.48″, cut to 24, giving 33°51'24". The
        // minus signs move into the south and west labels.
        assertEquals("33°51'24\"", text(data.latText));
        assertEquals("70°38'53\"", text(data.lngText));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_lat_lon).performClick();
        idle();
        // The decimal form keeps six places and drops the sign: -33.8568 shows as 33.856800.
        assertEquals("33.856800", text(data.latText));
        assertEquals("70.648300", text(data.lngText));
        setting.findViewById(R.id.btn_lat_lon).performClick();
        idle();
        assertEquals("33°51'24\"", text(data.latText));
    }

    @Test
    public void aSouthWestFixOfTheSystemProviderShowsItsHemispheres() {
        fix(39.9042, 116.4074, true);
        open();
        Location south = new Location(LocationManager.GPS_PROVIDER);
        south.setLatitude(-33.8568);
        south.setLongitude(-70.6483);
        south.setAltitude(520);
        // After the first fix came from the last known location, simulateLocation reaches the
        // page's system location listener.
        shadowOf(locations).simulateLocation(south);
        idle();
        assertEquals(app.getString(R.string.s_latitude), text(data.lat_tv));
        assertEquals("33°51'24\"", text(data.latText));
        assertEquals(app.getString(R.string.w_longitude), text(data.lng_tv));
        assertEquals("70°38'53\"", text(data.lngText));
    }

    @Test
    public void leavingThePageReleasesSensorsReceiverAndUpdatesAndDropsAPendingRefresh() throws Exception {
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // no fix, so no weather is fetched
        open();
        send(Sensor.TYPE_MAGNETIC_FIELD, 30f, -40f, 0f);
        // After the pause the fragment is no longer a sensor listener.
        controller.pause();
        assertFalse(shadowOf(sensors).getListeners().contains(data));
        // A refresh tapped while paused leaves a delayed load pending across stop and destroy.
        tap(R.id.sys_icon);
        controller.stop().destroy();
        // After destroy, neither the compass_run receiver nor the location listener is still
        // registered.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("compass_run")).contains(data.myReceiver));
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(data.mLocationListener));
        // The pending load runs after destroy, and the test passes only if it does not throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh's delayed load
    }

    @Test
    public void sysIconReloadsThePageAndSettingIconOpensSettings() throws InterruptedException {
        StubServers.weather();
        fix(39.9042, 116.4074, true);
        open();
        // the located city's weather comes from the stand-in server and reloads the page once
        for (int i = 0; i < 1000 && !text(data.tempText).endsWith("℃"); i++) {
            Thread.sleep(10);
            idle();
        }
        String temp = text(data.tempText);
        // Clearing the latitude shows that the refresh refills it at once from the known fix.
        data.latText.setText("");
        tap(R.id.sys_icon);
        // Right after the tap, the weather and magnetic values show the loading text; after a
        // second the same temperature returns.
        assertEquals(LOADING, text(data.tempText));
        assertEquals(LOADING, text(data.magneticText));
        assertEquals("39°54'15\"", text(data.latText));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(temp, text(data.tempText));
        assertTrue(temp.endsWith("℃"));

        tap(R.id.setting_icon);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
