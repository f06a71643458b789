/*
 * Runs one HTTP request with OkHttp on an AsyncTask background thread and hands the text result to
 * an OnTaskListener on the UI thread. The caller passes the URL and a body string to execute.
 * doInBackground sends either a form-encoded POST or a GET built by appending the body to the URL.
 * Any failure becomes null, which onPostExecute turns into onFailure.
 */
package com.milaria.entities;

import android.content.Context;
import android.os.AsyncTask;

import com.milaria.weather.utils.StringUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetNetDataTask extends AsyncTask<Object, Void, String> {

    /**
     * Timeouts are in seconds; doInBackground applies them through TimeUnit.SECONDS when it builds
     * a fresh client.
     */
    public int connectTimeout = 10;
    public int writeTimeout = 10;
    public int readTimeout = 15;
    public Context mContext;
    public OnTaskListener listener;
    /**
     * Defaults to true, and only the second and third constructors can switch the task to GET.
     */
    public boolean isPost = true;
    public static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    public GetNetDataTask(Context context, OnTaskListener listener){
        super();
        this.mContext = context;
        this.listener = listener;
        this.isPost = true;
    }

    public GetNetDataTask(Context context, OnTaskListener listener,boolean isPost){
        super();
        this.mContext = context;
        this.listener = listener;
        this.isPost = isPost;
    }

    public GetNetDataTask(Context context, OnTaskListener listener, boolean isPost, int connectTimeout, int writeTimeout, int readTimeout) {
        super();
        this.connectTimeout = connectTimeout;
        this.writeTimeout = writeTimeout;
        this.readTimeout = readTimeout;
        this.mContext = context;
        this.listener = listener;
        this.isPost = isPost;
    }

    @Override
    public final String doInBackground(Object... params) {
        try {
            // params must hold the URL at index 0 and the body at index 1. A missing or non-String
            // value throws inside the try and ends as null.
            String url = (String) params[0];
            String body = (String) params[1];

            //        创建okHttpClient对象
            OkHttpClient okHttpClient =new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.SECONDS).writeTimeout(writeTimeout, TimeUnit.SECONDS).readTimeout(readTimeout, TimeUnit.SECONDS).build();

            Request request = null;
            if (isPost) {
                RequestBody requestBody = RequestBody.create(FORM_CONTENT_TYPE, body);
                request = new Request.Builder().url(url).post(requestBody).build();
            } else {
                // For GET the body is appended verbatim, so it must carry its own separator: a URL
                // ending in /weather with body ?city=1 requests /weather?city=1.
                request = new Request.Builder().url(url + body).build();
            }

            //创建一个call并用execute提交
            Response response = okHttpClient.newCall(request).execute();
            //验证是否成功
            if (response.isSuccessful()){
                String result = response.body().string();
                // A successful but empty body also falls through to null, so the listener reports
                // failure rather than an empty success.
                if(!StringUtil.isNullOrEmpty(result)) {
                    return result;
                }
            }else{
                System.out.println("@@@@ response.code() is  "+response.code());
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final void onPostExecute(String string) {
        if (string != null) {
            if(listener != null) {
                listener.onSuccess(string);
            }
        } else {
            if(listener != null) {
                listener.onFailure();
            }
        }
        super.onPostExecute(string);
    }

    public interface OnTaskListener{
        void onSuccess(String string);
        void onFailure();
    }
}
