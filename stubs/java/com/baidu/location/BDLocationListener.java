/*
 * Stand-in for the Baidu location SDK (a device's location service, not rebuilt here): see LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
