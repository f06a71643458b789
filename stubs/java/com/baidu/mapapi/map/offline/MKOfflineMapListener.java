/*
 * Stand-in for the Baidu map SDK's offline-map listener (part of a map renderer, not rebuilt here):
 * MKOfflineMap tells it, on the main thread, of each change of a city's download.
 */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

    /** type: MKOfflineMap.TYPE_*; state: for TYPE_DOWNLOAD_UPDATE the city's ID. */
    void onGetOfflineMapState(int type, int state);
}
