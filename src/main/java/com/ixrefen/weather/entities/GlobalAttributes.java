/*
 * Holds the app version string, the server endpoints for news, update checks, calendar, horoscope,
 * barrage messages, weather data, the city database, city ID lookup and recommended cities, and a
 * holiday cache path.
 */
package com.ixrefen.weather.entities;

public class GlobalAttributes {
	
	public static final String VERSION  = "1.1.3";

	/**
	 * Addresses ending in "?" expect their query parameters to be appended directly.
	 */
	public static final String GET_NEWS_URL  = "http://www.weatherhost.example:8080/ddn_app/news/getDfNews?";
	public static final String GET_NEWS_TITLE_URL  = "http://www.weatherhost.example:8080/ddn_app/news/dfMenuList";
	
	public static final String GET_CHECK_UPDATE_URL  = "http://www.weatherhost.example:8080/ddn_app/AppUpdate?";
	
	//日历每日宜忌接口
	public static final String GET_MEASURE_URL = "http://www.weatherhost.example:8091/calendar/huangli/getExtendList";
	
	//星座占卜
	public static final String GET_XINGZUO_URL = "http://www.weatherhost.example:8091/calendar/xingzuo/getXzData?";
	
	//弹幕接口
	public static final String GET_BARRAGE_INFO_URL = "http://www.weatherhost.example:8091/maya/weather/getDanmuList";
	public static final String SEND_BARRAGE_INFO_URL = "http://www.weatherhost.example:8091/maya/weather/saveAndPush?";
	
	//天气api
	public static final String WEATHERAPI_WEATHER_URL = "http://www.weatherhost-cn.example:8091/maya/weather/getMoJiWeather";
	
	//彩云
	public static final String WEATHERAPI_WEATHER_CAIYUN_URL = "https://www.weatherhost-cn.example/maya_https/weather/getMoJiWeather";

	/**
	 * DownloadCityManager.downloadWeatherCity downloads this into the databases directory and then
	 * renames it to the search database file.
	 */
	public static final String GET_WEATHER_CITY_URL  = "https://www.weatherhost.example/static/weather/weathercity";
	
	//获取MojiCityId
	public static final String GET_CITYID_BY_LOCATION = "http://www.weatherhost.example:8091/maya/weather/getMoJiCityId?";
	
	//获取推荐城市的接口
	public static final String GET_RECOMMEND_CITY = "http://www.weatherhost.example:8091/maya/weather/MoJiHotCitys";
	
	//节假日
	public static final String HOLIDAY_CACHE_PATH = "data/data/com.weatherhost.calendar/files/holiday_data_cache";

}
