/*
 * Static accessors for package name, channel meta-data, version code and version name, each read
 * through App.getContext(); getAppId returns the fixed "40_".
 */
package com.milaria.utils;

import com.milaria.App;

public class AppInfoUtils {

    public static String getPackageName() {
        return App.getContext().getPackageName();
    }

    public static String getAppChannel() {
        return MyUtils.getAppMetaData(App.getContext(), "BaiduMobAd_CHANNEL");
    }

    public static int getAppCode() {
        return MyUtils.getVersionCode(App.getContext());
    }

    public static String getAppVersion() {
        return MyUtils.getVersionName(App.getContext());
    }

    public static String getAppId() {
        return "40_";
    }
}
