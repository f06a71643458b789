/*
 * Declares three integer status codes for a city ID lookup by location, plus public Context and
 * Handler fields.
 */
package com.ixrefen.weather.entities;

import android.content.Context;
import android.os.Handler;

public class GetCityIDByLocation {
	
	public static final int GET_CITYID_SUCCESS = 1;
	public static final int GET_CITYID_ERROR = 2;
	public static final int HAS_CITYID = 3;
	
	public Context context;
	public Handler mHandler;
}
