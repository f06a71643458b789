/*
 * Refreshes every stored city's weather through LocalWeatherManager.updateAllWeathers on a
 * ProgressedThread, but only when NetworkControl reports a connection. It can show an
 * indeterminate progress that does not close on an outside touch. The outcome is reported to an
 * OnTaskListener.
 */
package com.ixrefen.weather.entities;

import android.content.Context;

import com.milaria.weather.entities.LocalWeatherManager;
import com.milaria.weather.utils.NetworkControl;
import com.milaria.weather.utils.ProgressedThread;

public class UpdateAllWeatherTask extends ProgressedThread<Object, Void, Boolean> {

	public Context mContext;
	public OnTaskListener listener;

	public UpdateAllWeatherTask(Context context, boolean isShowProgress, OnTaskListener listener) {
		super(context);

		this.mContext          = context;
		this.listener          = listener;

		setIndeterminate(true);
		setCanceledOnTouchOutside(false);

		setShowProgress(isShowProgress);
	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public final Boolean doInBackground(Object... arg) {

		// The result depends only on the network check made before the update, not on what the
		// update itself does.
		Boolean result = true;

		if (NetworkControl.getNetworkState(mContext)) {

			//获取天气
			LocalWeatherManager.updateAllWeathers(mContext);

			try {
				// Delays the result by two seconds after the update returns.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public final void onPostExecute(Boolean result) {
		// doInBackground always returns true or false, so unboxing here does not meet null.
		if (result) {
			if (listener!=null) {
				listener.onSuccess(result);
			}
		} else {
			if (listener!=null) {
				listener.onFailure(result);
			}
		}

		super.onPostExecute(result);
	}

	public interface OnTaskListener {
		
		public void onSuccess(Boolean result);

		public void onFailure(Boolean result);

	}

}
