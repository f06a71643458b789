package com.milaria.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milaria.weather.preferences.WeatherLocationPreferences;
import com.milaria.weather.utils.NetworkControl;

public class GetWeatherByLocationReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        if (action.equals("com.milaria.weather.action.location.success") && NetworkControl.getNetworkState(context)){

            WeatherLocationPreferences weatherLocationPreferences = new WeatherLocationPreferences(context);
            weatherLocationPreferences.getCityId();
            weatherLocationPreferences.getCityCN();
        }
    }
}
