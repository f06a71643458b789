/*
 * Date helpers for the weather pages: whole-day and minute differences, today's month-and-day text
 * and weekday name, and parsing of date strings against a fixed list of patterns. isToday is built
 * on getDayOffset, and str2Date returns null rather than throwing.
 */
package com.milaria.weather.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "HH:mm:ss", "HH:mm"};

    /**
     * 两个日期相差的天数：b 在 a 之后为正
     */
    public static int getDayOffset(Calendar a, Calendar b) {
        return (int) (dayNumber(b) - dayNumber(a));
    }

    /**
     * Keeps only the calendar's year, month and day in its own zone and rebuilds that date at UTC
     * midnight, so time of day and daylight-saving shifts drop out: 23:59 on the 1st and 00:01 on
     * the 2nd differ by exactly 1.
     */
    private static long dayNumber(Calendar calendar) {
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }

    /**
     * 两个时间相差的分钟数
     */
    public static long getDistanceTime(long fromMillis, long toMillis) {
        // Integer division truncates toward zero: 119999 ms gives 1, and -90000 ms gives -1.
        return (toMillis - fromMillis) / (60 * 1000);
    }

    public static String getMonthAndDay() {
        Calendar calendar = Calendar.getInstance();
        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    public static String getWeek() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes WEEKS
        // from its Sunday entry.
        return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static boolean isToday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return getDayOffset(Calendar.getInstance(), calendar) == 0;
    }

    public static Date str2Date(String str) {
        if (StringUtil.isNullOrEmpty(str)) {
            return null;
        }
        // Patterns with more fields come first because parse ignores trailing text: tried first,
        // "HH:mm" would accept "10:20:30" and drop the seconds. Time-only matches give a Date on 1
        // January 1970.
        for (String pattern : DATE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(str.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
