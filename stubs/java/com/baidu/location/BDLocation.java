/*
 * Stand-in for the Baidu location SDK (a device's location service, not rebuilt here): one fix as
 * LocationClient hands it on, read from Android's LocationManager and Geocoder.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final int satelliteNumber;
    private final String province;
    private final String city;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, double altitude, int satelliteNumber,
                      String province, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.satelliteNumber = satelliteNumber;
        this.province = province;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
