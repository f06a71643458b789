/*
 * Stand-in for the Baidu map SDK's offline catalog entry (part of a map renderer, not rebuilt here):
 * a city, or a province with its cities in childCities (null for a city); dataSize in bytes.
 */
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public long dataSize;
    public ArrayList<MKOLSearchRecord> childCities;
}
