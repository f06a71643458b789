/*
 * Finds cities whose names contain a search string, using LIKE on either the province and city
 * name columns or the pinyin and English name columns. Matching rows are copied into SearchCity
 * objects. Each list method opens the database through a new WeatherDBManager, runs one query,
 * copies the rows, then closes the cursor and the database. It returns null when the database
 * cannot be opened and an empty list when nothing matches. The database and cursor fields are
 * shared by all calls on one instance and hold the most recent handles.
 */
package com.milaria.weather.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.milaria.weather.entities.SearchCity;

import java.util.ArrayList;
import java.util.List;

public class WeatherManager {
	public SQLiteDatabase database;
	public Cursor cursor;
	/**
	 * The loops find columns by name through getColumnIndex, so this projection order does not
	 * matter to them.
	 */
	public String[] keys = new String[] { WeatherDBManager.KEY_ID,
			WeatherDBManager.KEY_CITY, WeatherDBManager.KEY_CITYCODE,
			WeatherDBManager.KEY_PROVINCE, WeatherDBManager.KEY_NAME_EN,WeatherDBManager.KEY_NAME_PY };
	
	public Cursor getCityCodeByCity(String city, SQLiteDatabase db)
			throws SQLException {
		// Both placeholders get the same text wrapped in %, so "an" matches any province or city
		// containing "an". The text is bound as an argument rather than spliced into the SQL, but
		// any % or _ it contains still acts as a wildcard.
		String[] whereArgs = {"%"+city+"%", "%"+city+"%"};
		return db.query(WeatherDBManager.DATABASE_TABLE, keys, WeatherDBManager.KEY_PROVINCE
				+ " like ? or " + WeatherDBManager.KEY_CITY + " like ?", whereArgs, null,
				null, null, null);
	}
	public Cursor getCityAndProvinceBypy(String city, SQLiteDatabase db) throws SQLException {
		String[] whereArgs = {"%"+city+"%", "%"+city+"%"};
		// Same matching as getCityCodeByCity, applied to the pinyin and English name columns.
		return db.query(WeatherDBManager.DATABASE_TABLE, keys, WeatherDBManager.KEY_NAME_PY
				+ " like ? or " + WeatherDBManager.KEY_NAME_EN + " like ?", whereArgs, null,
				null, null, null);
	}
	
	public List<SearchCity> getCityAndProvinceBypy(Context context, String city){
		List<SearchCity> result=new ArrayList<SearchCity>();
		WeatherDBManager dbUtil = new WeatherDBManager(context);
		database = dbUtil.openDatabase();
		// Returning null rather than an empty list lets callers tell a missing or unopenable
		// database apart from a search with no matches.
		if (database == null) {
			return null;
		}
		try {
			cursor = getCityAndProvinceBypy(city, database);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			result.clear();
			// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and the empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SearchCity searchCity=new SearchCity();
				int namePyIndex=cursor.getColumnIndex(WeatherDBManager.KEY_NAME_PY);
				int cityNameIndex = cursor.getColumnIndex(WeatherDBManager.KEY_CITY);
				searchCity.setCityName(cursor.getString(cityNameIndex));
				int cityIdIndex = cursor.getColumnIndex(WeatherDBManager.KEY_ID);
				searchCity.setCityId(cursor.getString(cityIdIndex));
				int provinceIndex = cursor.getColumnIndex(WeatherDBManager.KEY_PROVINCE);
				searchCity.setProvince(cursor.getString(provinceIndex));
				int cityNameEnIndex = cursor.getColumnIndex(WeatherDBManager.KEY_NAME_EN);
				searchCity.setCityNameEn(cursor.getString(cityNameEnIndex));
				result.add(searchCity);
				cursor.moveToNext();
			}
			cursor.close();
		}
		database.close();
		dbUtil.closeDatabase();
		return result;
	}
	
	/**
	 * Same flow as the pinyin search above, but it matches on the province and city name columns.
	 */
	public List<SearchCity> getCityAndProvinceByCity(Context context, String city){
		List<SearchCity> result = new ArrayList<SearchCity>();
		WeatherDBManager dbUtil = new WeatherDBManager(context);
		database=dbUtil.openDatabase();
		if(database==null){
			return null;
		}
		try {
			cursor = getCityCodeByCity(city, database);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			result.clear();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SearchCity searchCity=new SearchCity();
				int cityNameIndex = cursor.getColumnIndex(WeatherDBManager.KEY_CITY);
				searchCity.setCityName(cursor.getString(cityNameIndex));
				int cityIdIndex = cursor.getColumnIndex(WeatherDBManager.KEY_ID);
				searchCity.setCityId(cursor.getString(cityIdIndex));
				int provinceIndex = cursor.getColumnIndex(WeatherDBManager.KEY_PROVINCE);
				searchCity.setProvince(cursor.getString(provinceIndex));
				int cityNameEnIndex = cursor.getColumnIndex(WeatherDBManager.KEY_NAME_EN);
				searchCity.setCityNameEn(cursor.getString(cityNameEnIndex));
				result.add(searchCity);
				cursor.moveToNext();
			}
			cursor.close();
		}
		database.close();
		dbUtil.closeDatabase();
		return result;
	}
	

}
