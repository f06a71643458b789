package com.milaria.weather.entities;

import android.content.Context;

import com.milaria.R;

/**
 * Date words shown by the weather screen.
 */
public class DataFormatManager {

    /** The short name of a day of the week, dayOfWeek as Calendar.DAY_OF_WEEK (Calendar.SUNDAY = 1). */
    public static String DayOfWeekDisplay(Context context, int dayOfWeek) {
        return context.getResources().getStringArray(R.array.weather_week_days)[dayOfWeek - 1];
    }
}
