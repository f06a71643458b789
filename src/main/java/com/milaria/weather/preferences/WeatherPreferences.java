/*
 * Keeps weather-screen data in the private "weatherPre" preference file: city lists, province
 * data, cached weather strings and two first-use flags. Every setter commits synchronously, so a
 * value is on disk when the call returns.
 */
package com.milaria.weather.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class WeatherPreferences {

	/**
	 * These strings are the key names stored on disk; changing one makes previously saved values
	 * unreachable.
	 */
	public static final String name = "weatherPre";
	public static final String HOT_CITY = "hot_city";
	public static final String HOT_CITY_CODE = "hot_city_code";
	public static final String HOT_CITY_VER = "ver";
	public static final String ALL_CITY = "all_city";
	public static final String ALL_CITYCODE = "all_citcode";
	public static final String IS_FIRTH_IN_WEATHER = "isFirthInWeather";
	public static final String PROVINCE = "province";
	public static final String ALL_CITYID_EXCEPT_LOCATION = "all_cityid_except_location";
	public static final String LOACL_WEATHER_DATA = "local_weather_data";
	public static final String LOCATION_WEATHER_DATA = "location_weather_data";
	public static final String DEFAULT_WEATHER = "default_weather";
	public static final String IS_FIRST_LOCATION = "is_first_location";

	public SharedPreferences pref;
	public Context context;

	public WeatherPreferences(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getHotCity(){
		// The city list, code, version and province getters return null when unset, whereas the
		// weather data getters return "".
		return pref.getString(HOT_CITY, null);
	}

	public void setHotCity(String hotCity){
		pref.edit().putString(HOT_CITY, hotCity).commit();
	}

	public void setHotCityCode(String code){
		pref.edit().putString(HOT_CITY_CODE, code).commit();
	}

	public String getHotCityCode(){
		return pref.getString(HOT_CITY_CODE, null);
	}

	public void setHotCityVer(String v){
		pref.edit().putString(HOT_CITY_VER, v).commit();
	}

	public String getHotCityVer(){
		return pref.getString(HOT_CITY_VER, null);
	}

	public void setAllCity(String all){
		pref.edit().putString(ALL_CITY, all).commit();
	}

	public String getAllCity(){
		return pref.getString(ALL_CITY, null);
	}

	public void setAllCityCode(String code){
		pref.edit().putString(ALL_CITYCODE, code).commit();
	}

	public String getAllCityCode(){
		return pref.getString(ALL_CITYCODE, null);
	}

	public void setProvince(String province){
		pref.edit().putString(PROVINCE, province).commit();
	}

	public String getProvince(){
		return pref.getString(PROVINCE, null);
	}

	public void setAllCityIdExceptLocation(String cityId){
		pref.edit().putString(ALL_CITYID_EXCEPT_LOCATION, cityId).commit();
	}

	public String getAllCityIdExceptLocation(){
		return pref.getString(ALL_CITYID_EXCEPT_LOCATION, null);
	}

	public boolean isFirstInWeather(){
		// Defaults to true, so a fresh install counts as a first entry until
		// setFirstInWeather(false) is called.
		return pref.getBoolean(IS_FIRTH_IN_WEATHER, true);
	}

	public void setFirstInWeather(boolean is){
		pref.edit().putBoolean(IS_FIRTH_IN_WEATHER, is).commit();
	}

	public void setLocalWeatherData(String weatherData){
		pref.edit().putString(LOACL_WEATHER_DATA, weatherData).commit();
	}

	public String getLocalWeatherData(){
		// LOACL_WEATHER_DATA and LOCATION_WEATHER_DATA are two separate cache keys; each getter
		// reads its own key and yields "" when nothing was stored.
		return pref.getString(LOACL_WEATHER_DATA, "");
	}

	public void setLocationWeatherData(String weatherData){
		pref.edit().putString(LOCATION_WEATHER_DATA, weatherData).commit();
	}

	public String getLocationWeatherData(){
		return pref.getString(LOCATION_WEATHER_DATA, "");
	}
	
	public void setDefaultWeather(String weatherData){
		pref.edit().putString(DEFAULT_WEATHER, weatherData).commit();
	}
	
	public String getDefaultWeather(){
		return pref.getString(DEFAULT_WEATHER, "");
	}

	public void setFirstLocation(boolean isFirstLocation){
		pref.edit().putBoolean(IS_FIRST_LOCATION, isFirstLocation).commit();
	}
	
	public boolean isFirstLocation(){
		// Like isFirstInWeather, this reads true until it is explicitly set to false.
		return pref.getBoolean(IS_FIRST_LOCATION, true);
	}
	
	public void clear(){
		// Wipes every key in this file, including both first-use flags, which then read true
		// again.
		pref.edit().clear().commit();
	}

}
