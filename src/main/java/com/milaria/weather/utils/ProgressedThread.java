/*
 * Runs a background computation on a new thread, optionally showing a progress dialog, and
 * delivers the result back through a Handler. execute stores the arguments and calls onPreExecute
 * on the calling thread. It then starts a thread that runs doInBackground and posts the result as
 * a POSTEXECUTE message; publishProgress posts PROGRESSUPDATE messages the same way. mHandler
 * dispatches these messages to onPostExecute and onProgressUpdate, which by default dismiss the
 * dialog. Two nested callback types let asynchronous callers report parse success, parse failure
 * or network failure, with default toasts for the failures.
 */
package com.milaria.weather.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.milaria.R;

public abstract class ProgressedThread<Params,Progress,Result>{
	public static final  int POSTEXECUTE=1;
	public static final  int PROGRESSUPDATE=2;
	/**
	 * Runs on the worker thread started by execute, so it must not touch views; its return value
	 * becomes msg.obj and reaches onPostExecute through mHandler.
	 */
	public abstract Result doInBackground(Params ... params); 
	public ProgressDialog dialog;
	public Params[] mParams;
	/**
	 * When false, none of the default callbacks show or dismiss the dialog.
	 */
	public boolean isShowProgress=true;
	public Context context;
	public ProgressedThread(Context context){
		dialog=new ProgressDialog(context, R.style.dialog_black);
		this.context=context;
	}
	public Context getContext(){
		return context;
	}
	public ProgressedThread<Params,Progress,Result> setIndeterminate(boolean indeterminate){
		dialog.setIndeterminate(indeterminate);
		return this;
	}
	public ProgressedThread<Params,Progress,Result> setTitle(int resId){
		dialog.setTitle(context.getString(resId));
		return this;
	}
	public ProgressedThread<Params,Progress,Result> setTitle(String title){
		dialog.setTitle(title);
		return this;
	}
	public ProgressedThread<Params,Progress,Result> setMessage(int resId){
		dialog.setMessage(context.getString(resId));
		return this;
	}
	public ProgressedThread<Params,Progress,Result> setShowProgress(boolean isShowProgress){
		this.isShowProgress = isShowProgress;
		return this;
	}
	/**
	 * Sets both back-button cancelability and touch-outside cancelation to the same value; the
	 * boxed Boolean is unboxed for both calls, so passing null throws NullPointerException.
	 */
	public ProgressedThread<Params,Progress,Result> setCanceledOnTouchOutside(Boolean cancelable){
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		return this;
	}
	public void onPreExecute(){
		if (isShowProgress) {
			// the dialog can only be shown for an Activity that still has a valid window
			try {
				if(context instanceof Activity)
					dialog.show();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}
	public void onPostExecute(Result result){
		if (isShowProgress) {
			// Only a dialog that is showing is dismissed, and any exception from dismissal is
			// printed rather than thrown, so a finished task never crashes the caller here.
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
			
	}
	/**
	 * Meant to be called from doInBackground; the varargs array travels as msg.obj and reaches
	 * onProgressUpdate on the handler's thread.
	 */
	public void publishProgress(Progress ... values){
		Message msg=new Message();
		msg.obj=values;
		msg.what = PROGRESSUPDATE;
		mHandler.sendMessage(msg);
	}
	/**
	 * By default this dismisses the dialog just as onPostExecute does, so the first progress
	 * update hides the dialog unless a subclass overrides this.
	 */
	public   void onProgressUpdate(Progress ... values){
		if (isShowProgress) {
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
			
	}
	
	public boolean isDialogShowing(){
		return dialog.isShowing();
	}
	@SuppressWarnings("unchecked")
	public Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POSTEXECUTE:
				// The casts assume POSTEXECUTE messages carry a Result and PROGRESSUPDATE messages
				// carry a Progress array, as execute and publishProgress send them.
				Result result=(Result)msg.obj;
				onPostExecute(result);
				break;
			case PROGRESSUPDATE:
				Progress[] progresses=(Progress[])msg.obj;
				onProgressUpdate(progresses);
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	public void execute(final Params... params){
		// The worker thread reads the arguments back from mParams rather than capturing params
		// directly.
		mParams=params;
		// onPreExecute runs synchronously on the caller's thread before the worker starts, so the
		// dialog is shown before any result can arrive.
		onPreExecute();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Result result=doInBackground(mParams);
				Message msg=new Message();
				msg.obj=result;
				msg.what=POSTEXECUTE;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * 用于实现异步获取相应的回调接口
	 * @param <T>
	 */
	public static interface ResponseMonitor<T> {
		void onParseSuccess(T t);
		void onParseFail(Exception e);
		void onNetworkFail();
	}
	
	/**
	 * 这个提供了解析数据和网络异常的操作
	 *
	 */
	public abstract static class BaseResponseMonitor<T> implements ResponseMonitor<T> {

		public Context mContext;

		/**
		 * Subclasses still have to supply onParseSuccess; both failure callbacks show a short
		 * toast on mContext.
		 */
		public BaseResponseMonitor(Context context) {
			mContext = context;
		}

		@Override
		public void onParseFail(Exception e) {
			showToast("解析数据出错");
		}

		@Override
		public void onNetworkFail() {
			showToast(mContext.getString(R.string.network_fail));
		}

		private void showToast(String msg){
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}

	}
}
