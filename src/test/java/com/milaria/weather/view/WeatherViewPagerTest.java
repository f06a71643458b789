/*
 * Drives the WeatherViewPager activity under Robolectric, with weather sets built by city and
 * cached through LocalWeatherManager. It checks one WeatherFragment per cached city with the
 * location city first, plus the dot indicator, background and animation views, and the forecast
 * list with its temperature lines. Pull to refresh is tested three ways: it succeeds, fails with a
 * toast, or starts when a stale page is shown. Helpers open the screen, idle the main looper and
 * switch pages, and waits mix real sleeps with idling so background fetches finish. Further tests
 * cover the cloud and rain views and lunar dates.
 */
package com.milaria.weather.view;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrefen.weather.entities.OrderUtil;
import com.milaria.R;
import com.milaria.StubServers;
import com.milaria.weather.entities.LocalWeatherManager;
import com.milaria.weather.entities.LunarItem;
import com.milaria.weather.entities.WeatherCurrentCondition;
import com.milaria.weather.entities.WeatherForecastCondition;
import com.milaria.weather.entities.WeatherSet;
import com.milaria.weather.utils.WeatherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather screen: a page per cached city, its background, animation and lists, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class WeatherViewPagerTest {

    // sunrise and sunset that make every minute night, or day (all but 00:00 and 23:59)
    private static final String[] NIGHT = {"23:59", "00:00"}, DAY = {"00:00", "23:59"};

    /**
     * The Robolectric application, used as context for caching and for reading string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static String date(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // ISO form (yyyy-MM-dd) of today plus days; Locale.US keeps the digits ASCII whatever the
        // default locale.
        return String.format(Locale.US, "%tF", calendar);
    }

    /** A city's weather now (icon, temperature) and from yesterday on 7 days of forecast (sun times). */
    private static WeatherSet city(String id, String name, String icon, String temp, String[] sun, long minutesOld) {
        WeatherSet set = new WeatherSet();
        set.setCityId(id);
        set.setCityCn(name);
        WeatherCurrentCondition now = new WeatherCurrentCondition();
        now.setIconName(icon);
        now.setTemp(temp);
        now.setCondition("小雨");
        now.setRealFeel(temp);
        now.setHumidity("60");
        now.setPressure("1012");
        now.setWindpower("3");
        now.setWinddirect("东风");
        set.setWeatherCurrentCondition(now);
        // Seven forecast days from -1 to 5, so list index 1 is today.
        for (int day = -1; day < 6; day++) {
            WeatherForecastCondition forecast = new WeatherForecastCondition();
            forecast.setDate(date(day));
            forecast.setSunrise(sun[0]);
            forecast.setSunset(sun[1]);
            forecast.setConditionDay("晴");
            forecast.setConditionNight("多云");
            forecast.setImgDay(icon);
            forecast.setImgNight("1");
            // Java's remainder keeps the sign, so day -1 gives 20 - 3 = 17, even days give 20 and
            // odd days 23. Nights run from 9 to 15, which sets the extremes the line view test
            // expects.
            forecast.setTempDay(String.valueOf(20 + day % 2 * 3));
            forecast.setTempNight(String.valueOf(10 + day));
            forecast.setWinddirectDay("东风");
            forecast.setWindpowerDay("3级");
            forecast.setValue("");
            set.getWeatherForecastConditions().add(forecast);
        }
        // Ages the set: a minutesOld of 31 puts its timestamp 1,860,000 ms in the past.
        set.setCurrentMillis(System.currentTimeMillis() - minutesOld * 60_000);
        return set;
    }

    private void cacheLocation(WeatherSet set) {
        // Marked as the location city and saved as the only location entry.
        set.setLocation(true);
        LocalWeatherManager.saveLocationWeather(app, Collections.singletonMap(set.getCityId(), set));
    }

    private void cacheSaved(WeatherSet... sets) {
        for (WeatherSet set : sets) {
            // Each set is added in argument order, which is the order of the saved pages unless
            // OrderUtil says otherwise.
            new LocalWeatherManager(app).addWeatherData(set);
        }
    }

    private ActivityController<WeatherViewPager> open(WeatherSet tapped) {
        Intent intent = new Intent(app, WeatherViewPager.class);
        Bundle bundle = new Bundle();
        // The tapped set travels as a serializable extra under weatherSet; open(null) leaves it
        // out.
        bundle.putSerializable("weatherSet", tapped);
        intent.putExtras(bundle);
        // setup() runs create, start and resume and makes the activity visible; the idle that
        // follows runs work posted during it.
        ActivityController<WeatherViewPager> controller = Robolectric.buildActivity(WeatherViewPager.class, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WeatherFragment page(WeatherViewPager screen, int position) {
        // pageViews holds the pages in pager order.
        return (WeatherFragment) screen.pageViews.get(position);
    }

    private static void show(WeatherViewPager screen, int position) {
        // Jumps without smooth scrolling, then idles so page change callbacks run before the
        // assertions.
        screen.mViewPager.setCurrentItem(position, false);
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean selectedDot(WeatherViewPager screen, int position) {
        View dot = ((LinearLayout) screen.findViewById(R.id.viewGroup)).getChildAt(position);
        // A dot counts as selected when its background was inflated from point_selected.
        return shadowOf(dot.getBackground()).getCreatedFromResId() == R.drawable.point_selected;
    }

    private static void save(View view, String name) throws Exception {
        // createBitmap rejects a zero width or height, so the view must already be laid out. The
        // PNG is written under target/screens.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A finger dragging the page down by 400 px and letting go. */
    private static void pullDown(View view) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Goes down at y 20, makes ten moves 40 px apart every 20 ms, and lifts at y 420.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, x, 20 + i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x, 420, 0));
        idle();
    }

    private static void waitForToasts(int count) throws InterruptedException {
        // Up to 400 rounds of 50 ms, about 20 s. The final assertion needs the exact count, so an
        // extra toast fails too.
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() < count; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(count, ShadowToast.shownToastCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsAPagePerCachedCityWithNameDotsAndLunarDate() throws Exception {
        // The tapped city is also the location city, so the screen opens on page 0.
        WeatherSet here = city("1001", "北京", "7", "12", NIGHT, 0);
        cacheLocation(here);
        cacheSaved(city("1002", "上海", "0", "21", DAY, 0), city("1005", "杭州", "14", "-3", DAY, 0));
        // Moves 1005 ahead of 1002 among the saved cities, though 1002 was cached first.
        OrderUtil.setOrderFirst(app, "1005");
        ActivityController<WeatherViewPager> controller = open(here);
        WeatherViewPager screen = controller.get();
        View root = screen.getWindow().getDecorView();
        save(root, "weather_screen");

        // Three pages with a dot each: one location city and two saved ones.
        assertEquals(3, screen.mViewPager.getAdapter().getCount());
        assertEquals("北京", text(root, R.id.city_name));
        // The location icon shows on the location city's page and is gone on the others.
        assertEquals(View.VISIBLE, root.findViewById(R.id.location_icon).getVisibility());
        assertEquals(3, ((LinearLayout) root.findViewById(R.id.viewGroup)).getChildCount());
        assertTrue(selectedDot(screen, 0));
        assertEquals("12", text(page(screen, 0).rootView, R.id.current_temp));
        String lunar = new LunarItem(Calendar.getInstance()).getCurrentLunarMonthAndDay();
        // The date line ends with the lunar label followed by today's lunar month and day from
        // LunarItem.
        assertTrue(text(root, R.id.date_text).endsWith(app.getString(R.string.lunar_text) + lunar));

        show(screen, 1); // the saved cities follow in OrderUtil's order: 杭州 was put first
        assertEquals("杭州", text(root, R.id.city_name));
        assertEquals(View.GONE, root.findViewById(R.id.location_icon).getVisibility());
        assertTrue(selectedDot(screen, 1));
        assertFalse(selectedDot(screen, 0));
        show(screen, 2);
        assertEquals("上海", text(root, R.id.city_name));

        // The back button finishes the activity; the controller then walks it through the rest of
        // its lifecycle.
        root.findViewById(R.id.back_bt).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageBackgroundAnimationAndListsFollowTheWeather() throws Exception {
        // Minute of day modulo 1439 is 0 only at 00:00 (0) and 23:59 (23 * 60 + 59 = 1439).
        while ((LocalTime.now().getHour() * 60 + LocalTime.now().getMinute()) % 1439 == 0) {
            Thread.sleep(1000); // DAY is night at 00:00 and 23:59
        }
        WeatherSet here = city("1001", "北京", "7", "12", NIGHT, 0); // light rain at night
        cacheLocation(here);
        cacheSaved(city("1002", "上海", "0", "21", DAY, 0));       // fine by day
        ActivityController<WeatherViewPager> controller = open(here);
        WeatherViewPager screen = controller.get();
        // Both fragments are taken before any switch, so later checks compare the same objects
        // after the page change.
        WeatherFragment rainy = page(screen, 0), fine = page(screen, 1);

        assertEquals(R.drawable.bg_rain_night, rainy.imgId);
        assertEquals(0xFF78CFD8, ((ColorDrawable) rainy.backgroundLayout.getBackground()).getColor());
        assertTrue(rainy.flLayout.getChildAt(0) instanceof RainView);
        // On open, the rain animation of the shown page is running.
        assertTrue(rainy.rainView.IsRunning);
        assertEquals(R.drawable.bg_fine_day, fine.imgId);
        assertEquals(0xFF3ECFFF, ((ColorDrawable) fine.backgroundLayout.getBackground()).getColor());

        show(screen, 1); // the sun comes out on the shown page, the rain stops on the hidden one
        assertTrue(fine.flLayout.getChildAt(0) instanceof SunView);
        // SunView.isRunning is static, shared by all sun views.
        assertTrue(SunView.isRunning);
        assertFalse(rainy.rainView.IsRunning);

        // the day list: a day a column, the days named, today's temperatures on its lines
        RecyclerView days = fine.rootView.findViewById(R.id.forecast_list);
        // An exact 2000 by 600 measure and layout make the RecyclerView bind its children; before
        // that, findViewHolderForAdapterPosition finds no holder.
        days.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 2000, 600);
        assertEquals(7, days.getAdapter().getItemCount());
        // Index 1 is today because the forecast starts yesterday.
        View today = days.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(app.getString(R.string.yesterday), text(days.findViewHolderForAdapterPosition(0).itemView, R.id.week));
        assertEquals(app.getString(R.string.today), text(today, R.id.week));
        assertEquals(app.getString(R.string.tomorrow), text(days.findViewHolderForAdapterPosition(2).itemView, R.id.week));
        WeatherLineView lines = today.findViewById(R.id.wea_line);
        // These come from the values city sets: the lowest is yesterday's night of 9, the highest
        // 23 from an odd day.
        assertEquals(9, lines.lowest);
        assertEquals(23, lines.highest);
        // Today's column holds today's high at index 1. Index 2 holds the midpoint toward
        // tomorrow's 23, which is 21.5.
        assertEquals(20f, lines.highs[1], 0f);
        assertEquals((20f + 23f) / 2, lines.highs[2], 0f);
        assertEquals(10f, lines.lows[1], 0f);
        save(days, "weather_days");
        controller.pause().stop().destroy();
        // Destroying the activity stops the sun animation.
        assertFalse(SunView.isRunning);
    }

    @Test
    public void pullToRefreshFetchesThroughTheStandInAndRedraws() throws Exception {
        StubServers.weather();
        WeatherSet cached = city("1002", "上海", "0", "-99", DAY, 0); // a temperature the stand-in never gives
        cacheSaved(cached);
        // No tapped city is given; the first page is the only cached city.
        ActivityController<WeatherViewPager> controller = open(null);
        WeatherViewPager screen = controller.get();
        WeatherFragment page = page(screen, 0);
        pullDown(page.mRefreshLayout);
        // Polls up to 400 times, 50 ms apart, until the page's set has a new timestamp. The extra
        // idle then runs UI work posted after the change.
        for (int i = 0; i < 400 && page.weatherSet.getCurrentMillis() == cached.getCurrentMillis(); i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
        WeatherSet fetched = page.weatherSet;
        assertEquals("1002", fetched.getCityId());
        assertTrue(fetched.getCurrentMillis() > cached.getCurrentMillis());
        // Success ends the refresh animation, shows the fetched temperature and puts the fetched
        // set into the activity's list.
        assertFalse(page.mRefreshLayout.isRefreshing());
        assertFalse("-99".equals(fetched.getWeatherCurrentCondition().getTemp()));
        assertEquals(fetched.getWeatherCurrentCondition().getTemp(), text(page.rootView, R.id.current_temp));
        assertSame(fetched, screen.weatherSets.get(0)); // WeatherViewPager was told (UpdateUI)
        // A successful refresh shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void failedPullToRefreshShowsTheMessage() throws Exception {
        // an id that no weather server knows: with or without a server answering, the fetch fails
        cacheSaved(city("9999", "无名", "0", "21", DAY, 0));
        ActivityController<WeatherViewPager> controller = open(null);
        WeatherFragment page = page(controller.get(), 0);
        // Nothing is refreshing before the pull, so the later checks see a refresh that has ended.
        assertFalse(page.mRefreshLayout.isRefreshing());
        pullDown(page.mRefreshLayout);
        waitForToasts(1);
        // The single toast is the fetch failure message, and both the layout and the page's own
        // isRefreshing flag are reset.
        assertEquals(app.getString(R.string.get_weather_data_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(page.mRefreshLayout.isRefreshing());
        assertFalse(page.isRefreshing);
        controller.pause().stop().destroy();
    }

    @Test
    public void aPageWithOldOrMissingDataRefreshesWhenShown() throws Exception {
        WeatherSet missing = new WeatherSet();
        missing.setCityId("9997");
        missing.setCityCn("无名");
        // The sets are 29 minutes old, 31 minutes old, and missing a current condition altogether.
        // The test expects only the last two to refresh, each when its page is shown.
        cacheSaved(city("9999", "新", "0", "21", DAY, 29), city("9998", "旧", "0", "21", DAY, 31), missing);
        ActivityController<WeatherViewPager> controller = open(null);
        WeatherViewPager screen = controller.get();
        assertFalse(page(screen, 0).mRefreshLayout.isRefreshing());
        // Page 1 is old but not yet shown, so it has not started refreshing on open.
        assertFalse(page(screen, 1).mRefreshLayout.isRefreshing());
        for (int position = 1; position <= 2; position++) {
            show(screen, position); // its refresh runs and fails: no server knows the id
            // Toasts accumulate, so one is expected after showing page 1 and two after page 2.
            waitForToasts(position);
            assertFalse(page(screen, position).mRefreshLayout.isRefreshing());
        }
        assertFalse(page(screen, 0).mRefreshLayout.isRefreshing());
        controller.pause().stop().destroy();
    }

    @Test
    public void decimalAirQualityOfTheComingDaysIsShown() {
        WeatherSet set = city("1002", "上海", "0", "21", DAY, 0);
        // The assertions expect tmr_quality_text to describe the value of forecast index 1 and
        // day_after_tmr_quality_text that of index 2.
        set.getWeatherForecastConditions().get(1).setValue("45.5");
        set.getWeatherForecastConditions().get(2).setValue("120.8");
        cacheSaved(set);
        ActivityController<WeatherViewPager> controller = open(null);
        View root = page(controller.get(), 0).rootView;
        // Decimals are cut to integers before describing: 45.5 becomes 45 and 120.8 becomes 120,
        // not 121.
        assertEquals(WeatherUtils.getAqiDes(app, 45), text(root, R.id.tmr_quality_text));
        assertEquals(WeatherUtils.getAqiDes(app, 120), text(root, R.id.day_after_tmr_quality_text));
        controller.pause().stop().destroy();
    }

    @Test
    public void aPageRemadeByTheSystemRefreshesAndUpdatesWithoutWeather() {
        // A bare FragmentActivity hosts the page, so no WeatherViewPager surrounds it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeatherFragment page = new WeatherFragment(); // as the system remakes it: no context, no weather
        // commitNow attaches the fragment and creates its views before the next line uses
        // mRefreshLayout.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.mRefreshLayout.startRefresh(); // asks for the weather by broadcast
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The most recent broadcast must carry the weather update action.
        assertEquals("com.milaria.weather.action.weather.update", sent.get(sent.size() - 1).getAction());
        page.updateUI("9997"); // no weather stored for it
        idle();
        // The refresh still ends although no weather is stored for the id.
        assertFalse(page.mRefreshLayout.isRefreshing());
    }

    private static long looping(Class<?> view) {
        // Counts live threads whose current stack passes through the given class's run method,
        // that is, animation loops of that class still running.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().equals(view.getName()) && f.getMethodName().equals("run"))).count();
    }

    @Test
    public void cloudsMoveOnOneThreadAndRainTakesANewCount() throws Exception {
        CloudyView clouds = new CloudyView(app, true, false);
        clouds.move();
        clouds.move(); // while the first thread sleeps
        // Gives a started thread time to enter run before counting.
        Thread.sleep(200);
        // The second move must not start another loop.
        assertEquals(1, looping(CloudyView.class));
        clouds.stop();
        Thread.sleep(200);
        // stop must end the loop thread within 200 ms.
        assertEquals(0, looping(CloudyView.class));
        RainView rain = new RainView(app, 30, 8);
        // The new count takes effect at the next draw: after one onDraw the rains array holds 60
        // drops.
        rain.setMaxRainCount(60);
        rain.onDraw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(60, rain.rains.length);
    }

    @Test
    public void lunarDateOfKnownDays() {
        // Pairs of a Gregorian date and its expected lunar month and day, including a leap month
        // and month ends.
        String[][] days = {{"2024-02-10", "正月初一"}, {"2024-02-09", "腊月三十"}, {"2024-02-19", "正月初十"},
                {"2024-02-29", "正月二十"}, {"2023-03-22", "闰二月初一"}, {"2023-09-29", "八月十五"},
                {"2025-01-28", "腊月廿九"}};
        for (String[] day : days) {
            String[] ymd = day[0].split("-");
            // Noon on the given day; the month is converted to Calendar's 0-based numbering.
            Calendar calendar = new GregorianCalendar(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1,
                    Integer.parseInt(ymd[2]), 12, 0);
            // The Gregorian date is the failure message, so a mismatch names its day.
            assertEquals(day[0], day[1], new LunarItem(calendar).getCurrentLunarMonthAndDay());
        }
    }
}
