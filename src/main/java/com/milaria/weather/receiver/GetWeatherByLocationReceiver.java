/*
 * Reacts to a location-success broadcast, when the network check passes, by reading the stored
 * city id and refreshing that one city's weather on a background thread. Only when the update call
 * returns a non-null result is the weather-update action broadcast, carrying the city id under the
 * "cityid" extra.
 */
package com.milaria.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import com.milaria.entities.MyActions;
import com.milaria.weather.entities.LocalWeatherManager;
import com.milaria.weather.preferences.WeatherLocationPreferences;
import com.milaria.weather.utils.NetworkControl;

public class GetWeatherByLocationReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(final Context context, Intent intent) {

        final String action = intent.getAction();
        if (action.equals("com.milaria.weather.action.location.success") && NetworkControl.getNetworkState(context)){

            WeatherLocationPreferences weatherLocationPreferences = new WeatherLocationPreferences(context);
            final String cityId = weatherLocationPreferences.getCityId();
            weatherLocationPreferences.getCityCN();
            // The refresh runs on its own thread because onReceive runs on the main thread, where
            // blocking on the update would stall the app.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null result means nothing was updated, so listeners are not told about a
                    // refresh.
                    if (LocalWeatherManager.updateLocalWeatherData(context, Collections.singletonList(cityId), System.currentTimeMillis()) != null) {
                        context.sendBroadcast(new Intent(MyActions.DOUDOUBIRD_ACTION_WEATHER_UPDATE).putExtra("cityid", cityId));
                    }
                }
            }).start();
        }
    }
}
