/*
 * Sends JSON bodies by POST through one shared OkHttpClient with 15-second connect and read
 * timeouts, and turns every failure into null so callers test a single value.
 */
package com.milaria.weather.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 网络请求
 */
public class OkHttpClientManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * 以 JSON 为请求体 POST，返回响应内容；失败时返回 null
     */
    public static String okHttpPostByJson(String url, String json) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        // execute() blocks until the response arrives, so callers must be off the Android main
        // thread; try-with-resources closes the response and its body.
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status is treated the same as an exception and yields null.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
