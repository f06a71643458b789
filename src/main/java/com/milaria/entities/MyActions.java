/*
 * Collects intent action strings, plus a check that closes an activity running under a different
 * package name.
 */
package com.milaria.entities;

import android.app.Activity;

import com.milaria.utils.Debug;

public class MyActions {
	
	public static final String DOUDOUBIRD_ACTION_WEATHER_DELETE_SEQUENCE = "com.milaria.weather.action.delete.sequence";
	public static final String DOUDOUBIRD_ACTION_LOCATION_SUCCESS = "com.milaria.weather.action.location.success";
	public static final String DOUDOUBIRD_ACTION_LATLON_STATE = "com.milaria.latlon.state";
	public static final String DOUDOUBIRD_ACTION_WEATHER_UPDATE = "com.milaria.weather.action.weather.update";
	public static final String ACTION_PHOTO_UPDATE = "com.milaria.photo.update";
	public static final String BROADCAST_ACTION_STOP_STEP_SERVICE = "com.milaria.stop.step.service";
	public static final String BROADCAST_ACTION_DOWNLOAD_URL = "DouDouDownloadUrl.com.milaria";
	public static final String BROADCAST_ACTION_SHOW_MAP_CITY = "com.milaria.show.map.city";

	/**
	 * When Debug.idDebug returns false, the activity finishes unless its package name is exactly
	 * com.milaria. When it returns true, the check is skipped entirely.
	 */
	public static void initActivity(Activity activity) {
		if (!Debug.idDebug(activity)) {
			String pkg = "com.milaria";
			if (!pkg.equals(activity.getPackageName())) {
				activity.finish();
			}
		}
	}

}
