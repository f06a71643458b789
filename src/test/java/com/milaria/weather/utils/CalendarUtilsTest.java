/*
 * Checks small helpers under Robolectric. It covers CalendarUtils day offsets, minute distances,
 * today checks and parsing of weather time strings, and NetworkControl's reading of the active
 * network. It also covers StringUtil splitting, blank-line search and map round trips, and
 * WeatherUtils' choice of alert icon.
 */
package com.milaria.weather.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milaria.R;
import com.milaria.weather.entities.WeatherSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarUtilsTest {

    /**
     * Builds a local time on the hour. clear() zeroes minutes, seconds and milliseconds, and the
     * month is given 1-based, so month 12 becomes Calendar.DECEMBER (11).
     */
    private static Calendar day(int year, int month, int date, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, date, hour, 0);
        return calendar;
    }

    @Test
    public void dayOffsetCountsCalendarDaysForward() {
        // Offsets count calendar days, not 24-hour spans. From 01:00 to 23:00 of one day is 0,
        // from 23:00 to the next midnight is 1, and going back a day gives -1.
        assertEquals(0, CalendarUtils.getDayOffset(day(2026, 12, 18, 1), day(2026, 12, 18, 23)));
        assertEquals(1, CalendarUtils.getDayOffset(day(2026, 12, 31, 23), day(2027, 1, 1, 0)));
        assertEquals(-1, CalendarUtils.getDayOffset(day(2026, 3, 1, 12), day(2026, 2, 28, 12)));
        // The default zone is swapped to Berlin, where one spring night loses an hour. It is
        // restored in finally so later tests keep the original zone.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            // These two midnights are only 23 hours apart, yet the offset must still be 1.
            assertEquals(1, CalendarUtils.getDayOffset(day(2026, 3, 29, 0), day(2026, 3, 30, 0)));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void distanceIsInMinutesAndTodayIsToday() {
        // Distances are whole minutes, truncated: 30 min 59 s gives 30, and an end before the
        // start gives a negative count (-2).
        assertEquals(30, CalendarUtils.getDistanceTime(0, 30 * 60 * 1000 + 59 * 1000));
        assertEquals(-2, CalendarUtils.getDistanceTime(2 * 60 * 1000, 0));
        assertTrue(CalendarUtils.isToday(new Date()));
        assertFalse(CalendarUtils.isToday(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000)));
    }

    @Test
    public void str2DateReadsTheWeatherTimesAndRejectsOthers() {
        Calendar calendar = Calendar.getInstance();
        // Both the full date-time form and the bare HH:mm form parse, while text that is no time
        // gives null instead of throwing.
        calendar.setTime(CalendarUtils.str2Date("2026-12-18 07:32:00"));
        assertEquals(7, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(32, calendar.get(Calendar.MINUTE));
        calendar.setTime(CalendarUtils.str2Date("17:05"));
        assertEquals(17, calendar.get(Calendar.HOUR_OF_DAY));
        assertNull(CalendarUtils.str2Date(""));
        assertNull(CalendarUtils.str2Date("sunrise"));
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network counts as connected and Wi-Fi, mobile counts as connected
        // only, and no active network counts as neither.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkControl.getNetworkState(context));
        assertTrue(NetworkControl.isWifi(context));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkControl.getNetworkState(context));
        assertFalse(NetworkControl.isWifi(context));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkControl.getNetworkState(context));
        assertFalse(NetworkControl.isWifi(context));
    }

    @Test
    public void stringUtilSplitsFindsTheEmptyLineAndReadsBackWhatItWrote() {
        // Every listed separator splits the text, including the two-character "::".
        assertArrayEquals(new String[]{"a", "b", "c"}, StringUtil.split("a::b,c", new String[]{",", "::"}));
        // Returns the index just past the blank line. In a\r\nb\r\n\r\nc the second \r\n ends at
        // index 7, so the text after it starts at 8; with no blank line the result is -1.
        assertEquals(8, StringUtil.findEmptyLine("a\r\nb\r\n\r\nc"));
        assertEquals(-1, StringUtil.findEmptyLine("a\nb\n"));
        Map<String, Object> map = new HashMap<>();
        map.put("day", "Monday");
        map.put("cities", Arrays.asList("London", "Lhasa"));
        // A map holding a string value and a list value must come back equal after MapToString
        // then StringToMap.
        assertEquals(map, StringUtil.StringToMap(StringUtil.MapToString(map)));
    }

    @Test
    public void aThunderstormWithStrongWindAlertHasTheThunderstormIcon() {
        WeatherSet.Alert alert = new WeatherSet.Alert();
        // A name holding both thunderstorm and strong wind gets the thunderstorm icon, while
        // strong wind alone gets the wind icon.
        alert.setName("雷雨大风黄色预警");
        assertEquals(R.drawable.alert_thunderstorms_small_icon, WeatherUtils.getAlertIcon(alert));
        alert.setName("大风蓝色预警");
        assertEquals(R.drawable.alert_wind_small_icon, WeatherUtils.getAlertIcon(alert));
    }
}
