/*
 * Stand-in for the weather servers (https://api.weather.example/weather/getMoJiWeather and the city
 * database at https://www.weatherhost.example/static/weather/weathercity), which can't be had here.
 * POST /weather/getMoJiWeather takes the JSON array that LocalWeatherManager.getWeatherData posts (one
 * {"cityid":..,"location":..} per city) and answers, for each city of its table, current_conditions,
 * forecast_information, forecast_conditions (today and the next days, dated from today, with sunrise and
 * sunset worked out for the city) and hourly, with "msg":"OK"; an id it does not know answers
 * "msg":"CITY_NOT_FOUND". The answer is built from the request, the table below and today's date (the
 * clock and dates of this machine, as the app's own; sunrise and sunset in the city's China time).
 * GET /static/weather/weathercity serves the city database file (the app's asset, same cities).
 * Run: java stubs/servers/WeatherServer.java PORT KEYSTORE.p12 [CITY_DATABASE]  (HTTPS, password changeit)
 * The run points the host names at this machine (stubs/hosts, -Djdk.net.hosts.file).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeatherServer {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");   // the cities' clock, for sunrise and sunset
    static final char[] PASSWORD = "changeit".toCharArray();
    static final Pattern CITY_ID = Pattern.compile("cityid\\\\?\"\\s*:\\s*\\\\?\"([^\"\\\\]*)");

    /** A city of the table: where it lies and its weather pattern. Same ids as the app's city database. */
    static final class City {
        final String id, name, province;
        final double lat, lon;
        final int[] codes;      // condition codes, one a day in turn
        final int temp, humidity, pressure, aqi;

        City(String id, String name, String province, double lat, double lon, int[] codes, int temp,
             int humidity, int pressure, int aqi) {
            this.id = id;
            this.name = name;
            this.province = province;
            this.lat = lat;
            this.lon = lon;
            this.codes = codes;
            this.temp = temp;
            this.humidity = humidity;
            this.pressure = pressure;
            this.aqi = aqi;
        }
    }

    static final Map<String, City> CITIES = new LinkedHashMap<>();
    static {
        add(new City("1001", "北京", "北京", 39.90, 116.40, new int[]{0, 1, 2, 0, 45}, 12, 35, 1018, 85));
        add(new City("1002", "上海", "上海", 31.23, 121.47, new int[]{1, 7, 8, 2, 1}, 18, 70, 1013, 55));
        add(new City("1003", "广州", "广东", 23.13, 113.26, new int[]{3, 4, 1, 0, 3}, 26, 80, 1008, 40));
        add(new City("1004", "深圳", "广东", 22.54, 114.06, new int[]{1, 3, 0, 1, 4}, 27, 78, 1009, 30));
        add(new City("1005", "杭州", "浙江", 30.27, 120.16, new int[]{2, 7, 1, 18, 0}, 17, 72, 1014, 60));
        add(new City("1006", "成都", "四川", 30.57, 104.07, new int[]{2, 18, 1, 7, 2}, 15, 76, 956, 95));
    }

    static void add(City city) {
        CITIES.put(city.id, city);
    }

    static final String[] WIND_DIRS = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String keystore = args.length > 1 ? args[1] : "stubs/server.p12";
        String database = args.length > 2 ? args[2] : "src/main/assets/sqllite";
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/weather/getMoJiWeather", exchange -> {
            String body = read(exchange.getRequestBody());
            List<String> ids = new ArrayList<>();
            Matcher m = CITY_ID.matcher(body);
            while (m.find()) {
                ids.add(m.group(1));
            }
            if (!"POST".equals(exchange.getRequestMethod()) || ids.isEmpty()) {
                send(exchange, 400, "application/json", "{\"msg\":\"BAD_REQUEST\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", answer(ids).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/static/weather/weathercity", exchange -> {
            read(exchange.getRequestBody());
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(Paths.get(database)));
        });
        server.start();
        System.out.println("weather stand-in listening on " + port);
    }

    /** The answer to a request for these city ids, as of now. */
    static String answer(List<String> ids) {
        StringBuilder out = new StringBuilder("{");
        for (String id : ids) {
            City city = CITIES.get(id);
            if (city == null) {
                return "{\"msg\":\"CITY_NOT_FOUND\",\"cityid\":" + q(id) + "}";
            }
            out.append(q(id)).append(':').append(city(city, ZonedDateTime.now())).append(',');
        }
        return out.append("\"msg\":\"OK\"}").toString();
    }

    static String city(City c, ZonedDateTime now) {
        LocalDate today = now.toLocalDate();
        String updateTime = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        int hour = now.getHour();
        int code = codeOf(c, today);
        int temp = tempAt(c, today, hour);
        int wind = windOf(c, today);
        StringBuilder s = new StringBuilder("{");
        s.append("\"current_conditions\":{")
                .append(f("weather", conditionName(code))).append(',')
                .append(f("temp", temp)).append(',')
                .append(f("icon", code)).append(',')
                .append(f("humidity", c.humidity)).append(',')
                .append(f("pressure", c.pressure)).append(',')
                .append(f("windspeed", 4 + wind * 5)).append(',')
                .append(f("winddirect", WIND_DIRS[(today.getDayOfYear() + c.codes.length) % 8])).append(',')
                .append(f("windpower", wind)).append(',')
                .append(f("conditionId", code)).append(',')
                .append(f("realFeel", temp - 2 + c.humidity / 40)).append(',')
                .append(f("tips", tip(code))).append(',')
                .append(f("uvi", code == 0 ? 6 : 2)).append(',')
                .append(f("update_time", updateTime)).append(',')
                .append(f("visibility", code == 18 || code == 45 ? 2 : 15)).append(',')
                .append("\"air\":{").append(f("cityName", c.name)).append(',')
                .append(f("pubtime", updateTime)).append(',')
                .append(f("pm10", c.aqi + 20)).append(',')
                .append(f("pm25", c.aqi * 3 / 4)).append(',')
                .append(f("so2", 5)).append(',')
                .append(f("no2", 20)).append(',')
                .append(f("co", "0.6")).append(',')
                .append(f("o3", 50)).append(',')
                .append(f("value", c.aqi)).append(',')
                .append(f("rank", c.id)).append("},")
                .append("\"indexs\":[{").append(f("day", today.toString())).append(',')
                .append(f("name", "穿衣指数")).append(',')
                .append(f("status", temp >= 20 ? "舒适" : "较冷")).append(',')
                .append(f("desc", temp >= 20 ? "建议穿薄外套" : "建议穿厚外套")).append("}]},");
        s.append("\"forecast_information\":{").append(f("cityId", c.id)).append(',')
                .append(f("city_name", c.name)).append(',').append(f("province", c.province)).append("},");
        s.append("\"forecast_conditions\":[");
        for (int d = 0; d < 6; d++) {
            LocalDate day = today.plusDays(d);
            int dayCode = codeOf(c, day);
            int nightCode = codeOf(c, day.plusDays(1)) == 0 ? 30 : codeOf(c, day.plusDays(1));
            int dayWind = windOf(c, day);
            String[] sun = sun(c, day);
            if (d > 0) {
                s.append(',');
            }
            s.append('{').append(f("date", day.toString())).append(',')
                    .append(f("updatetime", updateTime)).append(',')
                    .append(f("sunrise", sun[0])).append(',')
                    .append(f("sunset", sun[1])).append(',')
                    .append(f("conditionDay", conditionName(dayCode))).append(',')
                    .append(f("imgDay", dayCode)).append(',')
                    .append(f("tempDay", tempAt(c, day, 14))).append(',')
                    .append(f("winddirectDay", WIND_DIRS[(day.getDayOfYear() + c.codes.length) % 8])).append(',')
                    .append(f("windpowerDay", dayWind + "级")).append(',')
                    .append(f("windspeedDay", 4 + dayWind * 5)).append(',')
                    .append(f("conditionNight", conditionName(nightCode))).append(',')
                    .append(f("imgNight", nightCode)).append(',')
                    .append(f("moonphase", "")).append(',')
                    .append(f("moonrise", "")).append(',')
                    .append(f("moonset", "")).append(',')
                    .append(f("tempNight", tempAt(c, day, 4))).append(',')
                    .append(f("winddirectNight", WIND_DIRS[(day.getDayOfYear() + 3) % 8])).append(',')
                    .append(f("windpowerNight", Math.max(1, dayWind - 1) + "级")).append(',')
                    .append(f("windspeedNight", 4 * Math.max(1, dayWind - 1))).append(',')
                    .append("\"aqiForecast\":{").append(f("value", c.aqi + (day.getDayOfYear() % 5) * 5)).append("}}");
        }
        s.append("],\"hourly\":[");
        LocalDateTime start = now.toLocalDateTime().withMinute(0).withSecond(0).withNano(0);
        for (int h = 0; h < 24; h++) {
            LocalDateTime at = start.plusHours(h);
            int hourCode = codeOf(c, at.toLocalDate());
            int hourTemp = tempAt(c, at.toLocalDate(), at.getHour());
            if (h > 0) {
                s.append(',');
            }
            s.append('{').append(f("hour", at.getHour())).append(',')
                    .append(f("condition", conditionName(hourCode))).append(',')
                    .append(f("temp", hourTemp)).append(',')
                    .append(f("realFeel", hourTemp - 2 + c.humidity / 40)).append(',')
                    .append(f("humidity", c.humidity)).append(',')
                    .append(f("pressure", c.pressure)).append(',')
                    .append(f("iconDay", hourCode)).append(',')
                    .append(f("iconNight", hourCode == 0 ? 30 : hourCode)).append(',')
                    .append(f("uvi", at.getHour() >= 10 && at.getHour() <= 15 && hourCode == 0 ? 6 : 1)).append(',')
                    .append(f("windDir", WIND_DIRS[(at.getDayOfYear() + c.codes.length) % 8])).append(',')
                    .append(f("windSpeed", 4 + windOf(c, at.toLocalDate()) * 5)).append('}');
        }
        return s.append("]}").toString();
    }

    /** The day's condition code: the city's pattern taken in turn by the day of the year. */
    static int codeOf(City c, LocalDate day) {
        return c.codes[day.getDayOfYear() % c.codes.length];
    }

    /** Temperature: the city's base, lower in winter, warmest at 14 h and coolest at 4 h, cooler when wet. */
    static int tempAt(City c, LocalDate day, int hour) {
        double season = -8 * Math.cos(2 * Math.PI * (day.getDayOfYear() - 15) / 365.0);
        double daily = -4 * Math.cos(2 * Math.PI * (hour - 4) / 24.0);
        int code = codeOf(c, day);
        int wet = code >= 3 && code <= 10 ? 2 : 0;
        return (int) Math.round(c.temp + season + daily - wet);
    }

    static int windOf(City c, LocalDate day) {
        return 1 + (day.getDayOfYear() + c.humidity) % 4;
    }

    static String conditionName(int code) {
        switch (code) {
            case 0: case 30: return "晴";
            case 1: case 31: return "多云";
            case 2: return "阴";
            case 3: case 33: return "阵雨";
            case 4: return "雷阵雨";
            case 5: return "冰雹";
            case 6: return "雨夹雪";
            case 7: return "小雨";
            case 8: return "中雨";
            case 9: return "大雨";
            case 10: return "暴雨";
            case 13: case 34: return "阵雪";
            case 14: return "小雪";
            case 15: return "中雪";
            case 16: return "大雪";
            case 17: return "暴雪";
            case 18: case 32: return "雾";
            case 20: case 36: return "沙尘暴";
            case 29: return "浮尘";
            case 35: return "大风";
            case 45: case 46: return "霾";
            default: return "未知";
        }
    }

    static String tip(int code) {
        if (code >= 3 && code <= 10) {
            return "未来两小时有雨，出门记得带伞";
        }
        return "未来两小时不会下雨，放心出门吧";
    }

    /** Sunrise and sunset (HH:mm, China time) by the sunrise equation for the city's place and day. */
    static String[] sun(City c, LocalDate day) {
        double jd = day.toEpochDay() + 2440587.5 + 0.5;   // Julian day at noon UTC
        double n = Math.ceil(jd - 2451545.0 + 0.0008);
        double jStar = n - c.lon / 360.0;
        double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360);
        double center = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
        double lambda = Math.toRadians((Math.toDegrees(m) + center + 180 + 102.9372) % 360);
        double transit = 2451545.0 + jStar + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
        double decl = Math.asin(Math.sin(lambda) * Math.sin(Math.toRadians(23.4397)));
        double phi = Math.toRadians(c.lat);
        double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(decl)) / (Math.cos(phi) * Math.cos(decl));
        double w = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosW))));
        return new String[]{hhmm(transit - w / 360), hhmm(transit + w / 360)};
    }

    static String hhmm(double julian) {
        long millis = Math.round((julian - 2440587.5) * 86400000L);
        return java.time.Instant.ofEpochMilli(millis).atZone(ZONE).format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    static String f(String name, Object value) {
        return q(name) + ":" + q(String.valueOf(value));
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
