/*
 * Holds a location's altitude, address, latitude and longitude as plain strings, with no parsing
 * or checks. The fields are public, so code can read or write them directly as well as through the
 * getters and setters.
 */
package com.milaria.entities;

public class CompassInfo {
    public String altitude;
    public String address;
    public String latitude;
    public String longitude;

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
