/*
 * Holds one snapshot of current weather readings as plain strings, plus a list of life-index
 * entries. Values are stored exactly as set, with no parsing, unit or range checks, so a getter
 * returns whatever was given, null included. The class and its nested type implement Serializable,
 * so the whole object, list included, can go through Java serialization. No serialVersionUID is
 * declared, so adding or removing a field changes the computed one, and previously serialized
 * copies then fail to load.
 */
package com.milaria.weather.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实况天气：天气、温度、风、湿度、气压、空气质量与生活指数
 */
public class WeatherCurrentCondition implements Serializable {
    /**
     * Every reading is a String, so temperature, humidity and the other readings keep whatever
     * text and unit the producer set. Convert or compare them where they are used.
     */
    private String condition;
    private String temp;
    private String iconName;
    private String humidity;
    private String pressure;
    private String windspeed;
    private String winddirect;
    private String windpower;
    private String realFeel;
    private String tips;
    private String visibility;
    private String pm2_5;
    private String value;
    private String conditionId;
    private String uvi;
    private String updateTime;
    private String cityName;
    private String pubtime;
    private String pm10;
    private String so2;
    private String no2;
    private String co;
    private String o3;
    private String rank;
    /**
     * This flag is false until setHasAir(true) is called. As a primitive it is never null, while
     * each String field stays null until set.
     */
    private boolean hasAir;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getWindspeed() {
        return windspeed;
    }

    public void setWindspeed(String windspeed) {
        this.windspeed = windspeed;
    }

    public String getWinddirect() {
        return winddirect;
    }

    public void setWinddirect(String winddirect) {
        this.winddirect = winddirect;
    }

    public String getWindpower() {
        return windpower;
    }

    public void setWindpower(String windpower) {
        this.windpower = windpower;
    }

    public String getRealFeel() {
        return realFeel;
    }

    public void setRealFeel(String realFeel) {
        this.realFeel = realFeel;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getPm2_5() {
        return pm2_5;
    }

    public void setPm2_5(String pm2_5) {
        this.pm2_5 = pm2_5;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public void setUvi(String uvi) {
        this.uvi = uvi;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }

    public void setSo2(String so2) {
        this.so2 = so2;
    }

    public void setNo2(String no2) {
        this.no2 = no2;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setHasAir(boolean hasAir) {
        this.hasAir = hasAir;
    }

    /**
     * Created empty with the object and private with no setter, so the list is never null. Entries
     * are added through the getter.
     */
    private List<TodaySuggest> todaySuggests = new ArrayList<TodaySuggest>();

    /**
     * Returns the live list, not a copy, so adding or clearing entries changes this object
     * directly.
     */
    public List<TodaySuggest> getTodaySuggests() {
        return todaySuggests;
    }

    /** 生活指数 */
    public static class TodaySuggest implements Serializable {
        /**
         * Serializing the parent writes each element of the list, so this class must stay
         * Serializable or serialization throws NotSerializableException.
         */
        private String day;
        private String name;
        private String status;
        private String desc;

        public void setDay(String day) {
            this.day = day;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
