/*
 * Shows live instrument readings on one screen: magnetic field from the magnetometer; air pressure
 * with derived mmHg, psi, boiling point and altitude; weather cached by LocalWeatherManager; and
 * latitude, longitude and address. Two location sources feed it: a Baidu LocationClient that
 * supplies address, province and city and then stops itself, and a platform LocationManager
 * provider that supplies GPS altitude and coordinates. onCreateView binds the views, then initUI
 * sets up sensors, both location sources and a broadcast receiver, and initData fills the weather
 * fields. The refresh icon and the weather-update broadcast both run sysData, which resets the
 * texts, restarts Baidu location and reloads weather a second later. Sensors are registered in
 * onResume and dropped in onPause; the receiver and GPS updates are released in onDestroyView.
 */
package com.milaria.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.milaria.App;
import com.milaria.Preferences;
import com.milaria.R;
import com.milaria.activity.SettingActivity;
import com.milaria.entities.CompassInfo;
import com.milaria.utils.AltitudeJson;
import com.milaria.weather.utils.StringUtil;
import com.milaria.weather.entities.LocalWeatherManager;
import com.milaria.weather.entities.WeatherCurrentCondition;
import com.milaria.weather.entities.WeatherForecastCondition;
import com.milaria.weather.entities.WeatherSet;
import com.milaria.weather.utils.CalendarUtils;
import com.milaria.weather.utils.WeatherUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 仪表数据显示页面
 *
 */
public class DataFragment extends Fragment implements SensorEventListener {
    public View view;
    public SensorManager mSensorManager;
    public Sensor mMag, mPressure;
    /**
     * Starts as a zero array, but each magnetic event replaces it with that event's own values
     * array rather than filling it; x, y and z are in microtesla.
     */
    public float[] maneticValues = new float[3];
    public LocationClient mLocationClient = null;
    public BDLocationListener mBDLocationListener;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Two decimals with no forced integer digit, so 1019.25 prints as "1019.25" but 0.5 prints as
     * ".50".
     */
    public DecimalFormat dFormat = new DecimalFormat("#.00");//简单位数不变
    /**
     * Six decimals for the decimal-degree mode of getLocationString, so 39.9042 prints as
     * "39.904200".
     */
    public DecimalFormat latlonormat = new DecimalFormat("#.000000");//简单位数不变
    public MyReceiver myReceiver = new MyReceiver();
    /**
     * Signed coordinates from the latest Baidu callback, in the coordinate type set in
     * initLocation; the runnable posted in onReceiveLocation reads them later to fill the labels.
     */
    public double latitude;//维度
    public double longitude;//经度
    /**
     * Filled by the Baidu callback; an empty city is treated as no usable fix and brings up the
     * permission prompt instead of coordinates.
     */
    public String province = "";
    public String city = "";
    public String address;
    @BindView(R.id.magnetic_text)
    public TextView magneticText;
    @BindView(R.id.magnetic_x_text)
    public TextView magneticXText;
    @BindView(R.id.magnetic_y_text)
    public TextView magneticYText;
    @BindView(R.id.magnetic_z_text)
    public TextView magneticZText;
    @BindView(R.id.oxygen_content)
    public TextView oxygenContent;
    @BindView(R.id.oxygen_content_text)
    public TextView oxygenContentText;
    @BindView(R.id.oxygen_content_ratio_text)
    public TextView oxygenContentRatioText;
    @BindView(R.id.altitude_unit)
    public TextView altitudeUnit;
    @BindView(R.id.altitude_text)
    public TextView altitudeText;
    @BindView(R.id.lat_text)
    public TextView latText;
    @BindView(R.id.lat)
    public TextView lat_tv;
    @BindView(R.id.lng_text)
    public TextView lngText;
    @BindView(R.id.lng)
    public TextView lng_tv;
    @BindView(R.id.tv_AddrStr)
    public TextView addrStrText;
    @BindView(R.id.sunset_text)
    public TextView sunsetText;
    @BindView(R.id.sunrise_text)
    public TextView sunriseText;
    @BindView(R.id.f_degree_text)
    public TextView fDegreeText;
    @BindView(R.id.c_degree_text)
    public TextView cDegreeText;
    @BindView(R.id.foot_text)
    public TextView footText;
    @BindView(R.id.mmhg_text)
    public TextView mmhgText;
    @BindView(R.id.kpa_text)
    public TextView kpaText;
    @BindView(R.id.humidity_text)
    public TextView humidityText;
    @BindView(R.id.visibility_text)
    public TextView visibilityText;
    @BindView(R.id.wind_speed_text)
    public TextView windSpeedText;
    @BindView(R.id.wind_level_text)
    public TextView windLevelText;
    @BindView(R.id.wind_text)
    public TextView windText;
    @BindView(R.id.kinect_temp_text)
    public TextView kinectTempText;
    @BindView(R.id.temp_text)
    public TextView tempText;
    @BindView(R.id.condition_text)
    public TextView conditionText;
    @BindView(R.id.altitude_cankao)
    public TextView altitudeCankao;
    @BindView(R.id.sys_icon)
    public ImageView sysIcon;
    @BindView(R.id.setting_icon)
    public ImageView settingIcon;
    /**
     * Created on first use inside getLocationString, so it is null until a coordinate is first
     * formatted.
     */
    public Preferences pref;

    public int tag = 0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = LayoutInflater.from(getContext()).inflate(R.layout.data_fragment_layout, viewGroup, false);
        ButterKnife.bind(this, view);

        initUI();
        initData();
        return view;
    }

    /**
     * 初始哈ui
     */
    @SuppressLint("MissingPermission")
    private void initUI() {
        // getDefaultSensor returns null when the device lacks that sensor; onResume checks this
        // for the pressure sensor before registering it.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mMag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mPressure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

        //定位
        initLocation();
        // Must run before the provider check below, because it is what sets mLocationManager and
        // mLocationProvider; getBestProvider can leave the provider null, and that case skips GPS
        // entirely.
        initServices();
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                getActivity().startActivity(intent);
            }
        });
        sysIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sysData();
            }
        });

        try {
            if (mLocationProvider != null) {
                // Shows the last cached fix at once (updateLocation ignores a null location), then
                // requests updates every 1000 ms with no minimum distance; a missing permission
                // throws here and is caught.
                updateLocation(mLocationManager.getLastKnownLocation(mLocationProvider));
                mLocationManager.requestLocationUpdates(mLocationProvider, 1000, 0, mLocationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both actions reach MyReceiver, but only the weather-update action triggers work there,
        // so "compass_run" broadcasts have no effect.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("compass_run");
        intentFilter.addAction("com.milaria.weather.action.weather.update");//接收当前城市重新定位更新天气的广播
        // Registered on every view creation and paired with the unregister in onDestroyView, so
        // each view lifetime holds exactly one registration.
        getActivity().registerReceiver(myReceiver, intentFilter);//注册广播
    }

    /**
     * Resets every reading to a "fetching" placeholder, restarts Baidu location, and reloads
     * cached weather after one second. The placeholders also make the "empty or - -" altitude
     * checks elsewhere fail, so altitude is not overwritten from the table or the pressure sensor
     * until initData runs.
     */
    private void sysData() {
        latText.setText("获取中...");
        lngText.setText("获取中...");
        tempText.setText("获取中...");
        kinectTempText.setText("获取中...");
        conditionText.setText("获取中...");
        windText.setText("获取中...");
        windLevelText.setText("获取中...");
        windSpeedText.setText("获取中...");
        humidityText.setText("获取中...");
        visibilityText.setText("获取中...");
        oxygenContent.setText("获取中...");
        oxygenContentText.setText("获取中...");
        oxygenContentRatioText.setText("获取中...");
        kpaText.setText("获取中...");
        mmhgText.setText("获取中...");
        footText.setText("获取中...");
        cDegreeText.setText("获取中...");
        fDegreeText.setText("获取中...");
        sunsetText.setText("获取中...");
        sunriseText.setText("获取中...");
        addrStrText.setText("获取中...");
        magneticText.setText("获取中...");
        magneticXText.setText("获取中...");
        magneticYText.setText("获取中...");
        magneticZText.setText("获取中...");

        initLocation();

        // The delay leaves time for the weather cache to be refreshed; isAdded guards against
        // touching getActivity or the views after the fragment has been detached during that
        // second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) initData();
            }
        }, 1000);
    }

    /**
     * 初始化真正数据
     */
    private void initData() {
        // Fills the weather block from the first cached WeatherSet, or puts "- -" in every weather
        // field when the cache is null or empty, then sets altitude from App.compassInfo.
        List<WeatherSet> weatherSetList = LocalWeatherManager.getAllWeather(getContext());
        if (weatherSetList != null && weatherSetList.size() > 0) {
            WeatherSet weatherSet = weatherSetList.get(0);
            WeatherCurrentCondition weatherCurrentCondition = weatherSet.getWeatherCurrentCondition();
            tempText.setText(weatherCurrentCondition.getTemp() + "℃");
            kinectTempText.setText(weatherCurrentCondition.getRealFeel() + getActivity().getResources().getString(R.string.weather_du));
            conditionText.setText(weatherCurrentCondition.getCondition());
            windText.setText(weatherCurrentCondition.getWinddirect());
            windLevelText.setText(weatherCurrentCondition.getWindpower() + getActivity().getResources().getString(R.string.level));
            windSpeedText.setText(weatherCurrentCondition.getWindspeed() + "km/h");//风速
            humidityText.setText(weatherCurrentCondition.getHumidity() + "%");//湿度
            visibilityText.setText(weatherCurrentCondition.getVisibility() + "km");
            // getValue and getPressure must hold integer text, since Integer.valueOf parses them.
            oxygenContent.setText(WeatherUtils.getAqiDes(getContext(), Integer.valueOf(weatherCurrentCondition.getValue())));
            oxygenContentText.setText(weatherCurrentCondition.getValue() + "μg/m3");
            oxygenContentRatioText.setText(weatherCurrentCondition.getPm2_5());

            if (!StringUtil.isNullOrEmpty(weatherCurrentCondition.getPressure())) {

                kpaText.setText(weatherCurrentCondition.getPressure() + "hPa");//气压hPa
                int temp=Integer.valueOf(weatherCurrentCondition.getPressure());
                decimalFormat.getRoundingMode();
                // 1 hPa is about 0.75006 mmHg and 0.0145 psi, so 1013 hPa shows "759.81mmHg" and
                // "14.69psi".
                double mmHgTemp= 0.7500617 * temp;
                mmhgText.setText(decimalFormat.format(mmHgTemp)+ "mmHg");//压强毫米汞柱
                footText.setText(decimalFormat.format(0.0145038 * temp) + "psi");//压强英磅/平方英寸

                //计算华氏华氏度＝摄氏度×1.8＋32
                double show = mmHgTemp - 760;
                // Boiling point is 100 + 0.036·d − 0.000023·d² with d = mmHg − 760. For 1013 hPa,
                // d = −0.1875, giving 99.99325, shown as "99.99℃" and "211.99°F".
                double show2 = 0.036 * show;
                double show3 = 0.000023 * show*show;
                double temp1= 100.0 + show2 - show3;//沸点(℃)
                cDegreeText.setText(decimalFormat.format(temp1) + "℃");//沸点(℃)
                fDegreeText.setText(decimalFormat.format(temp1 * 9.0 / 5.0 + 32) + "°F");//沸点(℉)
            }
            List<WeatherForecastCondition> weatherForecastConditions = weatherSet.getWeatherForecastConditions();
            if (weatherForecastConditions != null && weatherForecastConditions.size() > 0) {
                // Looks for the forecast entry dated today and takes its sunrise and sunset. Dates
                // must split on "-" into at least three numeric parts, and entries that don't are
                // skipped.
                for (int i = 0; i < weatherForecastConditions.size(); i++) {
                    WeatherForecastCondition weatherForecastCondition = weatherForecastConditions.get(i);
                    if (weatherForecastCondition != null) {
                        String DateStr = weatherForecastCondition.getDate();
                        if (!StringUtil.isNullOrEmpty(DateStr) && DateStr.contains("-")) {
                            String[] dateArry = DateStr.split("-");
                            if (dateArry.length > 2) {
                                Calendar calDate = Calendar.getInstance();
                                calDate.set(Calendar.YEAR, Integer.parseInt(dateArry[0]));
                                // Calendar months count from 0, while the date text counts from 1.
                                calDate.set(Calendar.MONTH, Integer.parseInt(dateArry[1]) - 1);
                                calDate.set(Calendar.DATE, Integer.parseInt(dateArry[2]));
                                Calendar calDateNow = Calendar.getInstance();
                                int dayOffSet = CalendarUtils.getDayOffset(calDateNow, calDate);
                                // A day offset of 0 means the entry is for the current day; the
                                // break keeps the first such match. If no entry matches, the
                                // sunrise and sunset texts keep whatever they held before.
                                if (dayOffSet == 0) {
                                    //日出
                                    Calendar sunrise = Calendar.getInstance();
                                    Date sunriseDate = CalendarUtils.str2Date(weatherForecastCondition.getSunrise());
                                    sunrise.setTime(sunriseDate);

                                    //落日
                                    Calendar sunset = Calendar.getInstance();
                                    Date sunsetDate = CalendarUtils.str2Date(weatherForecastCondition.getSunset());
                                    sunset.setTime(sunsetDate);

                                    sunsetText.setText(dateFormat.format(sunset.getTime()));
                                    sunriseText.setText(dateFormat.format(sunrise.getTime()));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // No cached weather at all, so every weather-derived field shows the "- -"
            // placeholder.
            tempText.setText("- -");
            kinectTempText.setText("- -");
            conditionText.setText("- -");
            windText.setText("- -");
            windLevelText.setText("- -");
            windSpeedText.setText("- -");
            humidityText.setText("- -");
            visibilityText.setText("- -");
            oxygenContent.setText("- -");
            oxygenContentText.setText("- -");
            oxygenContentRatioText.setText("- -");
            kpaText.setText("- -");
            mmhgText.setText("- -");
            footText.setText("- -");
            cDegreeText.setText("- -");
            fDegreeText.setText("- -");
            sunsetText.setText("- -");
            sunriseText.setText("- -");
        }

        // A stored compass altitude shows the unit and reference labels; without one the labels
        // are hidden and the text becomes "- -". The other altitude sources check for that "- -"
        // before filling the field.
        CompassInfo compassInfo = App.compassInfo;
        if (compassInfo != null && !StringUtil.isNullOrEmpty(compassInfo.getAltitude())) {
            altitudeText.setText("" + App.compassInfo.getAltitude());
            altitudeUnit.setVisibility(View.VISIBLE);
            altitudeCankao.setVisibility(View.VISIBLE);
        } else {
            altitudeText.setText("- -");
            altitudeUnit.setVisibility(View.GONE);
            altitudeCankao.setVisibility(View.GONE);
        }
    }

    /**
     * Each call stops and detaches any previous client before building a new one, so repeated
     * calls from sysData and the permission callback never leave two clients reporting into this
     * fragment.
     */
    private void initLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        }
        mLocationClient = new LocationClient(getContext());     //声明LocationClient类
        mBDLocationListener = new MyBDLocationListener();
        mLocationClient.registerLocationListener(mBDLocationListener);    //注册监听函数
        /***
         *  设置定位参数：
         *  包括：定位模式（高精度定位模式，低功耗定位模式和仅用设备定位模式），
         *  返回坐标类型，是否打开GPS，是否当GPS无效时按照设定的间隔时间请求定位结果
         */
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 可选，设置定位模式，默认高精度
        // LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；
        // LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09mc");
        // 可选，设置返回经纬度坐标类型，默认gcj02
        // gcj02：国测局坐标；
        // bd09ll：百度经纬度坐标；
        // bd09：百度墨卡托坐标；
        // 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setScanSpan(1000 * 60);
        // 可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        // 如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(true);
        // 可选，设置是否需要地址信息，默认不需要

        option.setNeedDeviceDirect(true);
        // 可选，设置是否需要设备方向结果

        option.setOpenGps(true);
        // 可选，默认false，设置是否使用gps

        option.setLocationNotify(true);
        // 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果

        mLocationClient.setLocOption(option);
        // The listener stops the client after its first usable result, so the 60-second scan span
        // only matters when that stop is skipped.
        mLocationClient.start();
    }

    /**
     * 百度定位监听
     */
    public class MyBDLocationListener implements BDLocationListener {
        private MyBDLocationListener() {
        }

        /**
         * Handles one Baidu result. It stores the coordinates and place names, fills altitude from
         * the province and city table when nothing is shown yet, posts the address and coordinate
         * labels to the UI thread, and stops the client. A null result leads to the permission
         * prompt if fine location is not granted.
         */
        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            if (bdLocation != null) {
                latitude = bdLocation.getLatitude();//维度
                longitude = bdLocation.getLongitude();//经度

                province = bdLocation.getProvince();
                city = bdLocation.getCity();
                // An empty city is handled like a missing permission: the address line becomes a
                // tappable prompt that asks for ACCESS_FINE_LOCATION with request code 12, and the
                // stored coordinates are reset to zero.
                if (StringUtil.isNullOrEmpty(city)) {
                    addrStrText.post(new Runnable() {
                        @Override
                        public void run() {
                            addrStrText.setText("点击此处或在手机设置中，开启定位权限");
                            addrStrText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(getContext(), "请打开定位权限", Toast.LENGTH_LONG).show();
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
                                }
                            });

                            newLatitude = 0.0;
                            newLongitude = 0.0;
                            lat_tv.setText(getContext().getResources().getString(R.string.n_latitude));
                            latText.setText("- -");

                            lng_tv.setText(getContext().getResources().getString(R.string.e_longitude));
                            lngText.setText("- -");
                        }
                    });
                    // Returning here skips the stop call further down, so the client keeps its
                    // 60-second scan running.
                    return;
                }
                // The lookup by province and city only fills altitude when the field is empty or
                // "- -", so a value already shown from compass info, GPS or the pressure sensor is
                // kept.
                if (!StringUtil.isNullOrEmpty(province) && !StringUtil.isNullOrEmpty(city)) {
                    String altitude = AltitudeJson.getAltitude(province, city);
                    if (!StringUtil.isNullOrEmpty(altitude)) {
                        String altitude1 = altitudeText.getText().toString();
                        if (StringUtil.isNullOrEmpty(altitude1) || altitude1.equals("- -")) {
                            altitudeText.setText("" + altitude);
                            altitudeUnit.setVisibility(View.VISIBLE);
                            altitudeCankao.setVisibility(View.VISIBLE);
                        }
                    }
                }
                try {

                    address = bdLocation.getAddrStr();
                    // The view changes are posted so that they run on the UI thread. They read
                    // latitude and longitude when the runnable executes, not when it was posted.
                    addrStrText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (address != null && !address.equals("")) {
                                addrStrText.setText(address);
                            }
                            // Removes any permission-prompt click handler left from an earlier
                            // failed fix.
                            addrStrText.setOnClickListener(null);

                            // Double.toString switches to exponent notation for magnitudes below
                            // 0.001 or at least 10^7, so such coordinates leave the labels
                            // unchanged.
                            if (String.valueOf(latitude).contains("E")) {
                                return;
                            }

                            // Hemisphere goes into the label and the magnitude into the value; for
                            // example −33.86 shows the south-latitude label with 33.86, and
                            // newLatitude stores 33.86.
                            if (latitude < 0) {
                                lat_tv.setText(getContext().getResources().getString(R.string.s_latitude));
                                latText.setText(getLocationString(getContext(), -latitude));
                                newLatitude = -latitude;
                            } else {
                                lat_tv.setText(getContext().getResources().getString(R.string.n_latitude));
                                latText.setText(getLocationString(getContext(), latitude));
                                newLatitude = latitude;
                            }

                            if (longitude < 0) {
                                lng_tv.setText(getContext().getResources().getString(R.string.w_longitude));
                                lngText.setText(getLocationString(getContext(), -longitude));
                                newLongitude = -longitude;
                            } else {
                                lng_tv.setText(getContext().getResources().getString(R.string.e_longitude));
                                lngText.setText(getLocationString(getContext(), longitude));
                                newLongitude = longitude;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mLocationClient != null) {
                    //停止定位
                    mLocationClient.stop();
                }
            } else {
                // A null result with fine location not granted shows the same tappable permission
                // prompt as the empty-city case; with permission granted the labels are left as
                // they were.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    addrStrText.post(new Runnable() {
                        @Override
                        public void run() {
                            addrStrText.setText("点击此处或在手机设置中，开启定位权限");
                            addrStrText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(getContext(), "请打开定位权限", Toast.LENGTH_LONG).show();
                                    // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
                                }
                            });

                            newLatitude = 0.0;
                            newLongitude = 0.0;
                            lat_tv.setText(getContext().getResources().getString(R.string.n_latitude));
                            latText.setText("- -");

                            lng_tv.setText(getContext().getResources().getString(R.string.e_longitude));
                            lngText.setText("- -");
                        }
                    });
                }

                if (mLocationClient != null) {
                    //停止定位
                    mLocationClient.stop();
                }
            }
        }


    }


    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();
        // Registration runs on a background thread. If onPause has already run by the time it
        // finishes, the check at the end unregisters again so that no listener outlives the
        // resumed state.
        new Thread() {
            public void run() {
                super.run();
                //注册传感器监听
                mSensorManager.registerListener(DataFragment.this, mMag,
                        SensorManager.SENSOR_DELAY_NORMAL);
                if (mPressure != null)
                    mSensorManager.registerListener(DataFragment.this, mPressure,
                            SensorManager.SENSOR_DELAY_NORMAL);
                if (!isResumed()) mSensorManager.unregisterListener(DataFragment.this);//已暂停则注销
            }
        }.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters every sensor for this listener, matching both registrations made in
        // onResume.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in initUI. GPS updates are removed only when a provider was
        // found, which is the same condition under which they were requested.
        getActivity().unregisterReceiver(myReceiver);
        if (mLocationProvider != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Routes each reading to its own view: magnetic events give per-axis and total field
        // strength, and pressure events give unit conversions, boiling point and, if none is shown
        // yet, altitude.
        if (event != null && event.sensor != null) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_MAGNETIC_FIELD:
                    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                        maneticValues = event.values;
                        try {
                            // Total field is the vector length, rounded with Math.rint, so it
                            // prints with ".0". For example x=20, y=0, z=−40 gives √2000 ≈ 44.72,
                            // shown as "45.0μT".
                            double M = Math.sqrt(maneticValues[0] * maneticValues[0]
                                    + maneticValues[1] * maneticValues[1]
                                    + maneticValues[2] * maneticValues[2]); // 磁场强度;
                            magneticXText.setText(Math.rint(event.values[0]) + "μT");
                            magneticYText.setText(Math.rint((event.values[1])) + "μT");
                            magneticZText.setText(Math.rint((event.values[2])) + "μT");
                            magneticText.setText(Math.rint((M)) + "μT");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case Sensor.TYPE_PRESSURE:
                    // Pressure sensor values are in hPa and use the same conversions and
                    // boiling-point formula as initData, so sensor readings replace the
                    // cached-weather values while the sensor reports.
                    float presureValue = event.values[0];
                    df.getRoundingMode();

                    kpaText.setText(df.format(presureValue) + "hPa");//气压
                    mmhgText.setText(decimalFormat.format(0.7500617 * presureValue) + "mmHg");//压强毫米汞柱
                    footText.setText(decimalFormat.format(0.0145038 * presureValue) + "psi");//压强英磅/平方英寸
                    double show = 0.7500617 * presureValue - 760;//沸点(℃)
                    double show2 = 0.036 * show;
                    double show3 = 0.000023 * show*show;

                    cDegreeText.setText(decimalFormat.format(100.0 + show2 - show3) + "℃");//沸点(℃)
                    fDegreeText.setText(decimalFormat.format((100 + show2 - show3) * 9.0 / 5.0 + 32) + "°F");//沸点(℉)

                    // Altitude is filled only while the field is empty or "- -". A stored compass
                    // altitude wins; otherwise altitude is estimated from pressure.
                    String altitudeStr1 = altitudeText.getText().toString();
                    if (StringUtil.isNullOrEmpty(altitudeStr1) || altitudeStr1.equals("- -")) {

                        CompassInfo compassInfo = App.compassInfo;
                        if (compassInfo != null && !StringUtil.isNullOrEmpty(compassInfo.getAltitude())) {
                            altitudeText.setText("" + App.compassInfo.getAltitude());
                            altitudeUnit.setVisibility(View.VISIBLE);
                            altitudeCankao.setVisibility(View.VISIBLE);
                        } else {
                            //计算海拔
                            double altitudeValue = (1013.25 - presureValue) * 9.0;
                            // The estimate uses 9 m per hPa below 1013.25, so 900 hPa gives 113.25
                            // × 9 = "1019.25". Pressures above 1013.25 give a negative value.
                            altitudeText.setText("" + dFormat.format((float) altitudeValue));
                            altitudeUnit.setVisibility(View.VISIBLE);
                            altitudeCankao.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 位置更新
     *
     * @param location
     */
    private void updateLocation(Location location) {
        // Applies a platform fix. Nothing changes unless the reported altitude is non-zero, so
        // fixes without altitude leave both the altitude and the coordinate labels untouched.
        if (location != null) {
            double latitude = location.getLatitude();//维度
            double longitude = location.getLongitude();//经度
            altitude = location.getAltitude();//海拔
            if (altitude != 0) {
                try {
                    CompassInfo compassInfo = App.compassInfo;
                    // A stored compass altitude takes priority over the GPS altitude.
                    if (compassInfo != null && !StringUtil.isNullOrEmpty(compassInfo.getAltitude())) {
                        altitudeText.setText("" + App.compassInfo.getAltitude());
                        altitudeUnit.setVisibility(View.VISIBLE);
                        altitudeCankao.setVisibility(View.VISIBLE);
                    } else {
                        altitudeText.setText("" + dFormat.format(altitude));
                        altitudeUnit.setVisibility(View.VISIBLE);
                        altitudeCankao.setVisibility(View.VISIBLE);
                    }
                    // Stores magnitudes only and puts the hemisphere in the labels, the same
                    // scheme the Baidu path uses. Any exception ends the update early, leaving
                    // later labels unchanged.
                    newLatitude = Math.abs(latitude);
                    newLongitude = Math.abs(longitude);
                    lat_tv.setText(getContext().getResources().getString(latitude < 0 ? R.string.s_latitude : R.string.n_latitude));
                    lng_tv.setText(getContext().getResources().getString(longitude < 0 ? R.string.w_longitude : R.string.e_longitude));
                    latText.setText(getLocationString(getContext(), newLatitude));
                    lngText.setText(getLocationString(getContext(), newLongitude));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

    }

    /**
     * 海拔相关模块
     */
    public double altitude = 0;//海拔
    public String mLocationProvider;
    public LocationManager mLocationManager;
    /**
     * Picks the best enabled provider for fine accuracy with altitude and speed, no cost and low
     * power. The result may be null when no enabled provider fits.
     */
    private void initServices() {
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 查询最高效的定位提供者
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        mLocationProvider = mLocationManager.getBestProvider(criteria, true);

    }

    /**
     * Forwards every platform fix to updateLocation. When a provider reports a status other than
     * out-of-service, the last known location is re-read as well.
     */
    public LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (status != LocationProvider.OUT_OF_SERVICE) {
                updateLocation(mLocationManager.getLastKnownLocation(mLocationProvider));
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Formats a non-negative coordinate either as decimal degrees or as degrees, minutes and
     * seconds, depending on the stored preference. Callers pass magnitudes because the hemisphere
     * is shown separately.
     */
    public String getLocationString(Context context, double location) {
        if (pref == null)
            pref = new Preferences(context);
        if (pref.getLatlon())// 十进制度
            return latlonormat.format(location);
        else    // 度分秒
        {
            int deg = (int) location;
            // Seconds are truncated rather than rounded: 39.9042 gives deg 39 and (int)(0.9042 ×
            // 3600) = 3255, which is 54 minutes 15 seconds, printed as 39°54'15".
            int loc = (int) ((location - deg) * 3600);
            int min = loc / 60;
            int sec = loc % 60;
            return String.valueOf(deg) + "°" + String.valueOf(min) + "'"
                    + String.valueOf(sec) + "\"";
        }
    }

    /**
     * 广播接收，用于重新设置经纬度
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the weather-update action refreshes the screen, through sysData.
            if (intent.getAction().equals("com.milaria.weather.action.weather.update"))//接收当前城市重新定位更新天气的广播
            {
                sysData();
            }
        }
    }

    /**
     * Absolute values of the last displayed coordinates. 0.0 means none are available, and the
     * permission-prompt paths reset them to that value.
     */
    public double newLatitude = 0;
    public double newLongitude = 0;


    public void updateLatLonState(final Context context) {
        // Redraws the stored coordinates in the current format preference. It is skipped before
        // the views are bound or while no latitude has been recorded.
        if (lngText != null && latText != null && newLatitude != 0.0) {
            latText.setText(getLocationString(context, newLatitude));
            lngText.setText(getLocationString(context, newLongitude));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and results are not inspected. Permission is checked directly, so any
        // permission callback that finds fine location granted restarts Baidu location and reloads
        // weather.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            initLocation();
            initData();
        }
    }
}
