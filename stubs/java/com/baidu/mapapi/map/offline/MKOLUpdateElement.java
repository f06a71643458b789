/*
 * Stand-in for the Baidu map SDK's state of one city's offline map (part of a map renderer, not rebuilt
 * here): ratio in percent, size the bytes downloaded so far, status (1 downloading, 3 paused,
 * 4 finished), update whether a newer package exists, geoPt the city's centre.
 */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    public int ratio;
    public int size;
    public int status;
    public boolean update;
    public LatLng geoPt;

    public static class LatLng {
        public final double latitude;
        public final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
