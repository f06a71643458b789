/*
 * Checks the weather data layer end to end under Robolectric. LocalWeatherManager fetches sets for
 * city ids and caches them with the location city ahead of the saved cities, and it deletes cities
 * and looks them up by position. WeatherUpdateControl alarms refresh the cache on schedule, and a
 * GPS fix resolved by Geocoder becomes a cached location city. DownloadCityManager copies and
 * replaces the city search database, and nothing is fetched offline. setUp calls
 * StubServers.weather() before each test, and the fetch assertions depend on what it sets up.
 * Background work is awaited with waitFor, which alternates idling the main looper with real
 * sleeps.
 */
package com.milaria.weather;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixrefen.weather.entities.DownloadCityManager;
import com.ixrefen.weather.entities.UpdateAllWeatherTask;
import com.ixrefen.weather.entities.WeatherUpdateControl;
import com.milaria.MainActivity;
import com.milaria.StubServers;
import com.milaria.entities.MyActions;
import com.milaria.weather.data.WeatherManager;
import com.milaria.weather.entities.LocalWeatherManager;
import com.milaria.weather.entities.SearchCity;
import com.milaria.weather.entities.WeatherForecastCondition;
import com.milaria.weather.entities.WeatherSet;
import com.milaria.weather.preferences.WeatherLocationPreferences;
import com.milaria.weather.preferences.WeatherPreferences;
import com.milaria.weather.utils.CalendarUtils;
import com.milaria.weather.utils.FileDownLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Weather data: the fetch from the weather server, the cache and its order, location → weather, updates. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {
    /**
     * The Robolectric application, fetched again in setUp; every manager and preferences call in
     * the tests takes it as context.
     */
    private Application app;

    @Before
    public void setUp() {
        // The expected values below, such as 1001 being 北京 with 6 forecast days and 24 hourly
        // entries, come from what this sets up.
        StubServers.weather();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void fetchFillsWeatherSetAndUnknownCityGivesNull() {
        // One id in, one set out: the list holds a set per requested id, so get(0) is the 1001
        // city.
        List<WeatherSet> sets = LocalWeatherManager.getWeatherData(app, Collections.singletonList("1001"));
        WeatherSet set = sets.get(0);
        assertEquals("1001", set.getCityId());
        assertEquals("北京", set.getCityCn());
        assertNotNull(set.getWeatherCurrentCondition().getTemp());
        assertEquals("85", set.getWeatherCurrentCondition().getValue());
        List<WeatherForecastCondition> days = set.getWeatherForecastConditions();
        assertEquals(6, days.size());
        // The first forecast day must be today's ISO date and the next one tomorrow's.
        assertEquals(LocalDate.now().toString(), days.get(0).getDate());
        assertEquals(LocalDate.now().plusDays(1).toString(), days.get(1).getDate());
        // Both sun times must parse with CalendarUtils.str2Date, with sunrise first; a null date
        // here would make before() throw.
        assertTrue(CalendarUtils.str2Date(days.get(0).getSunrise()).before(CalendarUtils.str2Date(days.get(0).getSunset())));
        assertEquals(24, set.getHourlies().size());

        // A batch with one unknown id (9999) yields null for the whole call, not a partial list
        // holding only 1001.
        assertNull(LocalWeatherManager.getWeatherData(app, Arrays.asList("1001", "9999")));
    }

    /** The location stand-in makes its own Geocoder: this one answers every fix with the address below. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static and shared: the test sets admin area and locality on it before the activity
         * starts, and every getFromLocation call returns this same object.
         */
        public static final Address address = new Address(Locale.CHINA);

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults, so any fix resolves to whatever the test put
            // on address.
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void fixInKnownCityCachesItsWeatherAsLocationCity() throws Exception {
        // Fine location is the permission Android requires before the GPS fix set below can be
        // read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.16);
        // Stores the fix as the GPS provider's last known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The address carries province and city with their 省 and 市 suffixes, while the assertions
        // expect the saved city name 杭州 without 市.
        CityGeocoder.address.setAdminArea("浙江省");
        CityGeocoder.address.setLocality("杭州市");

        Robolectric.buildActivity(MainActivity.class).setup();

        // Waits until the cache holds a weather set and a weather update broadcast has been sent,
        // since both happen off the main thread after setup.
        waitFor(() -> !LocalWeatherManager.getAllWeather(app).isEmpty() && broadcast(MyActions.DOUDOUBIRD_ACTION_WEATHER_UPDATE));
        WeatherLocationPreferences location = new WeatherLocationPreferences(app);
        assertEquals("1005", location.getCityId());
        assertEquals("杭州", location.getCityCN());
        // The latitude is stored as a float, so it is compared with a 0.001 tolerance rather than
        // exactly.
        assertEquals(30.27f, location.getLatitude(), 0.001f);
        // The location city is the first entry of getAllWeather and carries isLocation.
        WeatherSet first = LocalWeatherManager.getAllWeather(app).get(0);
        assertEquals("1005", first.getCityId());
        assertTrue(first.isLocation());
        assertNotNull(first.getWeatherCurrentCondition());
    }

    @Test
    public void updatesRefreshSavedCitiesAndSetNextAlarm() {
        LocalWeatherManager manager = new LocalWeatherManager(app);
        // Both sets start with currentMillis 1, so a non-null current condition afterwards proves
        // the update fetched them.
        manager.addWeatherData(stale("1002", "上海"));
        manager.addWeatherData(stale("1006", "成都"));

        LocalWeatherManager.updateAllWeathers(app);

        Map<String, WeatherSet> saved = LocalWeatherManager.loadWeatherData(app);
        assertNotNull(saved.get("1002").getWeatherCurrentCondition());
        assertNotNull(saved.get("1006").getWeatherCurrentCondition());
        assertNextAlarmIn30Minutes();

        // Only 1006 is reset. With no location city here, saved cities keep insertion order: 1002
        // is position 0 and 1006 is position 1. The positional update must therefore refresh 1006
        // alone.
        saved.get("1006").setCurrentMillis(1);
        LocalWeatherManager.saveWeather(app, saved);
        LocalWeatherManager.updateWeathersByPos(app, 1);

        saved = LocalWeatherManager.loadWeatherData(app);
        // A fetched set has a real timestamp, far above 1.
        assertTrue(saved.get("1006").getCurrentMillis() > 1);
        assertNotNull("the other city stays", saved.get("1002"));
        assertNextAlarmIn30Minutes();
    }

    @Test
    public void addDeleteAndGetAllKeepTheOrder() {
        LocalWeatherManager manager = new LocalWeatherManager(app);
        manager.addWeatherData(stale("1006", "成都"));
        manager.addWeatherData(stale("1001", "北京"));
        manager.addWeatherData(stale("1003", "广州"));
        Map<String, WeatherSet> location = new HashMap<>();
        location.put("1005", stale("1005", "杭州"));
        LocalWeatherManager.saveLocationWeather(app, location);
        // The location city comes first, then the saved cities in the order added, regardless of
        // id: 1005, then 1006, 1001, 1003.
        assertEquals(Arrays.asList("1005", "1006", "1001", "1003"), ids(LocalWeatherManager.getAllWeather(app)));

        // Adding 1006 again neither duplicates it nor moves it to the end, as the later order
        // check shows.
        manager.addWeatherData(stale("1006", "成都"));
        assertTrue(LocalWeatherManager.deleteCity(app, "1001", false));
        // deleteCity returns false for an id that is not cached.
        assertFalse(LocalWeatherManager.deleteCity(app, "9999", false));

        assertEquals(Arrays.asList("1005", "1006", "1003"), ids(LocalWeatherManager.getAllWeather(app)));
        // The saved ids are one string with each id followed by a comma, so 1001 must be gone from
        // it.
        assertFalse(new WeatherPreferences(app).getAllCityIdExceptLocation().contains("1001,"));
        // Positions here count only saved cities: after the delete they are 1006 at 0 and 1003 at
        // 1. Position 1 is therefore 1003, even though getAllWeather puts 1005 first.
        assertEquals("1003", LocalWeatherManager.getWeatherByPos(app, 1).getCityId());
    }

    @Test
    public void receiverUpdatesWhenDueAndNotBefore() throws Exception {
        new LocalWeatherManager(app).addWeatherData(stale("1002", "上海"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // One minute ago, so the first alarm must not fetch.
        long recent = System.currentTimeMillis() - 60 * 1000;
        WeatherUpdateControl.setLastWeatherUpdateTime(app, recent);
        // Schedules the alarm from the last update time just set; the next line fires it directly
        // instead of advancing the clock.
        WeatherUpdateControl.setNextWeatherUpdate(app);

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // The alarm's broadcast is delivered on the main looper. The one-second sleep gives any
        // background fetch time to show up before the check that currentMillis is still 1.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        assertEquals(1, LocalWeatherManager.getWeatherByCityCode(app, "1002").getCurrentMillis());

        // Moving the last update back one full circle makes the update due, so this alarm must
        // fetch and raise currentMillis.
        WeatherUpdateControl.setLastWeatherUpdateTime(app, recent - WeatherUpdateControl.circle);
        WeatherUpdateControl.setNextWeatherUpdate(app);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        waitFor(() -> LocalWeatherManager.getWeatherByCityCode(app, "1002").getCurrentMillis() > 1);
    }

    @Test
    public void citySearchByNameAndPinyinAfterTheCopy() {
        WeatherManager cities = new WeatherManager();
        // Before the city database is copied in, the search returns null rather than an empty
        // list.
        assertNull(cities.getCityAndProvinceByCity(app, "杭州"));

        DownloadCityManager.downloadSearchCity(app);

        assertEquals(Collections.singletonList("1005"), cityIds(cities.getCityAndProvinceByCity(app, "杭州")));
        // A province name matches all of its cities, here two.
        assertEquals(Arrays.asList("1003", "1004"), cityIds(cities.getCityAndProvinceByCity(app, "广东")));
        // Pinyin search matches a prefix (hangz) and ignores letter case (Chengdu). A name with no
        // match gives an empty list, not null.
        assertEquals(Collections.singletonList("1005"), cityIds(cities.getCityAndProvinceBypy(app, "hangz")));
        assertEquals(Collections.singletonList("1006"), cityIds(cities.getCityAndProvinceBypy(app, "Chengdu")));
        assertTrue(cities.getCityAndProvinceBypy(app, "paris").isEmpty());
    }

    @Test
    public void theCityDatabaseIsThereAtEveryMomentWhileTheDownloadReplacesIt() {
        // Copies the database in first, so each later download has a database to replace.
        DownloadCityManager.downloadSearchCity(app);
        File database = app.getDatabasePath(DownloadCityManager.weatherFileName);
        File download = app.getDatabasePath(DownloadCityManager.fileName);
        // Thirty rounds raise the chance of catching a moment when the database file is briefly
        // absent during a replacement.
        for (int run = 0; run < 30; run++) {
            DownloadCityManager.downloadWeatherCity(app);
            // Busy-polls without sleeping while the download file exists, checking the database on
            // every pass. The test fails if the download file is still there after 20 s.
            for (long end = System.currentTimeMillis() + 20000; download.exists(); ) {
                assertTrue("the city database is missing", database.exists());
                assertTrue(System.currentTimeMillis() < end);
            }
        }
        // After all the replacements, the search still answers from the database.
        assertEquals(Collections.singletonList("1005"), cityIds(new WeatherManager().getCityAndProvinceByCity(app, "杭州")));
    }

    /** The city database's download fails, as it does offline. */
    @Implements(FileDownLoader.class)
    public static class FailingDownload {
        @Implementation
        protected static boolean downloadFile(Context context, String url, String dir, String name) {
            // Always reports failure and writes nothing.
            return false;
        }
    }

    @Test
    @Config(shadows = FailingDownload.class)
    public void aFailedCityDownloadLeavesNoPlaceholderThatBlocksTheNext() throws Exception {
        DownloadCityManager.downloadWeatherCity(app);
        // The download file must disappear after a failed download; the wait allows for the
        // background work.
        waitFor(() -> !app.getDatabasePath(DownloadCityManager.fileName).exists());
    }

    @Test
    public void noNetworkMakesNoRequest() throws Exception {
        // A null active network puts the app in the offline state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new LocalWeatherManager(app).addWeatherData(stale("1002", "上海"));
        // Cleared here so the check near the end can tell whether any request set it.
        LocalWeatherManager.httpUrl = null;

        // Offline, updateLocalWeatherData returns null and updateWeatherData returns false.
        assertNull(LocalWeatherManager.updateLocalWeatherData(app, Collections.singletonList("1002"), 1L));
        assertFalse(LocalWeatherManager.updateWeatherData(app, Collections.singletonList("1002"), 1L));
        AtomicReference<Boolean> outcome = new AtomicReference<>();
        // The task reports through its listener; outcome stays null until one callback runs, which
        // waitFor relies on.
        new UpdateAllWeatherTask(app, false, new UpdateAllWeatherTask.OnTaskListener() {
            public void onSuccess(Boolean result) {
                outcome.set(true);
            }

            public void onFailure(Boolean result) {
                outcome.set(false);
            }
        }).execute();
        waitFor(() -> outcome.get() != null);

        // The task must end in onFailure, httpUrl must still be unset, and the cached set must
        // keep currentMillis 1.
        assertFalse(outcome.get());
        assertNull(LocalWeatherManager.httpUrl);
        assertEquals(1, LocalWeatherManager.getWeatherByCityCode(app, "1002").getCurrentMillis());
    }

    private void assertNextAlarmIn30Minutes() {
        // Takes the earliest scheduled alarm, the one the last update set.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        long due = alarm.triggerAtTime - System.currentTimeMillis();
        // Accepts a due time in (29, 30] minutes from now, so 1,790,000 ms passes. The window
        // leaves up to a minute for the time the test itself took.
        assertTrue(due > 29 * 60 * 1000 && due <= 30 * 60 * 1000);
    }

    /**
     * currentMillis 1 sits just after the epoch, so any real fetch raises it and tests can tell
     * fetched sets from these.
     */
    private static WeatherSet stale(String id, String name) {
        WeatherSet set = new WeatherSet();
        set.setCityId(id);
        set.setCityCn(name);
        set.setCurrentMillis(1);
        return set;
    }

    private static List<String> ids(List<WeatherSet> sets) {
        List<String> ids = new ArrayList<>();
        for (WeatherSet set : sets) {
            ids.add(set.getCityId());
        }
        return ids;
    }

    private static List<String> cityIds(List<SearchCity> cities) {
        List<String> ids = new ArrayList<>();
        for (SearchCity city : cities) {
            ids.add(city.getCityId());
        }
        return ids;
    }

    /**
     * Scans every broadcast the application has sent so far, not only the latest.
     */
    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main thread until the background work makes the condition true (20 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Real-time deadline of 20 s. Each round idles the main looper by 100 ms of virtual time
        // so posted results are delivered, then sleeps 50 ms so background threads progress.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
