/*
 * Holds one city's id, name, province and English name. Province and English name can be set but
 * not read back through this class, and unset fields stay null.
 */
package com.milaria.weather.entities;

/**
 * 城市数据库中查到的一个城市
 */
public class SearchCity {
    private String cityId;
    private String cityName;
    private String province;
    private String cityNameEn;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
    }
}
