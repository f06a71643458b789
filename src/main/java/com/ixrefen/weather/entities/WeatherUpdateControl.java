/*
 * Keeps weather refreshes at least 30 minutes apart by storing the time of the last successful
 * update in a private preference file. Callers record a success with setLastWeatherUpdateTime.
 * setNextWeatherUpdate then reads that time, cancels any pending alarm and sets a new one for 30
 * minutes later, which fires WEATHER_UPDATE_ACTION within this package.
 */
package com.ixrefen.weather.entities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 天气数据更新控制
 */

public class WeatherUpdateControl {
    public static final String WEATHER_UDPATE = "weather_update";
    public static final String WEATHER_UPDARE_LASTTIME = "lasttime";
    public static final String WEATHER_UPDATE_ACTION = "com.dudu.weather.weather.update";

    /**
     * Refresh interval in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    public static long circle = 30 * 60 * 1000;
    /**
     * 设置最后一次成功状态下更新天气数据的时间
     */
    public static void setLastWeatherUpdateTime(Context context, long timemillis) {
        context.getSharedPreferences(WEATHER_UDPATE, Context.MODE_PRIVATE).edit().putLong(WEATHER_UPDARE_LASTTIME, timemillis).commit();
    }

    public static boolean canWeatherUpdateNow(Context context) {
        long lasttime = context.getSharedPreferences(WEATHER_UDPATE, Context.MODE_PRIVATE).getLong(WEATHER_UPDARE_LASTTIME, 0);
        // The comparison is strict, so exactly 30 minutes after the last success this returns
        // false. With no stored time, lasttime is 0, so the result is true.
        return System.currentTimeMillis() - lasttime > circle;
    }

    /**
     * 如果返回true，说明从来没有更新成功过天气
     */
    public static boolean isFirstWeatherUpdate(Context context) {
        long lasttime = context.getSharedPreferences(WEATHER_UDPATE, Context.MODE_PRIVATE).getLong(WEATHER_UPDARE_LASTTIME, 0);
        return lasttime == 0;
    }

    public static void setNextWeatherUpdate(Context context) {
        long lasttime = context.getSharedPreferences(WEATHER_UDPATE, Context.MODE_PRIVATE).getLong(WEATHER_UPDARE_LASTTIME, 0);
        // cancel matches an equal PendingIntent (request code 0, same action and package), which
        // the one built below is, so at most one alarm stays queued.
        cancelNextWeatherUpdate(context);
        // If no success was ever stored, this is 1,800,000 ms after the epoch, a time long past,
        // so the alarm goes off at once.
        lasttime = lasttime + circle;
        AlarmManager am = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent(WEATHER_UPDATE_ACTION).setPackage(context.getPackageName()), 0);
        try {
            // From KitKat on, set() may be deferred, so setExact keeps the 30-minute mark;
            // RTC_WAKEUP wakes the device when it fires.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, lasttime, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, lasttime, pi);
            }
        } catch (Exception e) {
            am.set(AlarmManager.RTC_WAKEUP, lasttime, pi);
        }

    }

    public static void cancelNextWeatherUpdate(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent(WEATHER_UPDATE_ACTION).setPackage(context.getPackageName()), 0);
        am.cancel(pi);
    }
}
