/*
 * Wraps one private SharedPreferences file, named by the constant name, with typed getters and
 * setters for app settings. The constructor opens the file once, and every accessor reads or
 * writes through the shared pref field, so an instance must be built with a Context before any
 * call. Each getter supplies its own default for a missing key, and setters persist either
 * synchronously with commit or asynchronously with apply.
 */
package com.milaria.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class CompassPreferences {

    /**
     * The file name passed to getSharedPreferences; changing it points every accessor at a
     * different, initially empty store.
     */
    public static final String name = "compassPre";

    /**
     * Public and non-final, so code outside the class can replace the store that all accessors
     * use.
     */
    public SharedPreferences pref = null;

    public CompassPreferences(Context context) {
        pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    //版本号
    public static final String VERSION_CODE = "version_code";
    //OAID
    public static final String OAID = "oaid";
    //百度广告AppSID
    public static final String BD_APPSID = "baidu_appsid";
    //初始化存储权限
    public static final String HAS_INIT_PERMISSION = "has_init_permission";
    //广点通广告appId
    public static final String GDT_KEY = "gdt_key";
    //是否显示广告
    public static final String AD_SETTING = "ad_setting";
    //资讯设置
    public static final String NEWS_SETTING = "news_setting";
    //是否显示隐私政策提示框
    public static final String SHOW_AGREEMENT = "show_agreement";
    //地图View
    public static final String SHOW_MAPVIEW = "show_mapview";
    //是否是老版本用户
    public static final String OLD_USER = "old_user";
    //首次打开应用时间
    public static final String FIRST_OPEN_APP_TIME = "first_open_app_time";


    public void setShowAgreement(boolean showAgreement) {
        // commit writes before returning, so the flag is stored even if the process ends right
        // after.
        pref.edit().putBoolean(SHOW_AGREEMENT, showAgreement).commit();
    }

    public boolean isShowAgreement() {
        // Defaults to true, so a fresh install reports that the agreement prompt should be shown.
        return pref.getBoolean(SHOW_AGREEMENT, true);
    }

    public void setAdSetting(boolean adSetting) {
        pref.edit().putBoolean(AD_SETTING, adSetting).apply();
    }

    public boolean getAdSettings() {
        // A missing key means enabled; the news, map view and old-user getters also default to
        // true.
        return pref.getBoolean(AD_SETTING, true);
    }

    public void setNewsSetting(boolean newsSetting) {
        pref.edit().putBoolean(NEWS_SETTING, newsSetting).apply();
    }

    public boolean getNewsSetting() {
        return pref.getBoolean(NEWS_SETTING, true);
    }

    public void setGdtKey(String key) {
        pref.edit().putString(GDT_KEY, key).apply();
    }

    public String getGdtKey() {
        return pref.getString(GDT_KEY, "YOUR_GDT_APP_ID");
    }

    public void setHasInitPermission(boolean hasInitPermission) {
        // Also uses commit rather than apply, so the value is on disk when the call returns.
        pref.edit().putBoolean(HAS_INIT_PERMISSION, hasInitPermission).commit();
    }


    public boolean getHasInitPermission() {
        return pref.getBoolean(HAS_INIT_PERMISSION, false);
    }

    public String getOaid() {
        return pref.getString(OAID, "");
    }

    public void setOaid(String oaid) {
        pref.edit().putString(OAID, oaid).apply();
    }

    public void setBdAppsid(String appsid) {
        pref.edit().putString(BD_APPSID, appsid).apply();
    }

    public String getBdAppsid() {
        return pref.getString(BD_APPSID, "YOUR_BAIDU_APPSID");
    }

    public void setVersionCode(int versionCode) {
        pref.edit().putInt(VERSION_CODE, versionCode).apply();
    }


    public int getVersionCode() {
        // 0 means no version code has been stored yet.
        return pref.getInt(VERSION_CODE, 0);
    }

    public long getFirstOpenAppTime() {
        // 0L means no first-open time has been recorded.
        return pref.getLong(FIRST_OPEN_APP_TIME, 0L);
    }

    public void setFirstOpenAppTime(long time) {
        pref.edit().putLong(FIRST_OPEN_APP_TIME, time).apply();
    }


    public boolean getShouMapView() {
        return pref.getBoolean(SHOW_MAPVIEW, true);
    }

    public void setShouMapView(boolean showMapView) {
        pref.edit().putBoolean(SHOW_MAPVIEW, showMapView).apply();
    }

    public boolean getOldUser() {
        return pref.getBoolean(OLD_USER, true);
    }

    public void setOldUser(boolean isOldUser) {
        pref.edit().putBoolean(OLD_USER, isOldUser).apply();
    }

}
