/*
 * Process-wide holder: a static application context, set in onCreate, and a shared CompassInfo
 * that is recreated there.
 */
package com.milaria;

import android.app.Application;
import android.content.Context;

import com.milaria.entities.CompassInfo;
import com.milaria.utils.MyUtils;

public class App extends Application {
    public static CompassInfo compassInfo = new CompassInfo();
    public static int preps = 0;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        compassInfo = new CompassInfo();
    }

    public static Context getContext() {
        // Null until onCreate has run.
        return context;
    }

    public static String getAppMetaData(Context ctx, String key) {
        return MyUtils.getAppMetaData(ctx, key);
    }
}
