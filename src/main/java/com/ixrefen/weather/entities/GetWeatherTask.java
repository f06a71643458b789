/*
 * Loads weather for one city ID through LocalWeatherManager.updateLocalWeatherData on an AsyncTask
 * worker thread. It then hands the resulting WeatherSet to an OnTaskListener on the main thread.
 * weatherSet is a field so that onPostExecute can forward what doInBackground produced.
 */
package com.ixrefen.weather.entities;

import android.content.Context;
import android.os.AsyncTask;

import com.milaria.weather.entities.LocalWeatherManager;
import com.milaria.weather.entities.WeatherSet;
import com.milaria.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GetWeatherTask extends AsyncTask<Object, Void, Boolean> {

	public Context 			mContext;
	public WeatherSet 		weatherSet;
	public OnTaskListener	listener;

	public GetWeatherTask(Context mContext, OnTaskListener listener) {
		this.mContext          = mContext;
		this.listener          = listener;	
	}
	
	@Override
	public final Boolean doInBackground(Object... arg) {
		try {
			// Waits half a second before doing any work; an interrupt is printed and the task
			// continues.
			Thread.sleep(500);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}

		Boolean result = false;

		//如果上下文为空，直接返回
		if (mContext == null) {
			return result;
		}

		try {
			String latitude = (String) arg[0];
			// If there are fewer than three arguments, or a non-String sits at index 0 or 2, this
			// throws and the outer catch returns false.
			String cityId = (String) arg[2];
			//保存cityId的列表
			List<String> cityIds = new ArrayList<String>();
			
			if (!StringUtil.isNullOrEmpty(cityId)) {
				cityIds.add(cityId);
				try {					
					weatherSet = LocalWeatherManager.updateLocalWeatherData(mContext, cityIds,
							System.currentTimeMillis());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// True only when a WeatherSet was produced; an empty or null city ID leaves weatherSet
			// as it was.
			result = weatherSet != null;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public final void onPostExecute(Boolean result) {
		if (result != null) {
			if (listener != null) {
				// Both outcomes of doInBackground arrive here, so the listener must check result
				// before using set, which can be null.
				listener.onSuccess(result,weatherSet);
			}
		} else {
			if (listener != null) {
				listener.onFailure();
			}
		}

		super.onPostExecute(result);
	}

	public interface OnTaskListener {
		
		public void onSuccess(Boolean result,WeatherSet set);

		public void onFailure();

	}

}
