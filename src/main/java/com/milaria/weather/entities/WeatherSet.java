/*
 * Holds everything shown for one city as plain fields: the city's identifiers, one current
 * condition, five lists (forecasts, hourly entries, limits, alerts and earthquakes), two long
 * values and a location flag. The lists start empty and have only getters, so code that fills a
 * set adds to the returned lists. Anyone holding the same set then sees the same entries. The
 * outer class and all four nested classes implement Serializable, so default Java serialization
 * writes every field, including the ones with no getter. WeatherCurrentCondition and
 * WeatherForecastCondition must be serializable as well for that to succeed.
 */
package com.milaria.weather.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个城市的天气数据：实况、预报、逐小时、限行、预警；在 Bundle 中传递，由 Gson 保存在 WeatherPreferences 中
 */
public class WeatherSet implements Serializable {
    /**
     * cityId and cityCn are separate strings that nothing here keeps consistent with each other;
     * either stays null until its setter is called.
     */
    private String cityId;
    private String cityCn;
    private WeatherCurrentCondition weatherCurrentCondition;
    /**
     * Each list is created once with the object, and its getter hands out that same instance every
     * time, so additions made through one caller are seen by all and the list is never replaced.
     */
    private List<WeatherForecastCondition> weatherForecastConditions = new ArrayList<WeatherForecastCondition>();
    private List<Hourly> hourlies = new ArrayList<Hourly>();
    private List<Limit> limits = new ArrayList<Limit>();
    private List<Alert> alerts = new ArrayList<Alert>();
    private List<Earthquake> earthquakes = new ArrayList<Earthquake>();
    /**
     * Both long values are only stored and returned; no method of this class computes with them,
     * and each is 0 until its setter is called.
     */
    private long currentMillis;
    private long addcurrentMillis;
    /**
     * Defaults to false, so a set counts as the located city only after setLocation(true).
     */
    private boolean location;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityCn() {
        return cityCn;
    }

    public void setCityCn(String cityCn) {
        this.cityCn = cityCn;
    }

    public WeatherCurrentCondition getWeatherCurrentCondition() {
        return weatherCurrentCondition;
    }

    public void setWeatherCurrentCondition(WeatherCurrentCondition weatherCurrentCondition) {
        this.weatherCurrentCondition = weatherCurrentCondition;
    }

    public List<WeatherForecastCondition> getWeatherForecastConditions() {
        return weatherForecastConditions;
    }

    public List<Hourly> getHourlies() {
        return hourlies;
    }

    public List<Limit> getLimits() {
        return limits;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public List<Earthquake> getEarthquakes() {
        return earthquakes;
    }

    public long getCurrentMillis() {
        return currentMillis;
    }

    public void setCurrentMillis(long currentMillis) {
        this.currentMillis = currentMillis;
    }

    public long getAddcurrentMillis() {
        return addcurrentMillis;
    }

    public void setAddcurrentMillis(long addcurrentMillis) {
        this.addcurrentMillis = addcurrentMillis;
    }

    /** 是否是定位城市 */
    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    /** 逐小时预报 */
    public static class Hourly implements Serializable {
        /**
         * Hourly values stay strings exactly as they are set; no parsing, unit conversion or
         * validation happens in this class.
         */
        private String condition;
        private String hour;
        private String humidity;
        private String iconDay;
        private String iconNight;
        private String pressure;
        private String realFeel;
        private String temp;
        private String uvi;
        private String windDir;
        private String windSpeed;
        private String description;

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public void setIconDay(String iconDay) {
            this.iconDay = iconDay;
        }

        public void setIconNight(String iconNight) {
            this.iconNight = iconNight;
        }

        public void setPressure(String pressure) {
            this.pressure = pressure;
        }

        public void setRealFeel(String realFeel) {
            this.realFeel = realFeel;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public void setUvi(String uvi) {
            this.uvi = uvi;
        }

        public void setWindDir(String windDir) {
            this.windDir = windDir;
        }

        public void setWindSpeed(String windSpeed) {
            this.windSpeed = windSpeed;
        }

        public String getDescription() {
            return description;
        }
    }

    /** 限行 */
    public static class Limit implements Serializable {
        /**
         * Limit offers no getters, so within this code its values leave the object only by
         * serializing the enclosing set.
         */
        private String date;
        private String prompt;

        public void setDate(String date) {
            this.date = date;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }
    }

    /** 天气预警 */
    public static class Alert implements Serializable {
        /**
         * Only level and name can be read back through getters; content, infoid, title, pubTime
         * and type are written by setters and kept as fields that serialization carries along.
         */
        private String content;
        private String infoid;
        private String title;
        private String pubTime;
        private String level;
        private String name;
        private String type;

        public void setContent(String content) {
            this.content = content;
        }

        public void setInfoid(String infoid) {
            this.infoid = infoid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /** 地震信息 */
    public static class Earthquake implements Serializable {
    }
}
