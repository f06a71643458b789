/*
 * Fetches weather for a list of city ids in one batched JSON POST, parses each city's reply into a
 * WeatherSet, and stores the results as two Gson-serialized maps keyed by city id in
 * WeatherPreferences: one for saved cities and one for the located city. updateWeatherData,
 * updateAllWeathers and updateWeathersByPos merge fresh results into the saved-city map, send a
 * broadcast and, in most paths, set WeatherUpdateControl's schedule. They also stamp the time in
 * the "localWeatherSetting" preferences file, which isUpdated reads. Every reader deserializes a
 * whole map and every writer reserializes a whole map, so callers change a loaded copy and then
 * save it. Display order comes from OrderUtil, and a comma-terminated id string in
 * WeatherPreferences tracks cities that are not the located one.
 */
package com.milaria.weather.entities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixrefen.weather.entities.OrderUtil;
import com.ixrefen.weather.entities.WeatherUpdateControl;
import com.milaria.weather.preferences.WeatherLocationPreferences;
import com.milaria.weather.preferences.WeatherPreferences;
import com.milaria.weather.utils.NetworkControl;
import com.milaria.weather.utils.OkHttpClientManager;
import com.milaria.weather.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地天气数据管理器
 */
public class LocalWeatherManager {
    /**
     * Name of the SharedPreferences file that holds the main update timestamp; updateWeatherData
     * and updateLocalWeatherData clear this whole file when they are called with no cities.
     */
    public static final String LOCAL_WEATHER_SETTING = "localWeatherSetting";
    /**
     * Key in that file holding epoch milliseconds of the last successful update; isUpdated reads a
     * missing key as 0, which always counts as stale.
     */
    public static final String MAIN_LAST_UPDATE_TIME = "mainLastUpdateTime";

    /**
     * Only the instance method addWeatherData uses this context; every static method takes its own
     * context argument.
     */
    public android.content.Context context;
    // 保存网络请求的地址；
    public static String httpUrl;
    /**
     * Request body that getWeatherData rebuilds on every call and then reads back before posting;
     * it is static, so all callers share a single instance.
     */
    public static JSONArray jArray;

   /**
    * Keeps the context for addWeatherData; the static methods can be used without creating an
    * instance.
    */
   public LocalWeatherManager(android.content.Context context){
       this.context = context;
   }

    /**
     * Returns one WeatherSet per input id, in input order, or null on an empty list, an empty
     * reply, a msg other than "OK", or any exception. Because one try block wraps the parsing of
     * all cities, a single city missing a required key makes the whole batch return null.
     */
    public static List<WeatherSet> getWeatherData(android.content.Context context, List<String> cityId){
        // Null and empty input both give null, which updateWeatherData and updateLocalWeatherData
        // treat as a failed request.
        if (cityId == null || cityId.size() <= 0) {
            return null;
        }
        int citySize = cityId.size();
        // Every entry carries the same stored coordinates, formatted as longitude, a comma, then
        // latitude, whichever city it names.
        WeatherLocationPreferences locationSetting = new WeatherLocationPreferences(context);
        try {
            jArray = new JSONArray(); //一次性请求

            // Empty ids get no entry, but the array index still follows the position in cityId, so
            // entry i describes cityId.get(i).
            for (int i = 0; i < citySize; i++){
                if(!StringUtil.isNullOrEmpty(cityId.get(i))){
                    String location = locationSetting.getLongitude() + "," + locationSetting.getLatitude();
                    JSONObject subJson = new JSONObject();
                    subJson.put("cityid", cityId.get(i));
                    subJson.put("location", location);
                    // Each element is the sub-object serialized to a string, so the body is an
                    // array of JSON strings, for example
                    // ["{\"cityid\":\"101\",\"location\":\"116.4,39.9\"}"], rather than an array
                    // of nested objects.
                    jArray.put(i, subJson.toString());
                }
            }
            httpUrl = "https://api.weather.example/weather/getMoJiWeather";
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
        try {
            List<WeatherSet> weatherSetList = new ArrayList<WeatherSet>();
            // Blocking network call, so this method must run off the main thread. The returned
            // body is treated as one JSON object keyed by city id, next to a top-level msg.
            String backData = OkHttpClientManager.okHttpPostByJson(httpUrl, jArray.toString());

            if (!StringUtil.isNullOrEmpty(backData)) {
                JSONObject jObject =  new JSONObject(backData);
                // getString throws when msg is absent; the catch below then returns null, just as
                // a non-OK msg does.
                String msg = jObject.getString("msg");
                if (!StringUtil.isNullOrEmpty(msg) && msg.equals("OK")) {
                    // Walks every requested id, empty ones included. getJSONObject throws when the
                    // reply has no key for an id, which ends the whole batch with null.
                    for (int j = 0; j < citySize; j++){
                        WeatherSet weatherSet = new WeatherSet();
                        String currentCityId = cityId.get(j);
                        JSONObject currentObject = jObject.getJSONObject(currentCityId); // 请求对象
                        // current_conditions is required. getJSONObject throws rather than
                        // returning null when it is missing, so the failure reaches the outer
                        // catch.
                        JSONObject jsonCurrent = currentObject.getJSONObject("current_conditions");
                        WeatherCurrentCondition weatherCurrentCondition = new WeatherCurrentCondition();
                        if (jsonCurrent != null ) {
                            // Each field in this block is required. getString coerces numbers to
                            // text, so a numeric temp of 23 is stored as "23".
                            weatherCurrentCondition.setCondition(jsonCurrent
                                    .getString("weather"));
                            weatherCurrentCondition.setTemp(jsonCurrent
                                    .getString("temp"));
                            weatherCurrentCondition.setIconName(jsonCurrent
                                    .getString("icon"));
                            weatherCurrentCondition.setHumidity(jsonCurrent
                                    .getString("humidity"));
                            weatherCurrentCondition.setPressure(jsonCurrent
                                    .getString("pressure"));
                            weatherCurrentCondition.setWindspeed(jsonCurrent
                                    .getString("windspeed"));
                            weatherCurrentCondition.setWinddirect(jsonCurrent
                                    .getString("winddirect"));
                            weatherCurrentCondition.setWindpower(jsonCurrent
                                    .getString("windpower"));
                            weatherCurrentCondition.setConditionId(jsonCurrent
                                    .getString("conditionId"));
                            weatherCurrentCondition.setRealFeel(jsonCurrent
                                    .getString("realFeel"));
                            weatherCurrentCondition.setTips(jsonCurrent
                                    .getString("tips"));
                            weatherCurrentCondition.setUvi(jsonCurrent
                                    .getString("uvi"));
                            weatherCurrentCondition.setUpdateTime(jsonCurrent
                                    .getString("update_time"));
                            weatherCurrentCondition.setVisibility(jsonCurrent
                                    .getString("visibility"));
                            // hasAir lets readers tell a city with no air block from one with
                            // empty values. Within the block, cityName and pubtime are required,
                            // and each pollutant value stays unset when its key is absent.
                            if (jsonCurrent.has("air")){
                                // 有一些城市的地址没有空气质量；
                                weatherCurrentCondition.setHasAir(true);
                                JSONObject airJson = jsonCurrent.getJSONObject("air");
                                weatherCurrentCondition.setCityName(airJson.getString("cityName"));
                                weatherCurrentCondition.setPubtime(airJson.getString("pubtime"));
                                if (airJson.has("pm10")){
                                    weatherCurrentCondition.setPm10(airJson.getString("pm10"));
                                }
                                if (airJson.has("pm25")){
                                    weatherCurrentCondition.setPm2_5(airJson.getString("pm25"));
                                }
                                if (airJson.has("so2")){
                                    weatherCurrentCondition.setSo2(airJson.getString("so2"));
                                }
                                if (airJson.has("no2")){
                                    weatherCurrentCondition.setNo2(airJson.getString("no2"));
                                }
                                if (airJson.has("co")){
                                    weatherCurrentCondition.setCo(airJson.getString("co"));
                                }
                                if (airJson.has("o3")){
                                    weatherCurrentCondition.setO3(airJson.getString("o3"));
                                }
                                if (airJson.has("value")){
                                    weatherCurrentCondition.setValue(airJson.getString("value"));
                                }
                                if (airJson.has("rank")){
                                    weatherCurrentCondition.setRank(airJson.getString("rank"));
                                }
                            }else {
                                weatherCurrentCondition.setHasAir(false);
                            }

                            // getString followed by new JSONArray accepts both a nested array and
                            // an array encoded as a string, because getString turns an array value
                            // into its JSON text; the same pattern is used for
                            // forecast_conditions, hourly, limit and alert.
                            if (jsonCurrent.has("indexs")){ // 有一些城市没有指数数组；
                                String  indexStrings = jsonCurrent.getString("indexs");
                                // An empty string is skipped here rather than passed to the
                                // JSONArray constructor, which would throw and abort the batch.
                                if (!StringUtil.isNullOrEmpty(indexStrings)){
                                    JSONArray jsonArray = new JSONArray(indexStrings);
                                    int indexLength = jsonArray.length();
                                    // Suggestions are appended in reply order to the list returned
                                    // by getTodaySuggests; every name in each entry is required.
                                    WeatherCurrentCondition.TodaySuggest[] todaySuggestArray = new WeatherCurrentCondition.TodaySuggest[indexLength];
                                    for (int s = 0; s < indexLength; ++s) {
                                        JSONObject todayJson = jsonArray.getJSONObject(s);
                                        todaySuggestArray[s] = new WeatherCurrentCondition.TodaySuggest();

                                        todaySuggestArray[s].setDay(todayJson
                                                .getString("day"));
                                        todaySuggestArray[s].setName(todayJson
                                                .getString("name"));
                                        todaySuggestArray[s].setStatus(todayJson
                                                .getString("status"));
                                        todaySuggestArray[s].setDesc(todayJson
                                                .getString("desc"));
                                        weatherCurrentCondition.getTodaySuggests().add(
                                                todaySuggestArray[s]);
                                    }
                                }
                            }
                        // Attached only after all current fields and suggestions are parsed, so a
                        // partly filled condition is never stored: any missing key throws first.
                        weatherSet.setWeatherCurrentCondition(weatherCurrentCondition);
                        }else{
                            weatherSet.setWeatherCurrentCondition(null);
                        }
                        // 返回天气的基本信息
                        if(currentObject != null && currentObject.has("forecast_information")){
                            JSONObject forecastInfoObject = currentObject.getJSONObject("forecast_information");
                            // The cityId read from the reply is later overwritten with the
                            // requested id, so only city_name from this block survives.
                            weatherSet.setCityId(forecastInfoObject.getString("cityId"));
                            weatherSet.setCityCn(forecastInfoObject.getString("city_name"));
                        }
                        // The hourly, limit and alert branches sit inside this block, so a reply
                        // without forecast_conditions also skips all three, even if they are
                        // present.
                        if (currentObject != null && currentObject.has("forecast_conditions")){
                            String jsonForecast = currentObject.getString("forecast_conditions");
                            JSONArray jsonArray = new JSONArray(jsonForecast);
                            int l = jsonArray.length();
                            WeatherForecastCondition[] conditionArray = new WeatherForecastCondition[l];
                            for (int i = 0; i < l; ++i) {
                                JSONObject fcJson = jsonArray.getJSONObject(i);
                                conditionArray[i] = new WeatherForecastCondition();
                                conditionArray[i].setDate(fcJson
                                        .getString("date"));
                                conditionArray[i].setUpdatetime(fcJson
                                        .getString("updatetime"));
                                conditionArray[i].setSunrise(fcJson
                                        .getString("sunrise"));
                                conditionArray[i].setSunset(fcJson
                                        .getString("sunset"));
                                conditionArray[i].setConditionDay(fcJson
                                        .getString("conditionDay"));
                                conditionArray[i].setImgDay(fcJson
                                        .getString("imgDay"));
                                conditionArray[i].setTempDay(fcJson
                                        .getString("tempDay"));
                                conditionArray[i].setWinddirectDay(fcJson
                                        .getString("winddirectDay"));
                                conditionArray[i].setWindpowerDay(fcJson
                                        .getString("windpowerDay"));
                                conditionArray[i].setWindspeedDay(fcJson
                                        .getString("windspeedDay"));
                                conditionArray[i].setConditionNight(fcJson
                                        .getString("conditionNight"));
                                conditionArray[i].setImgNight(fcJson
                                        .getString("imgNight"));
                                conditionArray[i].setMoonphase(fcJson
                                        .getString("moonphase"));
                                conditionArray[i].setMoonrise(fcJson
                                        .getString("moonrise"));
                                conditionArray[i].setMoonset(fcJson
                                        .getString("moonset"));
                                conditionArray[i].setTempNight(fcJson
                                        .getString("tempNight"));
                                conditionArray[i].setWinddirectNight(fcJson
                                        .getString("winddirectNight"));
                                conditionArray[i].setWindpowerNight(fcJson
                                        .getString("windpowerNight"));
                                conditionArray[i].setWindspeedNight(fcJson
                                        .getString("windspeedNight"));
                                // Every forecast entry ends with a non-null value. It is "" when
                                // aqiForecast is missing, when its value key is missing, or when
                                // that value is empty, and it is the reply's text otherwise.
                                if (fcJson.has("aqiForecast")) {
                                    JSONObject fcAqiJson = fcJson
                                            .getJSONObject("aqiForecast");
                                    if (fcAqiJson.has("value")
                                            && !StringUtil.isNullOrEmpty(fcAqiJson
                                            .getString("value"))){
                                        conditionArray[i].setValue(fcAqiJson
                                                .getString("value"));
                                    }else{
                                        conditionArray[i].setValue("");
                                    }
                                }else{
                                    conditionArray[i].setValue("");
                                }
                            }
                            // Entries are added only after the whole array parsed, and they keep
                            // reply order, for example day one first if the reply lists days in
                            // that order.
                            for (int i = 0; i < l; ++i) {
                                weatherSet.getWeatherForecastConditions().add(
                                        conditionArray[i]);
                            }
                            //解析更多预测数据
                            if (currentObject != null && currentObject.has("hourly")) {
                                // Hourly entries are all-required like the forecast fields; a
                                // single missing key, for example uvi, throws and discards every
                                // city in the batch.
                                String hourlyStr= currentObject.getString("hourly");
                                JSONArray hourlyArray = new JSONArray(hourlyStr);
                                int arrayLength = hourlyArray.length();
                                WeatherSet.Hourly[] hourlies = new WeatherSet.Hourly[arrayLength];
                                for (int i = 0; i < arrayLength; ++i){
                                    JSONObject soloHourlyJson = hourlyArray.getJSONObject(i);
                                    hourlies[i] = new WeatherSet.Hourly();
                                    hourlies[i].setCondition(soloHourlyJson.getString("condition"));
                                    hourlies[i].setHour(soloHourlyJson.getString("hour"));
                                    hourlies[i].setHumidity(soloHourlyJson.getString("humidity"));
                                    hourlies[i].setIconDay(soloHourlyJson.getString("iconDay"));
                                    hourlies[i].setIconNight(soloHourlyJson.getString("iconNight"));
                                    hourlies[i].setPressure(soloHourlyJson.getString("pressure"));
                                    hourlies[i].setRealFeel(soloHourlyJson.getString("realFeel"));
                                    hourlies[i].setTemp(soloHourlyJson.getString("temp"));
                                    hourlies[i].setUvi(soloHourlyJson.getString("uvi"));
                                    hourlies[i].setWindDir(soloHourlyJson.getString("windDir"));
                                    hourlies[i].setWindSpeed(soloHourlyJson.getString("windSpeed"));
                                }
                                for (int i = 0; i < arrayLength; ++i) {
                                    weatherSet.getHourlies().add(hourlies[i]);
                                }
                            }
                            // A present but empty limit string adds nothing, leaving getLimits as
                            // it was on the new WeatherSet.
                            if (currentObject != null && currentObject.has("limit")){
                                String limitStr = currentObject.getString("limit");

                                if (!StringUtil.isNullOrEmpty(limitStr)){
                                    JSONArray limitArray = new JSONArray(limitStr);
                                    int arrayLength = limitArray.length();
                                    WeatherSet.Limit[] limits = new WeatherSet.Limit[arrayLength];
                                    for (int i = 0; i < arrayLength; ++i){
                                        JSONObject soloLimitJson = limitArray.getJSONObject(i);
                                        limits[i] = new WeatherSet.Limit();
                                        limits[i].setDate(soloLimitJson.getString("date"));
                                        limits[i].setPrompt(soloLimitJson.getString("prompt"));
                                    }
                                    for (int i = 0; i < arrayLength; ++i){
                                        weatherSet.getLimits().add(limits[i]);
                                    }
                                }
                            }

                            // Alerts follow the same pattern as limits: present and non-empty text
                            // is parsed as an array, and each entry needs all seven keys read
                            // below.
                            if (currentObject != null && currentObject.has("alert")){
                                String alertStr = currentObject.getString("alert");

                                if (!StringUtil.isNullOrEmpty(alertStr)){
                                    JSONArray alertArray = new JSONArray(alertStr);
                                    int arrayLength = alertArray.length();
                                    WeatherSet.Alert[] alerts = new WeatherSet.Alert[arrayLength];
                                    for (int i = 0; i < arrayLength; ++i){
                                        JSONObject soloAlertJson = alertArray.getJSONObject(i);
                                        alerts[i] = new WeatherSet.Alert();
                                        alerts[i].setContent(soloAlertJson.getString("content"));
                                        alerts[i].setInfoid(soloAlertJson.getString("infoid"));
                                        alerts[i].setTitle(soloAlertJson.getString("title"));
                                        alerts[i].setInfoid(soloAlertJson.getString("infoid"));
                                        alerts[i].setPubTime((soloAlertJson.getString("pub_time")));
                                        alerts[i].setLevel(soloAlertJson.getString("level"));
                                        alerts[i].setName(soloAlertJson.getString("name"));
                                        alerts[i].setType(soloAlertJson.getString("type"));
                                    }
                                    for (int i = 0; i < arrayLength; ++i){
                                        weatherSet.getAlerts().add(alerts[i]);
                                    }
                                }
                            }
                        }
                        // Wall-clock time of parsing in epoch milliseconds, not the server's
                        // update time, which stays in the current condition's update_time.
                        weatherSet.setCurrentMillis(System.currentTimeMillis());
                        WeatherLocationPreferences locationPreferences = new WeatherLocationPreferences(context);
                        // The located city id is read once per city; when it is empty, the set is
                        // never marked as the located city.
                        String locationCityId = locationPreferences.getCityId();
                        boolean isLocation = false;
                        if (!StringUtil.isNullOrEmpty(locationCityId)){
                            // Each pass makes the same comparison and sets the same value, so the
                            // flag ends true exactly when the requested id equals the stored
                            // located id. updateLocalWeatherData relies on this flag to pick the
                            // entry for the location map.
                            for (int i = 0; i < citySize; ++i){
                                if (currentCityId != null && currentCityId.equals(locationCityId)){
                                    isLocation = true;
                                    weatherSet.setLocation(isLocation);
                                }else{
                                    isLocation = false;
                                    weatherSet.setLocation(isLocation);
                                }
                            }
                        }else {
                            weatherSet.setLocation(isLocation);
                        }
                        // Overwrites the reply's cityId with the requested one, so map keys built
                        // from getCityId always match the ids the caller asked for.
                        weatherSet.setCityId(currentCityId);
                        weatherSetList.add(weatherSet);
                    }
                    // The list has exactly cityId.size() entries, one per requested id, including
                    // any empty ids that reached here.
                    return weatherSetList;
                }else{ // 返回数据失败
                    return null;
                }
            }
        }catch (Exception e){
            // Network, JSON and parsing errors are only printed; the caller sees the same null as
            // for an empty reply.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole saved-city map. It returns an empty HashMap, never null, when nothing is
     * stored or the stored JSON decodes to null, so callers can put into the result directly.
     */
    public static Map<String, WeatherSet> loadWeatherData(android.content.Context context){
        Map<String, WeatherSet> map = null;
        String weatherJson = new WeatherPreferences(context).getLocalWeatherData();
        if(!StringUtil.isNullOrEmpty(weatherJson)){
            // Builder options match saveWeather, so a map written there reads back with the same
            // structure.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            map = gson.fromJson(weatherJson, new TypeToken<Map<String, WeatherSet>>(){}.getType());
        }

        if(map == null){
            return new HashMap<String, WeatherSet>();
        }
        return map;
    }

    /**
     * Refreshes the given cities and merges them into the saved-city map. It returns true only
     * after a non-empty result is saved, broadcast and timestamped. Without network it returns
     * false before touching any stored data.
     */
    public static boolean updateWeatherData(android.content.Context context, List<String> cityCodes, Long addTime){
        if (!NetworkControl.getNetworkState(context)){
            return false;
        }
        if (cityCodes == null || cityCodes.size() <= 0) {
            // Clearing the file removes MAIN_LAST_UPDATE_TIME, so isUpdated reports stale until
            // the next success.
            android.content.SharedPreferences preferences = context.getSharedPreferences(LOCAL_WEATHER_SETTING, android.content.Context.MODE_PRIVATE);
            preferences.edit().clear().apply();
            return false;
        }
        // Only the first id is checked here; empty ids later in the list still reach
        // getWeatherData.
        if (cityCodes.get(0) == null || cityCodes.get(0).equals("")){
            return false;
        }
        List<WeatherSet> weatherSetList = getWeatherData(context, cityCodes);
        if (weatherSetList == null){
            return false;
        }
        try {
            if (weatherSetList != null && weatherSetList.size() > 0){
                // Cities not in this batch are kept as stored. A city in the batch is replaced
                // whole by its fresh WeatherSet, so fields set elsewhere, such as
                // addcurrentMillis, are not carried over from the old entry.
                Map<String, WeatherSet> weatherSetMap = loadWeatherData(context);
                for (int i = 0; i < weatherSetList.size(); ++i){
                    // 这里一定要和locationWeatherData的方法进行区分；
                    WeatherSet weatherSet = weatherSetList.get(i);
                    weatherSetMap.put(weatherSet.getCityId(), weatherSet);
                }
                // Saved before the broadcast, so receivers that call loadWeatherData on receipt
                // read the new data.
                saveWeather(context, weatherSetMap);
                // Only the first requested id goes into the "cityid" extra, even when several
                // cities were refreshed.
                Intent intent = new Intent("com.milaria.weather.action.weather.update");
                if (cityCodes != null && cityCodes.size() > 0){
                    intent.putExtra("cityid", cityCodes.get(0));
                }
                context.sendBroadcast(intent);
                android.content.SharedPreferences preferences = context.getSharedPreferences(LOCAL_WEATHER_SETTING,
                        android.content.Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor editor = preferences.edit();
                // commit writes synchronously and its result is ignored; the true return below
                // does not depend on it.
                editor.putLong(MAIN_LAST_UPDATE_TIME, System.currentTimeMillis());
                editor.commit();
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Refreshes every saved city in one batch and reschedules. When any city is saved, the last
     * update time is set to now and the next update is scheduled even if the request failed. When
     * none is saved, the time is reset to 0 and the schedule cancelled.
     */
    public static void updateAllWeathers(android.content.Context context){
        List<String> requestCodes = new ArrayList<String>();
        List<String> cityCns = new ArrayList<String>();
        Map<String, WeatherSet> weatherSetMap = loadWeatherData(context);
        // Cities follow the deserialized map's iteration order, not OrderUtil order, so the
        // broadcast's cityid is whichever city comes first here.
        List<WeatherSet> weatherSetList = new ArrayList<WeatherSet>(
                weatherSetMap.values());
        boolean updated = false;
        if (weatherSetList.size() > 0){
            for (WeatherSet weatherSet : weatherSetList){
                String cityCn = weatherSet.getCityCn();
                requestCodes.add(weatherSet.getCityId());
                cityCns.add(cityCn);
            }
            if (requestCodes.size() > 0){
                updated = updateWeatherData(context, requestCodes, System.currentTimeMillis());
            }
        }
        // The choice depends on having cities, not on whether updateWeatherData succeeded, so a
        // failed refresh still pushes the next scheduled update out.
        if (requestCodes.size() > 0) {
            WeatherUpdateControl
                    .setLastWeatherUpdateTime(context, System.currentTimeMillis());
            WeatherUpdateControl.setNextWeatherUpdate(context);
        } else {
            WeatherUpdateControl.setLastWeatherUpdateTime(context, 0);
            WeatherUpdateControl.cancelNextWeatherUpdate(context);
        }

        // updateWeatherData already stored this timestamp on success; this rewrites it with a
        // slightly later time.
        if (updated) {
            android.content.SharedPreferences preferences = context.getSharedPreferences(LOCAL_WEATHER_SETTING,
                    Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(MAIN_LAST_UPDATE_TIME, System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * Refreshes the single city at a zero-based position in OrderUtil order. A position at or
     * beyond the city count cancels the schedule and resets the last update time to 0, even when
     * other cities are saved.
     */
    public static void updateWeathersByPos(Context context, int position){
        List<String> requestCodes = new ArrayList<String>();
        List<String> cityCns = new ArrayList<String>();
        WeatherSet weatherSet = getWeatherByPos(context, position);
        if (weatherSet != null){
            String cityCn = weatherSet.getCityCn();
            requestCodes.add(weatherSet.getCityId());
            cityCns.add(cityCn);
            if (requestCodes.size() > 0){
                updateWeatherData(context, requestCodes, System.currentTimeMillis());
            }
        }
        if (requestCodes.size() > 0){
            WeatherUpdateControl
                    .setLastWeatherUpdateTime(context, System.currentTimeMillis());
            WeatherUpdateControl.setNextWeatherUpdate(context);
        }else {
            WeatherUpdateControl.setLastWeatherUpdateTime(context, 0);
            WeatherUpdateControl.cancelNextWeatherUpdate(context);
        }
    }

    /**
     * Saves an already parsed WeatherSet under its city id and records the id in the non-location
     * list; returns false only for null.
     */
    public boolean addWeatherData(WeatherSet weatherSet){
        if (weatherSet != null){
            Map<String, WeatherSet> weatherSetMap = loadWeatherData(context);
            if (weatherSetMap == null){
                weatherSetMap = new HashMap<String, WeatherSet>();
            }
            // For an existing id, the new data keeps the stored id, name and added time, and its
            // display order is left as it was.
            if (weatherSetMap.containsKey(weatherSet.getCityId())){ // 这个地方不很合理，应该判断是否是定位；
                // 更新旧的城市为新的数据，并且保留addCurrentMillis；
                WeatherSet oldWeatherSet = weatherSetMap.get(weatherSet.getCityId());
                weatherSet.setCityId(oldWeatherSet.getCityId());
                weatherSet.setCityCn(oldWeatherSet.getCityCn());
                weatherSet.setAddcurrentMillis(oldWeatherSet.getAddcurrentMillis());
            }else{
                // 如果是新增加的城市，应该设置当前的时间，以及排列的顺序；
                weatherSet.setAddcurrentMillis(System.currentTimeMillis());
                // A new city gets the next order value from OrderUtil, so it sorts after the
                // existing cities in getWeatherByPos and getAllWeather.
                long maxOrder = OrderUtil.nextOrder(context);
                OrderUtil.setOrder(context, weatherSet.getCityId(), maxOrder);
            }
            weatherSetMap.put(weatherSet.getCityId(), weatherSet);
            // The whole map, including this set, is written before the id list is touched, so the
            // map is saved even if a later step fails.
            saveWeather(context, weatherSetMap);
            WeatherPreferences weatherPreferences = new WeatherPreferences(context);
            String allCityIdExceptLocation = weatherPreferences.getAllCityIdExceptLocation();
            if (!StringUtil.isNullOrEmpty(allCityIdExceptLocation)){
                // Each id in the list is followed by a comma, and a comma is added in front, so
                // only whole ids match. For "101,2101," adding "101" finds ",101," and appends
                // nothing; adding "10" finds no ",10," and gives "101,2101,10,".
                if (!("," + allCityIdExceptLocation).contains("," + weatherSet.getCityId() + ",")){
                    allCityIdExceptLocation = allCityIdExceptLocation
                            + weatherSet.getCityId() + ",";
                    weatherPreferences.setAllCityIdExceptLocation(allCityIdExceptLocation);
                }
            }else{
                // An empty stored list is started with the id and a trailing comma, keeping the
                // format the containment check above depends on.
                allCityIdExceptLocation = allCityIdExceptLocation
                        + weatherSet.getCityId() + ",";
                weatherPreferences.setAllCityIdExceptLocation(allCityIdExceptLocation);
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * Removes a saved city from the map, the non-location id list and OrderUtil. It returns false
     * without changes when the id is not in the saved-city map; the location map is never checked
     * here.
     */
    public static boolean deleteCity(Context context, String cityId, boolean isLocation){
        Map<String, WeatherSet> weatherSetMap = loadWeatherData(context);
        if (weatherSetMap == null || !weatherSetMap.containsKey(cityId)){
            return false;
        }
        WeatherPreferences weatherPreferences = new WeatherPreferences(context);
        String allCityIds = weatherPreferences.getAllCityIdExceptLocation();
        if ((weatherSetMap.get(cityId)
                != null)&& !StringUtil.isNullOrEmpty(allCityIds)) {
            // Wrapping with a leading comma removes one whole id. For "101,202," deleting "202"
            // gives ",101,202,", then ",101,", then "101," after substring(1).
            allCityIds = ("," + allCityIds).replace("," + cityId + ",", ",").substring(1);
            weatherPreferences.setAllCityIdExceptLocation(allCityIds);
        }
        // isLocation comes from the caller and clears only WeatherLocationPreferences; the
        // separate location weather map is left as it is.
        if (isLocation){
            //删除定位
            WeatherLocationPreferences locationPreferences = new WeatherLocationPreferences(context);
            locationPreferences.clear();
        }
        OrderUtil.remove(context, cityId);
        weatherSetMap.remove(cityId);
        saveWeather(context, weatherSetMap);
        return true;
    }

    /**
     * Replaces the stored saved-city JSON with the whole given map, so any entry missing from the
     * map is dropped from storage.
     */
    public static void saveWeather(Context context, Map<String, WeatherSet> weatherSetMap){
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        String dataConvert = gson.toJson(weatherSetMap);
        new WeatherPreferences(context).setLocalWeatherData(dataConvert);
    }

    /**
     * Returns the first saved city in OrderUtil order, or null when none is saved; the located
     * city's map is not consulted.
     */
    public static WeatherSet getLocalFirstWeather(Context context){
        Map<String, WeatherSet> weatherSetMap = loadWeatherData(context);
        WeatherSet weatherSet = null;
        if (weatherSetMap != null && weatherSetMap.size() > 0){
            List<WeatherSet> weatherSetList = new ArrayList<WeatherSet>(
                    weatherSetMap.values()
            );
            if (weatherSetList.size() > 0) {
                // 这里需要做一个排序的操作;
                OrderUtil.getWeatherByOrder(context, weatherSetList);
                weatherSet = weatherSetList.get(0);
            }
        }
        return weatherSet;
    }
    //获取所有的城市天气数据
    public static List<WeatherSet> getAllWeather(Context context) {
        // Builds the display list: located-city entries first in map order, then saved cities in
        // OrderUtil order.
        Map<String, WeatherSet> weatherSetMap  = loadWeatherData(context);
        List<WeatherSet> weatherSetList = new ArrayList<WeatherSet>();
        Map<String, WeatherSet> locationWeatherSetMap  = locationWeatherData(context);
        if (locationWeatherSetMap != null && locationWeatherSetMap.size() > 0){
            List<WeatherSet> locationWeatherSetList = new ArrayList<WeatherSet>(
                    locationWeatherSetMap.values()
            );
            weatherSetList.addAll(locationWeatherSetList);
        }
        if (weatherSetMap != null && weatherSetMap.size() > 0){
            List<WeatherSet> cityWeatherSetList = new ArrayList<WeatherSet>(
                    weatherSetMap.values()
            );
            for (WeatherSet weatherSet: cityWeatherSetList){
                // The location flag is cleared only on these deserialized copies and is not saved
                // back, so stored data keeps whatever flag getWeatherData set.
                weatherSet.setLocation(false);
            }
            // Only the saved cities are sorted; the located entries added earlier keep their place
            // at the front.
            OrderUtil.getWeatherByOrder(context, cityWeatherSetList);
            weatherSetList.addAll(cityWeatherSetList);
        }
        return weatherSetList;
    }

    /**
     * True only for an id in the saved-city map whose stored entry is non-null; the location map
     * is not searched.
     */
    public static boolean hasCity(Context context, String code){
        Map<String, WeatherSet> weatherSet = loadWeatherData(context);
        if (weatherSet != null && weatherSet.containsKey(code) && weatherSet.get(code)
                != null){
            return true;
        }
        return false;
    }

    /**
     * Looks up the saved-city map only. It returns null both for an unknown id and for an id
     * stored with a null value.
     */
    public static WeatherSet getWeatherByCityCode(Context context, String cityCode){
        Map<String, WeatherSet> weatherSetMap = loadWeatherData(context);
        if (weatherSetMap == null || !weatherSetMap.containsKey(cityCode)){
            return  null;
        }
        return weatherSetMap.get(cityCode);
    }

    /**
     * Returns the saved city at a zero-based position in OrderUtil order, or null when pos is at
     * or beyond the number of saved cities.
     */
    public static WeatherSet getWeatherByPos(Context context, int pos){
        Map<String, WeatherSet> weatherSetMap = loadWeatherData(context);
        List<WeatherSet> result = new ArrayList<>();
        if (weatherSetMap != null && weatherSetMap.size() > 0){
            List<WeatherSet> weatherSetList = new ArrayList<WeatherSet>(
                    weatherSetMap.values());
            OrderUtil.getWeatherByOrder(context, weatherSetList);
            result = weatherSetList;
        }
        if (result.size() > pos){
            return result.get(pos);
        }
        return null;
    }

    /**
     * True when more than thirty minutes, or 1,800,000 ms, have passed since the stored stamp. A
     * missing stamp reads as 0, which is always stale.
     */
    public static boolean isUpdated(Context context){
        android.content.SharedPreferences preferences = context.getSharedPreferences(LOCAL_WEATHER_SETTING,
                android.content.Context.MODE_PRIVATE);
        long lastTime = preferences.getLong(MAIN_LAST_UPDATE_TIME, 0);
        long now = System.currentTimeMillis();
        // Elapsed time of 1,740,000 ms gives false and 1,860,000 ms gives true; exactly 1,800,000
        // ms is still fresh.
        if ((now - lastTime) > 1000 * 30 * 60){
            return true;
        }
        return false;
    }

    //地理位置的综合管理
    public static WeatherSet updateLocalWeatherData(Context context, List<String> cityCodes, Long addTime){
        //1、判断网络的连接；
        if (!NetworkControl.getNetworkState(context)){
            // Refreshes the located city and returns the last WeatherSet parsed, or null on any
            // failure. Without network it returns null before reading or clearing anything.
            return null;
        }

        // As in updateWeatherData, clearing this file also drops MAIN_LAST_UPDATE_TIME.
        if (cityCodes == null || cityCodes.size() <= 0) {
            android.content.SharedPreferences preferences = context.getSharedPreferences(LOCAL_WEATHER_SETTING, android.content.Context.MODE_PRIVATE);
            preferences.edit().clear().apply();
            return null;
        }
        //2、判断是否网络请求
        if (cityCodes.get(0) == null || cityCodes.get(0).equals("")){
            return null;
        }
        //3、具体的网络请求
        List<WeatherSet> weatherSetList = getWeatherData(context, cityCodes);
        if (weatherSetList == null){
            return null;
        }

        // Scheduling is started here only on the first update; later calls leave the existing
        // schedule as it is.
        if (WeatherUpdateControl.isFirstWeatherUpdate(context)){
            WeatherUpdateControl.setLastWeatherUpdateTime(context, System.currentTimeMillis());
            WeatherUpdateControl.setNextWeatherUpdate(context);
        }

        try {
            // Loaded once and saved at the end, so the location map is written once per call
            // however many results come back.
            Map<String, WeatherSet> weatherSetMaps = locationWeatherData(context);
            WeatherSet weatherSet = null;
            for (int i = 0; i < weatherSetList.size(); ++i) {
                weatherSet = weatherSetList.get(i);
                if (weatherSet != null && !StringUtil.isNullOrEmpty(weatherSet.getCityId())){
                    //定位城市只保存在定位数据中
                    if (weatherSet.isLocation()){
                        if (weatherSetMaps == null){
                            weatherSetMaps = new HashMap<>();
                        }
                        // An already stored located city keeps its added time and order. A new one
                        // takes addTime when given, otherwise whatever getWeatherData left, plus
                        // the next OrderUtil order.
                        if (weatherSetMaps.containsKey(weatherSet.getCityId())){
                            // 更新旧的城市为新的数据，并且保留addCurrentMillis；
                            WeatherSet oldWeatherSet = weatherSetMaps.get(weatherSet.getCityId());
                            weatherSet.setCityId(oldWeatherSet.getCityId());
                            weatherSet.setAddcurrentMillis(oldWeatherSet.getAddcurrentMillis()); // 添加城市的时间戳
                        }else {
                            if (addTime != null) {
                                weatherSet.setAddcurrentMillis(addTime);
                            }
                            long maxOrder = OrderUtil.nextOrder(context);
                            OrderUtil.setOrder(context, weatherSet.getCityId(), maxOrder);
                        }
                        // Clearing before the put keeps the location map at a single entry, so a
                        // new located city replaces the previous one.
                        weatherSetMaps.clear();
                        weatherSetMaps.put(weatherSet.getCityId(), weatherSet);
                    }
                    WeatherPreferences weatherPreferences = new WeatherPreferences(context);
                    String allCityIds = weatherPreferences.getAllCityIdExceptLocation();
                    // Non-location results are only added to the id list; their weather data is
                    // not saved by this method.
                    if (!weatherSet.isLocation() && (StringUtil.isNullOrEmpty(allCityIds) || !("," + allCityIds)
                            .contains("," + weatherSet.getCityId() + ","))) {
                        allCityIds += weatherSet.getCityId()
                                + ",";
                        weatherPreferences.setAllCityIdExceptLocation(allCityIds);
                    }
                }
            }
            // Written even when no result was a located city, in which case the loaded map is
            // saved back unchanged.
            saveLocationWeather(context, weatherSetMaps);
            // Returns the last list element whether or not it is the located city, and possibly
            // null.
            return weatherSet;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the location map the same way loadWeatherData reads the saved-city map, returning an
     * empty HashMap instead of null.
     */
    public static Map<String, WeatherSet> locationWeatherData(Context context){
        Map<String, WeatherSet> map = null;
        String weatherJson = new WeatherPreferences(context).getLocationWeatherData();
        if (!StringUtil.isNullOrEmpty(weatherJson)){
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            map = gson.fromJson(weatherJson, new TypeToken<Map<String, WeatherSet>>(){}.getType());
        }
        if (map == null){
            return new HashMap<String, WeatherSet>();
        }
        return map;
    }

    /**
     * Serializes the whole location map with the same options as saveWeather; with a null context
     * nothing is written and nothing is reported.
     */
    public static void saveLocationWeather(Context context, Map<String, WeatherSet> weatherSetMap){
        String contractJason = null;
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        contractJason = gson.toJson(weatherSetMap);
        if (context != null){
            new WeatherPreferences(context).setLocationWeatherData(contractJason);
        }
    }
}
