/*
 * Downloads one URL into a file over HttpURLConnection, hands the body stream to
 * FileUtils.saveToFile, and reports success as a boolean.
 */
package com.milaria.weather.utils;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
public class FileDownLoader {

    /**
     * 把 url 的内容下载到目录 dir 下的文件 name，返回是否成功
     */
    public static boolean downloadFile(Context context, String url, String dir, String name) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 returns false before the target file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            FileUtils.saveToFile(connection.getInputStream(), dir, name);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the early return for a bad status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
