/*
 * Refreshes the default city's weather in response to system broadcasts, split into two groups of
 * actions. Connectivity, time-zone, time and date changes schedule the refresh after a random
 * delay, while the custom update action, screen on, user present and boot completed refresh at
 * once. Both groups need the network check to pass and are throttled through WeatherUpdateControl,
 * recording the update time before the worker thread starts. Each worker reads the default city id
 * from preferences; when it is empty it updates by position 0, otherwise it updates just that
 * city.
 */
package com.milaria.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.milaria.weather.utils.StringUtil;
import com.milaria.weather.entities.LocalWeatherManager;
import com.ixrefen.weather.entities.WeatherUpdateControl;
import com.milaria.weather.preferences.WeatherPreferences;
import com.milaria.weather.utils.NetworkControl;

import java.util.ArrayList;
import java.util.List;

public class WeatherReceiver extends BroadcastReceiver{

    /**
     * Written on the worker thread from preferences; it holds whatever the latest run read.
     */
    public String defaultWeatherCityId;
    /**
     * Replaced on every broadcast and read later by the worker threads, so a delayed worker uses
     * the instance from the most recent broadcast.
     */
    public WeatherPreferences weatherPreferences ;

    @Override
    public void onReceive(final Context context, Intent intent) {

        final String action = intent.getAction();
        weatherPreferences = new WeatherPreferences(context);

        if ((action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                || action.equals(Intent.ACTION_TIMEZONE_CHANGED)
                || action.equals(Intent.ACTION_TIME_CHANGED)
                || action.equals(Intent.ACTION_DATE_CHANGED))&&NetworkControl.getNetworkState(context)){

            // Returning here ends onReceive entirely, so a throttled broadcast starts no work.
            if(!WeatherUpdateControl.canWeatherUpdateNow(context)){
                return;
            }

            // The time is stored before the thread runs, so a second broadcast inside the throttle
            // window is refused even while this update is still sleeping or in progress.
            WeatherUpdateControl.setLastWeatherUpdateTime(context,System.currentTimeMillis());

            // random delay of 0 to 4 half-hours before updating
            final int num = (int) (Math.random() * 5);

            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The delay is num half-hours in milliseconds, e.g. num = 3 gives 3 *
                            // 1,800,000 = 5,400,000 ms (90 minutes); the largest, num = 4, gives
                            // 7,200,000, which fits in an int.
                            Thread.sleep((num * 30 * 60 * 1000));
                        } catch (InterruptedException e) {
                            // An interrupted sleep only logs, and the update below still runs
                            // straight away.
                            e.printStackTrace();
                        }

                        if (weatherPreferences == null) {
                            return;
                        }
                        defaultWeatherCityId = weatherPreferences.getDefaultWeather();
                        // No saved default city means falling back to updating by position 0
                        // instead of by id.
                        if (StringUtil.isNullOrEmpty(defaultWeatherCityId)) {
                            LocalWeatherManager.updateWeathersByPos(context, 0);
                        } else {
                            List<String> mCityObjs = new ArrayList<String>();
                            mCityObjs.add(defaultWeatherCityId);
                            LocalWeatherManager.updateWeatherData(context, mCityObjs, System.currentTimeMillis());
                        }
                    }
                }).start();

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // This group runs the same refresh without a delay; an action matching the first group
        // never matches here, so one broadcast starts at most one worker.
        if ((action.equals("com.dudu.weather.weather.update")
                || action.equals(Intent.ACTION_SCREEN_ON)
                || action.equals(Intent.ACTION_USER_PRESENT)
                || action.equals(Intent.ACTION_BOOT_COMPLETED))&&NetworkControl.getNetworkState(context)){

            // Uses the same throttle as the delayed group, so a recent delayed update also blocks
            // an immediate one.
            if(!WeatherUpdateControl.canWeatherUpdateNow(context)){
                return;
            }

            WeatherUpdateControl.setLastWeatherUpdateTime(context,System.currentTimeMillis());

            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (weatherPreferences == null) {
                            return;
                        }
                        defaultWeatherCityId = weatherPreferences.getDefaultWeather();
                        if (StringUtil.isNullOrEmpty(defaultWeatherCityId)) {
                            LocalWeatherManager.updateWeathersByPos(context, 0);
                        } else {
                            List<String> mCityObjs = new ArrayList<String>();
                            mCityObjs.add(defaultWeatherCityId);
                            LocalWeatherManager.updateWeatherData(context, mCityObjs, System.currentTimeMillis());
                        }
                    }
                }).start();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
