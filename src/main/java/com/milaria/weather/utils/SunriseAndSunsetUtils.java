/*
 * Decides whether a clock time counts as daytime, given sunrise and sunset strings parsed through
 * CalendarUtils.str2Date. The two-argument form reads the device's current hour and minute and
 * delegates to the four-argument form.
 */
package com.milaria.weather.utils;

import java.util.Calendar;

public class SunriseAndSunsetUtils {
    /**
     * 是否是白天
     */
    public static boolean isDayTime(String asrSunrisetime, String asrSunsettime) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return isDayTime(asrSunrisetime,asrSunsettime,hour,minute);
    }
    public static boolean isDayTime(String asrSunrisetime, String asrSunsettime,int hour,int minute) {
        // If either string fails to parse to a date, the time is treated as daytime.
        if (CalendarUtils.str2Date(asrSunrisetime)==null||
                CalendarUtils.str2Date(asrSunsettime)==null){
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(CalendarUtils.str2Date(asrSunsettime));
        int hourSet = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteSet = calendar.get(Calendar.MINUTE);

        Calendar cal = Calendar.getInstance();
        cal.setTime(CalendarUtils.str2Date(asrSunrisetime));
        int hoursunrise = cal.get(Calendar.HOUR_OF_DAY);
        int minunrise = cal.get(Calendar.MINUTE);
        // From hour 10 on only sunset is compared, and before 10 only sunrise; with sunset 18:30,
        // 18:29 is day and 18:30 is night, and with sunrise 06:00, 06:00 is night and 06:01 is
        // day.
        if (hour >= 10) {
            if (hour > hourSet) {
                return false;
            } else if (hour == hourSet) {
                if (minute < minuteSet) {
                    return true;
                }else {
                    return false;
                }
            }

        } else {
            if (hour < hoursunrise) {
                return false;
            } else {
                if (hour == hoursunrise) {
                    if (minute <= minunrise) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
