/*
 * Stand-in for the Baidu map SDK's offline-map manager (part of a map renderer, not rebuilt here). It holds
 * a small catalog of provinces and cities; start() "downloads" a city: on the main thread it advances the
 * city's ratio by STEP percent every STEP_MS ms up to 100 and tells the listener of each step
 * (TYPE_DOWNLOAD_UPDATE with the city's ID). The cities' states are kept for the process, as the SDK keeps
 * them on the device, until remove(); destroy() pauses this manager's running downloads.
 * Setting: -Dofflinemap.older=41,32 names the cities (by ID) that the device holds in an older version; init()
 * takes each in once as a finished download with update = true, and update() downloads it again as start()
 * does, current (update = false) at 100.
 */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_VER_UPDATE = 4;
    public static final int TYPE_NEW_OFFLINE = 6;

    public static final long STEP_MS = 500;
    public static final int STEP = 10;

    private static final int DOWNLOADING = 1;
    private static final int SUSPENDED = 3;
    private static final int FINISHED = 4;

    private static final ArrayList<MKOLSearchRecord> CATALOG = new ArrayList<>();
    private static final Map<Integer, MKOLSearchRecord> CITIES = new HashMap<>();
    private static final Map<Integer, MKOLUpdateElement.LatLng> CENTRES = new HashMap<>();
    private static final int[] HOT = {2, 3, 11, 12, 21, 41};
    private static final Map<Integer, MKOLUpdateElement> STATES = new LinkedHashMap<>();
    /** The cities of the setting offlinemap.older already taken in: each is held once, as on a device. */
    private static final Set<Integer> OLDER = new HashSet<>();

    static {
        CATALOG.add(city(1, "全国基础包", 6.4, 35.0, 105.0));
        CATALOG.add(city(2, "北京市", 96.2, 39.90, 116.40));
        CATALOG.add(city(3, "上海市", 78.5, 31.23, 121.47));
        CATALOG.add(province(10, "广东省",
                city(11, "广州市", 62.3, 23.13, 113.26), city(12, "深圳市", 55.8, 22.54, 114.06),
                city(13, "珠海市", 18.1, 22.27, 113.58)));
        CATALOG.add(province(20, "浙江省",
                city(21, "杭州市", 48.7, 30.27, 120.15), city(22, "宁波市", 31.4, 29.87, 121.55)));
        CATALOG.add(province(30, "江苏省",
                city(31, "南京市", 45.2, 32.06, 118.80), city(32, "苏州市", 39.6, 31.30, 120.59)));
        CATALOG.add(province(40, "四川省", city(41, "成都市", 52.9, 30.57, 104.07)));
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> steps = new HashMap<>();
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        for (String id : System.getProperty("offlinemap.older", "").split(",")) {
            MKOLSearchRecord city = id.trim().isEmpty() ? null : CITIES.get(Integer.valueOf(id.trim()));
            if (city != null && OLDER.add(city.cityID) && !STATES.containsKey(city.cityID)) {
                MKOLUpdateElement e = element(city);
                e.ratio = 100;
                e.size = (int) city.dataSize;
                e.status = FINISHED;
                e.update = true;
            }
        }
        return true;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        ArrayList<MKOLSearchRecord> hot = new ArrayList<>();
        for (int id : HOT) {
            hot.add(copy(CITIES.get(id)));
        }
        return hot;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        for (MKOLSearchRecord record : CATALOG) {
            list.add(copy(record));
        }
        return list;
    }

    /** The cities whose name holds the given name ("杭州" finds 杭州市). */
    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> found = new ArrayList<>();
        for (MKOLSearchRecord city : CITIES.values()) {
            if (name != null && !name.isEmpty() && city.cityName.contains(name)) {
                found.add(copy(city));
            }
        }
        return found;
    }

    /** Starts or continues the city's download; false for an unknown or an already downloaded city. */
    public boolean start(int cityID) {
        MKOLSearchRecord city = CITIES.get(cityID);
        MKOLUpdateElement e = STATES.get(cityID);
        if (city == null || (e != null && e.status == FINISHED)) {
            return false;
        }
        if (e == null) {
            e = element(city);
        }
        e.status = DOWNLOADING;
        schedule(cityID);
        return true;
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement e = STATES.get(cityID);
        if (e == null || e.status != DOWNLOADING) {
            return false;
        }
        e.status = SUSPENDED;
        handler.removeCallbacks(steps.get(cityID));
        return true;
    }

    public boolean remove(int cityID) {
        if (steps.containsKey(cityID)) {
            handler.removeCallbacks(steps.get(cityID));
        }
        return STATES.remove(cityID) != null;
    }

    /** Downloads a city that has a newer package again, from 0, as start() does; false for any other city. */
    public boolean update(int cityID) {
        MKOLUpdateElement e = STATES.get(cityID);
        if (e == null || !e.update) {
            return false;
        }
        e.ratio = 0;
        e.size = 0;
        e.status = DOWNLOADING;
        schedule(cityID);
        return true;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        ArrayList<MKOLUpdateElement> all = new ArrayList<>();
        for (MKOLUpdateElement e : STATES.values()) {
            all.add(copy(e));
        }
        return all;
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        MKOLUpdateElement e = STATES.get(cityID);
        return e == null ? null : copy(e);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        for (int cityID : steps.keySet()) {
            MKOLUpdateElement e = STATES.get(cityID);
            if (e != null && e.status == DOWNLOADING) {
                e.status = SUSPENDED;
            }
        }
        steps.clear();
        listener = null;
    }

    private void schedule(final int cityID) {
        Runnable step = steps.get(cityID);
        if (step == null) {
            step = new Runnable() {
                @Override
                public void run() {
                    step(cityID);
                }
            };
            steps.put(cityID, step);
        }
        handler.removeCallbacks(step);
        handler.postDelayed(step, STEP_MS);
    }

    private void step(int cityID) {
        MKOLUpdateElement e = STATES.get(cityID);
        if (e == null || e.status != DOWNLOADING) {
            return;
        }
        e.ratio = Math.min(100, e.ratio + STEP);
        e.size = (int) (CITIES.get(cityID).dataSize * e.ratio / 100);
        if (e.ratio == 100) {
            e.status = FINISHED;
            e.update = false;
        } else {
            schedule(cityID);
        }
        if (listener != null) {
            listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
        }
    }

    private static MKOLUpdateElement element(MKOLSearchRecord city) {
        MKOLUpdateElement e = new MKOLUpdateElement();
        e.cityID = city.cityID;
        e.cityName = city.cityName;
        e.geoPt = CENTRES.get(city.cityID);
        STATES.put(city.cityID, e);
        return e;
    }

    private static MKOLSearchRecord city(int id, String name, double megabytes, double lat, double lng) {
        MKOLSearchRecord r = new MKOLSearchRecord();
        r.cityID = id;
        r.cityName = name;
        r.dataSize = (long) (megabytes * 1024 * 1024);
        CITIES.put(id, r);
        CENTRES.put(id, new MKOLUpdateElement.LatLng(lat, lng));
        return r;
    }

    private static MKOLSearchRecord province(int id, String name, MKOLSearchRecord... cities) {
        MKOLSearchRecord r = new MKOLSearchRecord();
        r.cityID = id;
        r.cityName = name;
        r.childCities = new ArrayList<>();
        for (MKOLSearchRecord c : cities) {
            r.childCities.add(c);
            r.dataSize += c.dataSize;
        }
        return r;
    }

    private static MKOLSearchRecord copy(MKOLSearchRecord r) {
        MKOLSearchRecord c = new MKOLSearchRecord();
        c.cityID = r.cityID;
        c.cityName = r.cityName;
        c.dataSize = r.dataSize;
        if (r.childCities != null) {
            c.childCities = new ArrayList<>();
            for (MKOLSearchRecord child : r.childCities) {
                c.childCities.add(copy(child));
            }
        }
        return c;
    }

    private static MKOLUpdateElement copy(MKOLUpdateElement e) {
        MKOLUpdateElement c = new MKOLUpdateElement();
        c.cityID = e.cityID;
        c.cityName = e.cityName;
        c.ratio = e.ratio;
        c.size = e.size;
        c.status = e.status;
        c.update = e.update;
        c.geoPt = e.geoPt;
        return c;
    }
}
