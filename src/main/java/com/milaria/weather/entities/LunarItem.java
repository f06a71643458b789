/*
 * Converts the given date once, in the constructor, through ICU's ChineseCalendar. The display
 * text is then built from the three lookup tables.
 */
package com.milaria.weather.entities;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar month and day of a date, as shown beside the date: 正月初一, 闰二月十五, 腊月廿九.
 */
public class LunarItem {

    public static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    public static final String[] TENS = {"初", "十", "廿", "三"};
    public static final String[] UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public int lunarMonth; // 1 to 12
    public int lunarDay;   // 1 to 30
    public boolean isLeapMonth;

    public LunarItem(Calendar calendar) {
        ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
        // ICU months are 0-based, so adding 1 gives 1 to 12. getCurrentLunarMonthAndDay subtracts
        // 1 again to index MONTHS.
        lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
        lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        isLeapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    public String getCurrentLunarMonthAndDay() {
        return (isLeapMonth ? "闰" : "") + MONTHS[lunarMonth - 1] + "月" + dayText(lunarDay);
    }

    private static String dayText(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // Day 21 gives TENS[2] + UNITS[0], which is 廿一, and day 5 gives TENS[0] + UNITS[4], which
        // is 初五. Days 10, 20 and 30 are handled above because day % 10 - 1 would be -1.
        return TENS[day / 10] + UNITS[day % 10 - 1];
    }
}
