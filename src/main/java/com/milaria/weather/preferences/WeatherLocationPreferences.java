/*
 * Stores the chosen or located city (id, code, Chinese name, display name) and its coordinates in
 * the private "location" preference file. Each value has its own key, and every write is committed
 * synchronously.
 */
package com.milaria.weather.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class WeatherLocationPreferences {
	
	public static final String name = "location";
	public static final String LOCATION_CITY_ID = "cityId";
	public static final String LOCATION_CITY_CODE = "cityCode";
	public static final String LOCATION_CITY_CN = "cityCN";
	public static final String CITY_NAME = "city_name";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	
	public SharedPreferences pref;
	public Context context;
	
	public WeatherLocationPreferences(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getCityId(){
		// An unset city id reads back as the string "0", while the other text fields read back as
		// "".
		return pref.getString(LOCATION_CITY_ID, "0");
	}
	
	public void setCityId(String s){
		pref.edit().putString(LOCATION_CITY_ID, s).commit();
	}
	
	public String getCityCode(){
		return pref.getString(LOCATION_CITY_CODE, "");
	}
	
	public void setCityCode(String s){
		pref.edit().putString(LOCATION_CITY_CODE, s).commit();
	}
	
	public String getCityCN(){
		return pref.getString(LOCATION_CITY_CN, "");
	}
	
	public void setCityCN(String s){
		pref.edit().putString(LOCATION_CITY_CN, s).commit();
	}
	
	public String getCityName(){
		return pref.getString(CITY_NAME, "");
	}
	
	public void setCityName(String name){
		pref.edit().putString(CITY_NAME, name).commit();
	}
	
	public float getLongitude(){
		// The default is 0, so a missing coordinate can't be told apart from a stored 0.
		return pref.getFloat(LONGITUDE, 0);
	}
	
	public void setLongitude(float l){
		pref.edit().putFloat(LONGITUDE, l).commit();
	}
	
	public float getLatitude(){
		return pref.getFloat(LATITUDE, 0);
	}
	
	public void setLatitude(float l){
		pref.edit().putFloat(LATITUDE, l).commit();
	}
	
	public void clear(){
		// Removes every key in the "location" file only; other preference files are left
		// untouched.
		pref.edit().clear().commit();
	}
	
}
