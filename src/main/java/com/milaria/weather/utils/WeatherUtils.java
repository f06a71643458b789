/*
 * Maps air-quality index values and weather alert records to display resources. For AQI these are
 * a localized band description, a hex color string, a corner background drawable and an icon; for
 * alerts, an icon and a level background. All methods are static lookups with no shared state. The
 * AQI methods share band edges at 50, 100, 150, 200 and 300, and only getAqiDes also splits at
 * 500.
 */
package com.milaria.weather.utils;

import android.content.Context;

import com.milaria.R;
import com.milaria.weather.entities.WeatherSet;

public class WeatherUtils {
    /**
     * 获取空气质量相关的描述信息 <br/>
     * 优   AQI <= 50  <br/>
     *
     * 良   100 >= AQI > 50  <br />
     *
     * 轻污染  150 >= AQI > 100  <br/>
     *
     * 中度污染  200 >= AQI > 150  <br/>
     *
     * 重度污染  300 >= AQI > 200  <br/>
     *
     * 严重污染  500 >= AQI > 300  <br/>
     *
     * 爆表中  AQI > 500
     *
     */
    public static String getAqiDes(Context context, int aqi){
        // Each band includes its upper bound, so 50 is excellent and 51 is good; zero and negative
        // values fall into the first band, and anything above 500 gets the burst_table text. Every
        // branch overwrites this initial value.
        String desc =  context.getResources().getString(R.string.excellent_text);
        if (aqi <= 50 ){
            desc = context.getResources().getString(R.string.excellent_text);
        }else if (50 < aqi && aqi <= 100) {
            desc = context.getResources().getString(R.string.good_text);
        }else if (100 < aqi  && aqi <= 150 ){
            desc = context.getResources().getString(R.string.slightly_polluted);
        }else if (150 < aqi  && aqi <= 200 ){
            desc = context.getResources().getString(R.string.middle_level_pollution);
        }else if (200 < aqi  && aqi <= 300 ){
            desc = context.getResources().getString(R.string.heavy_pollution);
        }else if (300 < aqi && aqi <= 500 ) {
            desc = context.getResources().getString(R.string.severe_contamination);
        }else {
            desc = context.getResources().getString(R.string.burst_table);
        }
        return  desc;
    }

    /**
     * 获取天气预警 小图标
     * @param alert
     */
    public static int getAlertIcon(WeatherSet.Alert alert) {
        // Checks run in order and the first match wins, so the order settles names that contain
        // several keywords; names matching none keep the unknown icon.
        int icon = R.drawable.alert_unkown_icon;
        if (alert.getName().contains("台风")) {
            return R.drawable.alert_small_typhoon_icon;
        }
        if (alert.getName().contains("暴雨")) {
            return R.drawable.alert_rain_small_icon;
        }
        // The exact name 持续低温 takes the cold-wave icon here; other names containing 低温 reach the
        // low-temperature check further down.
        if (alert.getName().contains("寒潮") || alert.getName().equals("持续低温")) {
            return R.drawable.alert_cold_wave_small_icon;
        }

        // Names containing 雷雨大风 also contain 大风, so they are excluded here and fall through to the
        // thunderstorm icon below.
        if (alert.getName().contains("大风") && !alert.getName().contains("雷雨大风")) {
            return R.drawable.alert_wind_small_icon;
        }
        if (alert.getName().contains("沙尘暴")) {
            return R.drawable.alert_sand_storm_small_icn;
        }
        if (alert.getName().contains("高温")) {
            return R.drawable.alert_high_temp_small_icon;
        }
        if (alert.getName().contains("低温")) {
            return R.drawable.alert_low_temp_small_icon;
        }
        if (alert.getName().contains("干旱")) {
            return R.drawable.alert_aridity_small_icon;
        }
        if (alert.getName().contains("雷电")) {
            return R.drawable.alert_thunder_small_icon;
        }
        if (alert.getName().contains("冰雹")) {
            return R.drawable.alert_hail_small_icon;
        }

        if (alert.getName().contains("霜冻")) {
            return R.drawable.alert_frost_small_icon;
        }
        if (alert.getName().contains("大雾")) {
            return R.drawable.alert_fog_small_icon;
        }
        if (alert.getName().contains("霾")) {
            return R.drawable.alert_haze_small_icon;
        }
        if (alert.getName().contains("道路结冰")) {
            return R.drawable.alert_lcy_road_small_icon;
        }
        if (alert.getName().contains("雷雨大风")) {
            return R.drawable.alert_thunderstorms_small_icon;
        }
        if (alert.getName().contains("森林火险")) {
            return R.drawable.alert_fire_small_icon;
        }
        if (alert.getName().contains("暴雪")) {
            return R.drawable.alert_blizzard_small_icon;
        }

        return icon;
    }

    public static int getAlertBgColor(WeatherSet.Alert alert) {
        // The level text is checked for 黄, then 蓝, then 红, mapping to the yellow, blue and red
        // corners; any other level falls back to the orange corner.
        if (alert.getLevel().contains("黄")) {
            return R.drawable.alart_yellow_corner;
        }
        if (alert.getLevel().contains("蓝")) {
            return R.drawable.alart_blue_corner;
        }
        if (alert.getLevel().contains("红")) {
            return R.drawable.alart_red_corner;
        }
        return R.drawable.alart_orange_corner;
    }
    /**
     * 根据aqi返回对应的颜色
     */
    public static String getAqiColor(int aqi) {
        // Starts with the color used for AQI above 300, since no branch covers that range; each
        // lower band replaces it.
        String color = "#62001e";
        if (aqi <= 50) {
            color = "#40c057";
        } else if (50 < aqi && aqi <= 100) {
            color = "#fbd029";
        } else if (100 < aqi && aqi <= 150) {
            color = "#fe8800";
        } else if (150 < aqi && aqi <= 200) {
            color = "#f33232";
        } else if (200 < aqi && aqi <= 300) {
            color = "#970454";
        }
        return color;
    }

    /**
     * 根据aqi返回对应的颜色
     */
    public static int getAqiColor1(int aqi) {
        // Uses the same bands as getAqiColor but returns corner drawables; values above 300 keep
        // quality_red_corner1.
        int color = R.drawable.quality_red_corner1;
        if (aqi <= 50) {
            color = R.drawable.quality_green_corner;
        } else if (50 < aqi && aqi <= 100) {
            color = R.drawable.quality_yellow_corner;
        } else if (100 < aqi && aqi <= 150) {
            color = R.drawable.quality_orange_corner;
        } else if (150 < aqi && aqi <= 200) {
            color = R.drawable.quality_red_corner;
        } else if (200 < aqi && aqi <= 300) {
            color = R.drawable.quality_red_corner2;
        }
        return color;
    }

    /**
     * 根据aqi空气质量，返回空气质量图标
     */
    public static int getAqiIcon(int aqi) {
        int color = R.drawable.quality_icon6;
        // Exactly 1000 is checked first and gets the same icon as the lowest band, while other
        // values above 300 keep quality_icon6; the 50–100 band uses quality_icon3 and the 100–150
        // band uses quality_icon2.
        if (aqi == 1000){
            color = R.drawable.quality_icon1;
        }else if (aqi <= 50) {
            color = R.drawable.quality_icon1;
        } else if (50 < aqi && aqi <= 100) {
            color = R.drawable.quality_icon3;
        } else if (100 < aqi && aqi <= 150) {
            color = R.drawable.quality_icon2;
        } else if (150 < aqi && aqi <= 200) {
            color = R.drawable.quality_icon4;
        } else if (200 < aqi && aqi <= 300) {
            color = R.drawable.quality_icon5;
        }
        return color;
    }
}
