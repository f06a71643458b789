/*
 * Keeps an open counter, a version code and several boolean flags in one private SharedPreferences
 * file named by name, through typed getters and setters. The constructor must run first because
 * every accessor reads pref. A key that was never written reads back as 0 or false.
 */
package com.milaria;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    public Context context;
    public SharedPreferences pref;
    public static final String name = "Pre";
    public static final String OPNE_COUNT = "openCount";

    public int getOpenCount() {
        return pref.getInt(OPNE_COUNT, 0);
    }

    /**
     * Written with commit, which blocks until the value reaches storage; the boolean setters use
     * apply, which returns at once and writes in the background.
     */
    public void setOpneCount(int openCount) {
        pref.edit().putInt(OPNE_COUNT, openCount).commit();
    }

    /**
     * Also uses commit, so a getVersionCode call made right after this sees the new value on disk.
     */
    public void setVersionCode(int versionCode) {
        pref.edit().putInt(VERSION_CODE, versionCode).commit();
    }

    public int getVersionCode() {
        return pref.getInt(VERSION_CODE, 0);
    }

    public static final String VERSION_CODE = "versionCode";// 版本号

    public boolean isComment() {
        return pref.getBoolean(COMMENT, false);
    }

    public void setComment(boolean comment) {
        pref.edit().putBoolean(COMMENT, comment).apply();
    }

    public static final String COMMENT = "comment";
    public static final String COMPASS_RUN = "compass_run";//罗盘是否在运行

    public void setCompassRun(boolean compassRun) {
        pref.edit().putBoolean(COMPASS_RUN, compassRun).apply();
    }

    public boolean isCompassRun() {
        return pref.getBoolean(COMPASS_RUN, false);
    }

    /**
     * Removes every key in this file, so the open count and version code read 0 afterwards and
     * every flag reads false.
     */
    public void clear() {
        pref.edit().clear().apply();
    }

    public boolean isPointSouth() {
        return pref.getBoolean(POINT_SOUTH, false);
    }

    public void setPointSouth(boolean pointSouth) {
        pref.edit().putBoolean(POINT_SOUTH, pointSouth).apply();
    }

    public static final String POINT_SOUTH = "point_south";//true 指南，false 指北

    public boolean getLatlon() {
        return pref.getBoolean(LATLON, false);
    }

    public void setLatlon(boolean latLon) {
        pref.edit().putBoolean(LATLON, latLon).apply();
    }

    public static final String LATLON = "lat_lon";

    /**
     * MODE_PRIVATE limits the file to this app; every instance built with the same name shares the
     * same stored values.
     */
    public Preferences(Context c) {
        context = c;
        pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
