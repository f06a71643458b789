/*
 * Holds one day of forecast data as plain strings: separate day and night halves, plus sun and
 * moon times. Nothing is parsed or checked, so dates, times and temperatures are whatever text the
 * setter received, and unset fields stay null. The day and night halves are independent fields, so
 * filling one half leaves the other untouched. It implements Serializable, so it can go through
 * Java serialization.
 */
package com.milaria.weather.entities;

import java.io.Serializable;

/**
 * 一天的预报：日期、日出日落、白天与夜间的天气、温度、风，以及空气质量
 */
public class WeatherForecastCondition implements Serializable {
    /**
     * The date is kept as text exactly as given. Formatting it or parsing it into a calendar is
     * left to the caller.
     */
    private String date;
    private String sunrise;
    private String sunset;
    /**
     * The day-half fields below pair with the night-half fields further down. If only one half is
     * set, the getters for the other half return null.
     */
    private String conditionDay;
    /**
     * Holds an image name as text, not a resource id; this class never maps it to a drawable.
     */
    private String imgDay;
    private String tempDay;
    private String winddirectDay;
    private String windpowerDay;
    private String conditionNight;
    private String imgNight;
    private String tempNight;
    /**
     * Passed through unchanged; nothing in this class gives it a unit or a range.
     */
    private String value;
    private String updatetime;
    private String windspeedDay;
    private String moonphase;
    private String moonrise;
    private String moonset;
    private String winddirectNight;
    private String windpowerNight;
    private String windspeedNight;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public String getConditionDay() {
        return conditionDay;
    }

    public void setConditionDay(String conditionDay) {
        this.conditionDay = conditionDay;
    }

    public String getImgDay() {
        return imgDay;
    }

    public void setImgDay(String imgDay) {
        this.imgDay = imgDay;
    }

    public String getTempDay() {
        return tempDay;
    }

    public void setTempDay(String tempDay) {
        this.tempDay = tempDay;
    }

    public String getWinddirectDay() {
        return winddirectDay;
    }

    public void setWinddirectDay(String winddirectDay) {
        this.winddirectDay = winddirectDay;
    }

    public String getWindpowerDay() {
        return windpowerDay;
    }

    public void setWindpowerDay(String windpowerDay) {
        this.windpowerDay = windpowerDay;
    }

    public String getConditionNight() {
        return conditionNight;
    }

    public void setConditionNight(String conditionNight) {
        this.conditionNight = conditionNight;
    }

    public String getImgNight() {
        return imgNight;
    }

    public void setImgNight(String imgNight) {
        this.imgNight = imgNight;
    }

    public String getTempNight() {
        return tempNight;
    }

    public void setTempNight(String tempNight) {
        this.tempNight = tempNight;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setWindspeedDay(String windspeedDay) {
        this.windspeedDay = windspeedDay;
    }

    public void setMoonphase(String moonphase) {
        this.moonphase = moonphase;
    }

    public void setMoonrise(String moonrise) {
        this.moonrise = moonrise;
    }

    public void setMoonset(String moonset) {
        this.moonset = moonset;
    }

    public void setWinddirectNight(String winddirectNight) {
        this.winddirectNight = winddirectNight;
    }

    public void setWindpowerNight(String windpowerNight) {
        this.windpowerNight = windpowerNight;
    }

    public void setWindspeedNight(String windspeedNight) {
        this.windspeedNight = windspeedNight;
    }
}
