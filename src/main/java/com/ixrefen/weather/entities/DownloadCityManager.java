/*
 * Makes sure a database file exists in the app's databases directory under weatherFileName.
 * downloadSearchCity fills it synchronously through FileUtils.copyDataBase when it is missing.
 * downloadWeatherCity fetches GET_WEATHER_CITY_URL on a new thread into a temporary file named
 * fileName, then moves that file onto the weatherFileName path. Both methods work on these same
 * two paths, and IO failures are only printed.
 */
package com.ixrefen.weather.entities;

import android.content.Context;

import com.milaria.weather.utils.FileDownLoader;
import com.milaria.weather.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 *         Description:这个类用于查询城市信息和显示天气都是从数据库中进行查询的，
 *         因此需要在app下载好数据库，标记为现在的数据库
 */
public class DownloadCityManager {



	public static final String	fileName	= "weathercity_tmp";
	public static final String	weatherFileName	= "sqllite";
	/**
	 * 下载搜索城市
	 * @param context
	 */
	public static void downloadSearchCity(Context context){
		File dbFile = context.getApplicationContext().getDatabasePath(weatherFileName);
		File searchFile = new File(dbFile.getPath());
		if(!searchFile.exists()){
			try {
				FileUtils.copyDataBase(context, dbFile.getParent()
						+ "/", weatherFileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void downloadWeatherCity(final Context context){
		
		final File dbFile = context.getApplicationContext().getDatabasePath(fileName);

		final File weatherFile = new File(dbFile.getPath());
		if (!weatherFile.exists()) {
			try {
				// The empty placeholder makes a repeat call skip starting a second download while
				// this one runs. The download then writes to this same path.
				weatherFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						boolean downloadSucc = FileDownLoader.downloadFile(context, GlobalAttributes.GET_WEATHER_CITY_URL,
								dbFile.getParent() + "/", fileName);
						if (downloadSucc) {
							File dbFile = context.getApplicationContext().getDatabasePath(weatherFileName);
							File searchFile = new File(dbFile.getPath());
							// Moves the downloaded file onto the weatherFileName path, which is
							// the one downloadSearchCity checks.
							weatherFile.renameTo(searchFile);
						} else {
							// Removing the placeholder lets a later call try the download again.
							weatherFile.delete();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}).start();
		}
		
	}
	
	
}
