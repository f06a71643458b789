package com.milaria.weather.entities;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.milaria.R;

/**
 * The header of the weather page's pull to refresh: a line saying that the weather is being updated,
 * shown by the refresh layout while the refresh runs.
 */
public class WeatherRefreshHeader extends TextView {

    public WeatherRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.weather_refreshing);
    }

    /** The header's colour, to stand out from the page's background. */
    public void setRefreshHeaderColorFilter(int color) {
        setTextColor(color);
    }
}
