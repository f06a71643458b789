/*
 * Maps a numeric weather code to a single drawable icon id, with several codes sharing one icon.
 */
package com.milaria.weather.entities;

import com.milaria.R;

/**
 * 天气现象代码与图标
 */
public class WeatherInfo {

    /**
     * 天气现象代码对应的图标，分组与 WeatherFragment 的代码表一致
     */
    public static int getIconId(int code) {
        // For example, 33 returns the showers icon, the same as 3. Codes with no case, such as 11,
        // 12, 19, 21 to 28 or any negative value, get the unknown icon.
        switch (code) {
            case 0:
            case 30:
                return R.drawable.weather_icon_fine;        // 晴
            case 1:
            case 31:
                return R.drawable.weather_icon_cloudy;      // 多云
            case 2:
                return R.drawable.weather_icon_overcast;    // 阴
            case 3:
            case 33:
                return R.drawable.weather_icon_showers;     // 阵雨
            case 4:
                return R.drawable.weather_icon_thunder;     // 雷阵雨
            case 5:
                return R.drawable.weather_icon_hail;        // 冰雹
            case 6:
                return R.drawable.weather_icon_sleet;       // 雨夹雪
            case 7:
            case 8:
            case 9:
            case 10:
                return R.drawable.weather_icon_rain;        // 小雨、雨、大雨、暴雨
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 34:
                return R.drawable.weather_icon_snow;        // 阵雪、小雪、雪、大雪、暴雪
            case 18:
            case 32:
                return R.drawable.weather_icon_fog;         // 雾
            case 20:
            case 36:
                return R.drawable.weather_icon_sand;        // 沙尘暴
            case 29:
                return R.drawable.weather_icon_dust;        // 浮尘
            case 35:
                return R.drawable.weather_icon_wind;        // 风
            case 45:
            case 46:
                return R.drawable.weather_icon_haze;        // 霾
            // A new code must get its own case here, or it shows the unknown icon.
            default:
                return R.drawable.weather_icon_unknown;
        }
    }
}
