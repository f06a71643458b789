/*
 * Opens a SQLite file that must already exist in the app's database directory under DATABASE_NAME,
 * and keeps the handle for later closing. It never creates the file. The constants name the city
 * table and its columns, which WeatherManager uses for its queries and cursor lookups.
 */
package com.milaria.weather.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class WeatherDBManager {

	public Context context;
	public static final String DATABASE_NAME = "sqllite";
	public static final String DATABASE_TABLE = "t_weather_citys";

	public final static String KEY_ID = "id";
	public final static String KEY_CITY = "name";
	public final static String KEY_CITYCODE = "weathercnid";
	public final static String KEY_PROVINCE = "province";
	public final static String KEY_NAME_EN = "name_en";
	public final static String KEY_NAME_PY= "name_py";

	/**
	 * Holds the last result of openDatabase. It is null when the file was missing or failed to
	 * open.
	 */
	public SQLiteDatabase database;

	public WeatherDBManager(Context context) {
		this.context = context;

	}

	public SQLiteDatabase openDatabase() {
		String path = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
		String dbfile = path + DATABASE_NAME;
		File myFile = new File(dbfile);
		if (!myFile.exists()){
			database = null;
	    }
		else{
			try {
				// The flags open the file read-write. NO_LOCALIZED_COLLATORS skips Android's
				// locale metadata setup, so a file without the android_metadata table still opens.
				database = SQLiteDatabase.openDatabase(dbfile, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (Exception e) {
				database = null;
			}
		}
		return database;
	}

	/**
	 * Does nothing when openDatabase produced null.
	 */
	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
	
	public SQLiteDatabase getDB(){
		return database;
	}
}
