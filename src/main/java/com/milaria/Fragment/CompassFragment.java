/*
 * Drives a compass screen: sensor readings set a target heading, and a handler loop on the main
 * thread eases the drawn dial toward it. Either the orientation sensor or an
 * accelerometer-plus-magnetometer rotation matrix produces the heading, and lastDegree, direction,
 * mTargetDirection and mDirection carry it from onSensorChanged through setCompassStat to the
 * loop. Alongside it the fragment shows field strength, pressure and a derived altitude,
 * coordinates from LocationClient or LocationManager, cached weather, a torch toggle,
 * keep-screen-on and a heading lock. onCreateView must run before onActivityCreated, which needs
 * the inflated view. onResume registers sensors and starts the loop, onPause stops both, and
 * onDestroy releases the location client, handlers and receiver.
 */
package com.milaria.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.milaria.App;
import com.milaria.CalibrateActivity;
import com.milaria.Preferences;
import com.milaria.R;
import com.milaria.activity.SettingActivity;
import com.milaria.utils.AltitudeJson;
import com.milaria.weather.utils.StringUtil;
import com.milaria.view.CompassView;
import com.milaria.weather.entities.LocalWeatherManager;
import com.milaria.weather.entities.WeatherCurrentCondition;
import com.milaria.weather.entities.WeatherInfo;
import com.milaria.weather.entities.WeatherSet;
import com.milaria.weather.view.WeatherViewPager;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指南针
 */
public class CompassFragment extends Fragment implements SensorEventListener {

    /**
     * Magnetic-field sensor; when it is null a one-time toast is shown, and onResume still passes
     * it to registerListener.
     */
    public Sensor mMag;
    /**
     * Default TYPE_ORIENTATION sensor; when it is null and an accelerometer exists, the heading is
     * computed from accelerometer and magnetic readings instead.
     */
    public Sensor mSdg;
    /**
     * Only one of zhizhengzhaun, panzhaun and compassPointView is visible at a time, chosen from
     * pref in initView and again in MyReceiver.
     */
    public RelativeLayout zhizhengzhaun;
    public RelativeLayout panzhaun;
    public CompassView mPointer;
    public CompassView mPointer2;
    public RelativeLayout compassPointView;
    public CompassView compassView;
    public CompassView pointView;
    public RelativeLayout relativeLayout_rectify;
    public ImageView imageView_rectify;
    public Button btn_know;
    public RelativeLayout lightBt;
    public RelativeLayout lockingBt;

    public LocationManager mLocationManager;
    public SensorManager mSensorManager;
    public Sensor accelerometerSensor;
    /**
     * While true, mCompassViewUpdater stops reposting itself; it is false only between onResume
     * and onPause.
     */
    public boolean mStopDrawing;
    public String mLocationProvider;
    /**
     * Angle currently drawn on the dial, kept in 0..360 by normalizeDegree and stepped toward
     * mTargetDirection on each updater pass.
     */
    public float mDirection;
    /**
     * Heading the dial eases toward; only setCompassStat writes it, from the normalized value of
     * direction.
     */
    public float mTargetDirection;
    public AccelerateInterpolator mInterpolator;

    public DecimalFormat dFormat = new DecimalFormat("#.00");
    public TextView text_compass, latitude_text, longitude_text, magneticText;

    /**
     * Static so that the static getLocationString can read the lat/lon display setting; every
     * instance shares it and overwrites it in onActivityCreated.
     */
    public static Preferences pref;//设置文件
    public static int altitude_m;
    public static final int CAMERA = 123;

    public TextView language; //语言

    public TextView lightText; //左上角常亮文字提示
    public TextView lockingText; //左上角锁住文字提示

    public TextView calibrationHitText; //右上角文字提示
    public ImageView problemSymbolIcon; //右上角文字提示定位符号
    public RelativeLayout calibrationLayout; //右上角校准布局
    public ImageView calibrationIcon;//右上角校准图标

    public TextView latitudeOri; //纬度
    public TextView longitudeOri; //经度
    public LocationClient mLocationClient = null;
    public BDLocationListener mBDLocationListener;
    //经度和纬度
    public double latitude;
    public double longitude;
    public String address; //定位详细信息
    public int satelliteNumber;


    public View view = null;
    /**
     * Set to false at the end of onActivityCreated and not read anywhere else in this class.
     */
    public boolean isFirstIn = true;
    public AnimationDrawable drawable;
    /**
     * Keeps the missing-magnetometer toast to one showing per fragment instance.
     */
    public boolean isEnter = false;//标识是否已经提示过没有地磁传感器
    public ImageView gameIcon;
    /**
     * Launch counter persisted under the key "openCount"; it is incremented once per
     * onActivityCreated and again each time btn_know is pressed.
     */
    public int openCount;
    public int i;
    public int j;
    /**
     * True selects the rotation-matrix path in onSensorChanged; every TYPE_ORIENTATION event sets
     * it back to false, so an orientation sensor always wins once it reports.
     */
    public boolean useAccelerometerSensor = false;//是否使用加速器传感器和地磁传感器   false为使用 陀螺仪传感器

    /**
     * After the first accelerometer event this holds the event's own values array rather than a
     * copy.
     */
    public float[] accelerometerValues = new float[3];//加速度传感器(Accelerometer sensor)的值
    public float[] maneticValues = new float[3];//地磁传感器(Magnetic field sensor)的值

    /**
     * Signed heading passed on to the dial: lastDegree unchanged in compass-run mode, negated
     * otherwise, so the dial turns the opposite way in the other modes.
     */
    public float direction;//获取手机与磁场之间角度方向
    /**
     * Last accepted heading in degrees; new readings within MAX_ROATE_DEGREE of it are ignored,
     * which filters jitter.
     */
    public float lastDegree = 0;//上次传感器的角度方向

    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order below matters: zh and pref must be set before initView, because initView calls
        // updateWeather (which reads zh) and reads pref to pick the visible dial layout.
        super.onActivityCreated(savedInstanceState);

        //震动效果
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // The channel string read from app metadata picks the location path: any value other than
        // "googlePlay" starts LocationClient, while "googlePlay" relies on LocationManager fixes
        // and the geocoding request in showLocation.
        channelName = App.getAppMetaData(getActivity(),"BaiduMobAd_CHANNEL");

        String language = this.getResources().getConfiguration().locale.getLanguage();
        //判读系统语言是否为中文
        if (!StringUtil.isNullOrEmpty(language) && language.contains("zh")) {
            zh = true;
        } else {
            zh = false;
        }
        // A fresh Preferences replaces the static one that any earlier instance left behind.
        pref = new Preferences(getContext());

        mSensorManager = ((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE));
        mMag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);//地磁传感器
        mSdg = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);//陀螺仪传感器
        mPressure= mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);//气压计
        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//加速计

        // Needs view, which onCreateView inflated, and the sensor fields set just above.
        initView();
        if (mMag == null && ! isEnter) {
            isEnter = true;
            Toast.makeText(getContext(),getContext().getResources().getString(R.string.toast_text),Toast.LENGTH_LONG).show();
        }

        //如果没有陀螺仪并且有加速器传感器,就切换为使用加速器传感器
        useAccelerometerSensor = false;
        // With no orientation sensor but an accelerometer present, the rotation-matrix path is
        // used; onResume sets this back to false only when mSdg exists.
        if(mSdg ==null && accelerometerSensor != null) useAccelerometerSensor = true;

        // Registered here at game rate; onPause's unregisterListener(this) removes it along with
        // every other sensor, and onResume registers it again.
        if (accelerometerSensor != null) mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
        if (mPressure!= null) mSensorManager.registerListener(this, mPressure, SensorManager.SENSOR_DELAY_NORMAL);


        alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(500);
        disappearAnimation = new AlphaAnimation(1.0f, 0.0f);/**内容消失*/
        disappearAnimation.setDuration(500);
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Same condition as location(): LocationClient is started only for channels other than
        // "googlePlay", including a null or empty channel.
        if (channelName == null || channelName.equals("") || !channelName.equals("googlePlay")) {
            initLocation();
        }
        // initServices must come first, because initGPS dereferences the mLocationManager it
        // assigns.
        initServices();
        initGPS();

        SharedPreferences spf=getActivity().getSharedPreferences("openCount",Context.MODE_PRIVATE);
        openCount =spf.getInt("openCount",0);

        drawable = new AnimationDrawable();

        // Dismissing the calibration overlay bumps the persisted counter by re-reading the stored
        // value, so two increments land in one onActivityCreated run when the button is pressed.
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences spf=getActivity().getSharedPreferences("openCount",Context.MODE_PRIVATE);
                int openCount =spf.getInt("openCount",0);
                SharedPreferences.Editor editor=spf.edit();
                CompassFragment.this.openCount =openCount+1;
                editor.putInt("openCount", CompassFragment.this.openCount);
                editor.apply();

                tryRecycleAnimationDrawable(drawable);
                relativeLayout_rectify.setVisibility(View.GONE);
            }
        });

        SharedPreferences.Editor editor=spf.edit();
        openCount = openCount + 1;
        editor.putInt("openCount", openCount);
        editor.apply();
        isFirstIn = false;

        // One receiver serves both actions: "compass_run" swaps dial layouts and re-registers the
        // orientation sensor, and the weather action re-runs updateWeather.
        IntentFilter compassActionFilter = new IntentFilter();
        compassActionFilter.addAction("compass_run");
        compassActionFilter.addAction("com.milaria.weather.action.weather.update");
        getActivity().registerReceiver(myReceiver,compassActionFilter);

        // The torch callback, available from API 23 only, keeps isFlashLightOn and the icon in
        // step with torch changes made outside this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if(mCameraManager == null){
                mCameraManager = (CameraManager)
                        getContext().getSystemService(android.content.Context.CAMERA_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mCameraManager.registerTorchCallback(torchCallback = new CameraManager.TorchCallback() {
                        @Override
                        public void onTorchModeUnavailable(@NonNull String cameraId) {
                            super.onTorchModeUnavailable(cameraId);
                        }

                        @Override
                        public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
                            super.onTorchModeChanged(cameraId, enabled);

                            isFlashLightOn = enabled;
                            if (isFlashLightOn){
                                flashIcon.setBackgroundResource(R.drawable.flashlight_open_icon);
                            }else {
                                flashIcon.setBackgroundResource(R.drawable.flashlight_close_icon);
                            }
                        }
                    }, null);
                }
            }
        }

        // textAlphaAnimation and textDisappearAnimation start each other from onAnimationEnd, so
        // the permission hint pulses between alpha 0.3 and 1.0 every 500 ms for as long as it
        // stays visible.
        textAlphaAnimation = new AlphaAnimation(0.3f, 1.0f);/**内容出现*/
        textAlphaAnimation.setDuration(500);

        textAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (locationPermissionText.getVisibility() == View.VISIBLE){
                    locationPermissionText.clearAnimation();
                    locationPermissionText.startAnimation(textDisappearAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        textDisappearAnimation = new AlphaAnimation(1.0f, 0.3f);/**内容消失*/
        textDisappearAnimation.setDuration(500);

        textDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (locationPermissionText.getVisibility() == View.VISIBLE){
                    locationPermissionText.clearAnimation();
                    locationPermissionText.startAnimation(textAlphaAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Without fine-location permission the hint starts pulsing; with it, the hint is hidden
        // and any running animation is cleared, which also ends the pulse chain.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationPermissionText.setVisibility(View.VISIBLE);
            locationPermissionText.clearAnimation();
            locationPermissionText.startAnimation(textDisappearAnimation);
        }else {
            locationPermissionText.setVisibility(View.GONE);
            locationPermissionText.clearAnimation();
        }

    }

    public AlphaAnimation textDisappearAnimation;
    public AlphaAnimation textAlphaAnimation;

    public AlphaAnimation alphaAnimation;
    public AlphaAnimation disappearAnimation;/**内容消失*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached in view and reused when the view is recreated, so every
        // widget field keeps pointing at the same views.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_compass, container, false);
        }

        // 缓存的rootView需要判断是否已经被加过parent，需要从parent删除掉
        ViewGroup parent = (ViewGroup) view.getParent();
        // A reused root may still be attached to its previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        if (parent != null) {
            parent.removeView(view);
        }

        // Binds flashIcon and locationPermissionText and wires OnClick for the ids listed there.
        ButterKnife.bind(this,view);

        return view;
    }

    @BindView(R.id.flash_icon) public ImageView flashIcon; //闪光灯
    @BindView(R.id.location_permission_text) public TextView locationPermissionText;//定位权限文本显示

    @OnClick({R.id.flash_icon,R.id.setting_icon,R.id.location_permission_text})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.setting_icon:
                Intent intent = new Intent(getContext(),SettingActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.flash_icon: //点击闪光灯图标

                // Without camera permission, tapping only asks for it; onRequestPermissionsResult
                // then switches the light on.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(),"请检查相机权限是否打开",Toast.LENGTH_LONG).show();
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA);
                }else {
                    // The field is flipped before toggleLight because toggleLight picks the icon
                    // from the field, not from its argument.
                    isFlashLightOn = !isFlashLightOn;
                    toggleLight(isFlashLightOn);
                }
                break;

                case R.id.location_permission_text:

                    // Request code 12 falls to the default branch in onRequestPermissionsResult,
                    // which then re-checks the location permission and starts LocationClient if it
                    // was granted.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(),"请打开定位权限",Toast.LENGTH_LONG).show();
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
                    }
                    break;
        }
    }


    /**
     * Scans camera ids and drives the torch of the first back-facing camera that reports a flash,
     * stopping after that one; cameras with no flash info are skipped. The torch is switched only
     * on API 23 and up, though the icon is updated from API 21.
     */
    public void toggleLight(boolean isFlashLightOn) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try {

                String[] ids = mCameraManager.getCameraIdList();

                for (String id : ids) {
                    CameraCharacteristics cc = mCameraManager.getCameraCharacteristics(id);
                    Boolean available = cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    //判断设备是否有闪光灯
                    if (available == null) {
                        continue;
                    }

                    if (available) {

                        Integer facing = cc.get(CameraCharacteristics.LENS_FACING);
                        if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mCameraManager.setTorchMode(id, isFlashLightOn);
                            }
                            break;
                        }
                    }
                }

                // The icon follows the field even when no suitable camera was found or the API
                // level could not switch the torch.
                if (this.isFlashLightOn){
                    flashIcon.setBackgroundResource(R.drawable.flashlight_open_icon);
                }else {
                    flashIcon.setBackgroundResource(R.drawable.flashlight_close_icon);
                }

            } catch (CameraAccessException e) {
                e.printStackTrace();
                Toast.makeText(getContext(),"检查相机是否被占用",Toast.LENGTH_LONG).show();
            }
        }

    }

    //定位的请求或注销
    public void location() {
        // Each call builds a new LocationClient in initLocation; the field then points only at the
        // newest one, and onDestroy stops that one.
        if (channelName == null || channelName.equals("") || !channelName.equals("googlePlay")) {
            initLocation();
        }
    }

    public LinearLayout lonlatLayout, weatherLayout;
    public TextView tempText,pressureText; //天气文本、压强显示的地方
    public ImageView weatherIcon; //天气图标
    public TextView tv_Altitude; //海拔高度
    public Vibrator vibrator;
    /**
     * Held only in memory, so each new fragment instance starts with the keep-screen-on flag off.
     */
    public boolean isScreenLongLight= false; //屏幕常亮状态
    public WeatherSet weatherSet = null; //天气数据
    public TextView magneticT;
    /**
     * Set in onActivityCreated from the locale's language code; when it is false, updateWeather
     * hides the whole weather block.
     */
    public boolean zh = true;

    private void initView() {

        lonlatLayout = view.findViewById(R.id.lon_lat_layout);
        weatherLayout = (LinearLayout) view.findViewById(R.id.weather_layout); //天气布局
        tempText = (TextView) view.findViewById(R.id.temp); //温度文本显示
        weatherIcon = (ImageView) view.findViewById(R.id.weather_icon); //天气图标
        pressureText = (TextView) view.findViewById(R.id.pressure_text); //气压文本显示

        problemSymbolIcon = (ImageView) view.findViewById(R.id.problem_symbol); //右上角文字提示定位符号
        problemSymbolIcon.setVisibility(View.VISIBLE);

        tv_Altitude = (TextView) view.findViewById(R.id.tv_Altitude);
        // Tapping opens the weather detail screen only when permission is held and cached weather
        // exists; otherwise it asks for permission or does nothing.
        weatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(),"请打开定位权限",Toast.LENGTH_LONG).show();
                    CompassFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
                }else {

                    //进天气数据统计
                    StatService.onEvent(getContext(),"进天气详情","进天气详情");
                    if (weatherSet != null){
                        Intent intent = new Intent(getActivity(), WeatherViewPager.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("weatherSet", weatherSet);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        updateWeather(); //更新天气信息

        lightBt=(RelativeLayout)view.findViewById(R.id.light_bt);
        lockingBt=(RelativeLayout)view.findViewById(R.id.locking_bt);

        lightText = (TextView) view.findViewById(R.id.light_text);
        lockingText = (TextView) view.findViewById(R.id.locking_text);
        text_compass=(TextView) view.findViewById(R.id.text_compass);
        //获取经纬度
        latitude_text = (TextView) view.findViewById(R.id.latitude);
        longitude_text = (TextView) view.findViewById(R.id.longitude);

        pressureLayout = (RelativeLayout) view.findViewById(R.id.pressure_layout);
        magneticLayout = (RelativeLayout) view.findViewById(R.id.magnetic_layout);
        magneticText = (TextView) view.findViewById(R.id.magnetic_text); //磁力计文字显示

        magneticT = (TextView) view.findViewById(R.id.magnetic); //磁场字样

        calibrationLayout = (RelativeLayout) view.findViewById(R.id.calibration_layout);
        calibrationIcon = (ImageView) view.findViewById(R.id.calibration_icon);
        calibrationHitText = (TextView) view.findViewById(R.id.calibration_hit_text);

        //磁场显示
        magneticLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatService.onEvent(getContext(),"点击磁场","点击磁场");
                Intent intent = new Intent(getContext(),CalibrateActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });

        //校准提示
        calibrationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getContext(),"点击校准提示","点击校准提示");
                Intent intent = new Intent(getContext(),CalibrateActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
        });

        latitudeOri = (TextView) view.findViewById(R.id.weidu);
        longitudeOri = (TextView) view.findViewById(R.id.jingdu);
        // Drawing stays stopped until onResume clears the flag and posts the updater.
        mStopDrawing = true;
        mDirection = 0.0f;
        mTargetDirection = 0.0f;
        mInterpolator = new AccelerateInterpolator();
        mStopDrawing = true;
        mPointer = (CompassView) view.findViewById(R.id.compass_pointer);
        mPointer2 = (CompassView) view.findViewById(R.id.compass_pointer2);
        zhizhengzhaun = (RelativeLayout) view.findViewById(R.id.zhizhengzhaun);
        panzhaun = (RelativeLayout) view.findViewById(R.id.panzhaun);
        compassPointView = (RelativeLayout) view.findViewById(R.id.compress_point_view);
        compassView = (CompassView) view.findViewById(R.id.compass_view);
        pointView = (CompassView) view.findViewById(R.id.point_view);
        //判断是否显示指针
        if (pref.isCompassRun()) {
            zhizhengzhaun.setVisibility(View.VISIBLE);
            panzhaun.setVisibility(View.GONE);
            compassPointView.setVisibility(View.GONE);
        } else {
            if (pref.isPointSouth()) {
                zhizhengzhaun.setVisibility(View.GONE);
                panzhaun.setVisibility(View.GONE);
                compassPointView.setVisibility(View.VISIBLE);
            } else {
                panzhaun.setVisibility(View.VISIBLE);
                zhizhengzhaun.setVisibility(View.GONE);
                compassPointView.setVisibility(View.GONE);
            }
        }
        relativeLayout_rectify = (RelativeLayout) view.findViewById(R.id.relativeLayout_rectify);
        imageView_rectify = (ImageView) view.findViewById(R.id.imageView_rectify);
        btn_know = (Button) view.findViewById(R.id.btn_know);
        // Restores the button look from the in-memory flag, which matters when the cached view is
        // rebound.
        if (isScreenLongLight) {
            lightBt.setBackgroundResource(R.drawable.top_bt_selected);
        }else {
            lightBt.setBackgroundResource(R.drawable.top_bt);
        }
        //常亮
        lightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isScreenLongLight = !isScreenLongLight;
                //屏幕常亮的设置
                Window window = getActivity().getWindow();
                // FLAG_KEEP_SCREEN_ON on the activity window holds the screen on only while that
                // window is visible.
                if (isScreenLongLight) {
                    lightBt.setBackgroundResource(R.drawable.top_bt_selected);
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    lightBt.setBackgroundResource(R.drawable.top_bt);
                }
                StatService.onEvent(getContext(),"常亮","常亮");
            }
        });
        //是否锁定
        if (locking) {
            lockingText.setText(getContext().getResources().getString(R.string.un_locking));
            lockingBt.setBackgroundResource(R.drawable.top_bt_selected);
        } else {
            lockingText.setText(getContext().getResources().getString(R.string.locking_text));
            lockingBt.setBackgroundResource(R.drawable.top_bt);
        }
        lockingBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locking = !locking;
                if (locking) {
                    lockingText.setText(getContext().getResources().getString(R.string.un_locking));
                    lockingBt.setBackgroundResource(R.drawable.top_bt_selected);
                } else {
                    lockingText.setText(getContext().getResources().getString(R.string.locking_text));
                    lockingBt.setBackgroundResource(R.drawable.top_bt);
                }
                StatService.onEvent(getContext(),"锁住","锁住");
            }
        });

        //问题符号点击
        problemSymbolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast tells apart "GPS off" from the general location hint; without a
                // LocationManager it falls back to the general hint.
                if (mLocationManager != null) {

                    if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Toast.makeText(getActivity(), R.string.problem_symbol, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.gps, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.problem_symbol, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Sets the first heading text from lastDegree; on a fresh instance that is 0, so the text
        // reads north with "0°".
        setCompassStat(lastDegree);
    }

    /**
     * Fills the weather block from the first cached WeatherSet and, when no altitude is shown yet,
     * derives one from the cached pressure. It returns early for non-Chinese locales, and without
     * location permission it shows only the placeholder text.
     */
    public void updateWeather() {

        //判断系统语言为中文才更新天气数据
        if (!zh){
            if (weatherLayout != null){
                weatherLayout.setVisibility(View.GONE); //隐藏天气布局
            }
            return;
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (weatherIcon != null){
                weatherIcon.setVisibility(View.GONE);
            }
            tempText.setText("  天气预报");
        }else{

            List<WeatherSet> weatherSets = LocalWeatherManager.getAllWeather(getContext()); //所有的天气数据

            if (weatherSets != null && weatherSets.size() > 0){

                weatherSet = weatherSets.get(0);
                if (weatherSet != null) {
                    WeatherCurrentCondition weatherCurrentCondition = weatherSet.getWeatherCurrentCondition();

                    if (weatherLayout != null){
                        weatherLayout.setVisibility(View.VISIBLE); //显示天气布局
                    }

                    if (weatherCurrentCondition != null){

                        if (weatherIcon != null){
                            weatherIcon.setVisibility(View.VISIBLE);
                            // The icon name is parsed as an integer to look up the resource; a
                            // non-numeric name throws NumberFormatException out of this method.
                            weatherIcon.setBackgroundResource(WeatherInfo.getIconId(Integer.parseInt(weatherCurrentCondition.getIconName())));
                        }

                        if (tempText != null){
                            tempText.setText(weatherCurrentCondition.getTemp() + getContext().getResources().getString(R.string.weather_du) + "  " + weatherSet.getCityCn()); //设置天气温度
                        }

                        pressureText.setText(weatherCurrentCondition.getPressure() + "hPa"); //设置气压

                        String altitude = tv_Altitude.getText().toString();
                        // Approximates 9 m of height per hPa below 1013.25 hPa: a pressure of 1000
                        // gives (13.25 × 9) = 119.25, shown as "119.25m". A pressure above 1013.25
                        // gives a negative height, for example 1020 gives -60.75.
                        if (StringUtil.isNullOrEmpty(altitude) || altitude.equals("- -") ){ //海拔为空时取天气气压数据处理
                            double oldSea=1013.25;
                            double newPressure=Float.valueOf(weatherCurrentCondition.getPressure());
                            float al = (float) ((oldSea - newPressure) * 9.00);
                            problemSymbolIcon.setVisibility(View.GONE);
                            tv_Altitude.setText(dFormat.format(al) + "m");
                            App.compassInfo.setAltitude(dFormat.format(al));
                        }
                    }
                }
            }

        }

    }

    /**
     * Set false only by an unreliable-accuracy report; while false, the magnetometer code leaves
     * calibrationHitText's colour alone.
     */
    public boolean accuracyNormal = true;

    /**
     * One degree serves as the jitter threshold in onSensorChanged and as the distance clamp in
     * the updater loop.
     */
    public final float MAX_ROATE_DEGREE = 1.0f;//指南针旋转的度数

    public RelativeLayout magneticLayout;
    public RelativeLayout pressureLayout;

    public CameraManager mCameraManager ;
    public CameraManager.TorchCallback torchCallback;
    public boolean isFlashLightOn = false; //手电筒开关状态

    public float[] gravity = null;
    public float[] geomagnetic = null;
    public float[] r = new float[9];
    public float[] I = new float[9];

    /**
     * Timestamp of the last setCompassStat call, which throttles heading updates to at most one
     * per 100 ms.
     */
    public long lastUpdate;
    public Sensor mPressure;

    public boolean locking = false; //记录磁力计方向的开关
    @Override
    public void onSensorChanged(SensorEvent event) {

        // Accelerometer and magnetic events break out of the switch to the code after it; gravity,
        // orientation and pressure events are handled inside it and return, and every other type
        // is ignored.
        if (event == null || event.sensor == null) {
            return;
        }

        switch (event.sensor.getType() ) {
            case Sensor.TYPE_ACCELEROMETER://加速传感器
            case Sensor.TYPE_MAGNETIC_FIELD://地磁
                break;

            case Sensor.TYPE_GRAVITY:
                gravity = event.values;
                return;

            case Sensor.TYPE_ORIENTATION://方向传感器

                // With the heading locked, orientation events are dropped before any state
                // changes.
                if (locking) return;

                //使用方向传感器时不用加速器和地磁传感器计算方向
                useAccelerometerSensor = false;
                float degree = event.values[0];

                // 范围为0~360, 计算与上次的角度
                if (Math.abs(degree - lastDegree) > MAX_ROATE_DEGREE) {
                    lastDegree = degree;

                    if (pref.isCompassRun()) {
                        direction = lastDegree* 1.0f;
                    } else {
                        direction = lastDegree * -1.0f;
                    }

                    // direction changes on every accepted reading, but mTargetDirection changes
                    // only inside setCompassStat, so within the 100 ms window the dial keeps
                    // easing toward the older target.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastUpdate > 100) {
                        setCompassStat(lastDegree);
                        lastUpdate = currentTime;
                    }
                }
                return;

            case Sensor.TYPE_PRESSURE://压力传感器
                // Barometer value in hPa, shown to one decimal with "0.0": 1008.46 becomes
                // "1008.5hPa".
                float pressure = event.values[0];
                String s = String.valueOf(pressure);
                DecimalFormat df = new DecimalFormat("0.0");//如果想要一位小数，你就写 0.0 ，如果你要两位就写 0.00   以此类推……
                java.math.RoundingMode rm = df.getRoundingMode();

                pressureText.setText(df.format(pressure)+"hPa");

                String altitude = tv_Altitude.getText().toString();
                // Only the first reading fills an empty or "- -" altitude; once the text holds a
                // number, later readings leave it alone, though updateLocation and the
                // LocationClient listener may still overwrite it.
                if (StringUtil.isNullOrEmpty(altitude) || altitude.equals("- -")){ //海拔为空时取天气气压数据处理
                    double oldSea=1013.25;
                    double newPressure=pressure;
                    float al = (float) ((oldSea - newPressure) * 9.00);
                    problemSymbolIcon.setVisibility(View.GONE);
                    tv_Altitude.setText(dFormat.format(al) + "m");
                    App.compassInfo.setAltitude(dFormat.format(al));
                }

                return;

            default:
                return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
        }

        /***************** 磁力场强度传感器 *****************/
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            maneticValues = event.values;
            geomagnetic = maneticValues;

            try {
                double temp = Math.sqrt(maneticValues[0] * maneticValues[0] + maneticValues[1]
                        * maneticValues[1] + maneticValues[2] * maneticValues[2]);

                int cm = (int) Math.rint(temp);

                // Bands: below 10 or above 90 is red, 10–19 or 71–90 is orange, and 20–70 is the
                // normal colour. The calibration hint is recoloured red or orange only while
                // accuracyNormal holds, and it is never reset to another colour here.
                if (cm > 90 || cm < 10){ //红色的范围
                    magneticText.setTextColor(Color.parseColor("#e81919"));
                    if (accuracyNormal){
                        calibrationHitText.setTextColor(Color.parseColor("#e81919"));
                    }
                }

                if (cm > 90|| cm < 10){
                    magneticText.setTextColor(Color.parseColor("#e81919"));
                }else if (cm > 70|| cm < 20){
                    if (accuracyNormal){
                        calibrationHitText.setTextColor(Color.parseColor("#ecb00d")); //橘黄的范围
                    }
                }

                if (cm > 90|| cm < 10){
                    magneticText.setTextColor(Color.parseColor("#e81919"));
                }else if (cm > 70|| cm < 20){
                    magneticText.setTextColor(Color.parseColor("#ecb00d"));
                }else {
                    magneticText.setTextColor(getContext().getResources().getColor(R.color.main_text_color));
                }

                // Math.rint returns a double, so the label reads like "50.0μT".
                magneticText.setText(Math.rint(temp) + "μT");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /***************** 方向传感器 *****************/

        if(!useAccelerometerSensor){
            return;
        }

        //锁住方向的标识 不让方向更新罗盘
        if (locking) return;

        //创建旋转矩阵
        float[] rotate =new float[9];
        float[] values =new float[3];
        // Uses the latest stored accelerometer and magnetic arrays; before both sensors have
        // reported, one of them is still the zero array from its initializer.
        SensorManager.getRotationMatrix(rotate,null,accelerometerValues,
                maneticValues);
        SensorManager.getOrientation(rotate,values);

        // getOrientation's first value is azimuth in radians from -π to π; after converting to
        // degrees, negative values are shifted by 360, so -90 becomes 270.
        float degree = normalizeDegree((float) Math.toDegrees(values[0]));

        if (Math.abs((degree - lastDegree)) > MAX_ROATE_DEGREE){
            lastDegree = degree;
            if (lastDegree < 0){
                lastDegree = lastDegree + 360;
            }


            if (pref.isCompassRun()) {
                direction = lastDegree* 1.0f;
            } else {
                direction = lastDegree * -1.0f;
            }

            long currentTime = System.currentTimeMillis();
            if (currentTime - lastUpdate > 100) {
                setCompassStat(lastDegree);
                lastUpdate = currentTime;
            }
        }

    }


    /**
     * Sets the dial target from direction and labels the heading from degree in eight 45° sectors
     * centred on the compass points. For example, 100.4 rounds to 100 and lies in (67.5, 112.5],
     * so the label is the east string followed by "100°". A degree below 0 or above 360 matches no
     * sector and leaves the text unchanged.
     */
    private void setCompassStat(float degree) {

        mTargetDirection = normalizeDegree(direction);//获取方向

        int dgree = (int) Math.rint(degree);

        if (degree > 22.5f && degree <= 67.5f) {//东北
            try {
                text_compass.setText(getContext().getResources().getString(R.string.Northeast) + dgree + ("°"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (degree > 67.5f && degree <= 112.5f) {//正东
            try {
                text_compass.setText(getContext().getResources().getString(R.string.east) + dgree + ("°"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (degree > 112.5f && degree <= 157.5f) {//东南
            try {
                text_compass.setText(getContext().getResources().getString(R.string.Southeast) + dgree + ("°"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (degree > 157.5f && degree <= 202.5f) {//正南
            try {
                text_compass.setText(getContext().getResources().getString(R.string.south) + dgree + ("°"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (degree > 202.5f && degree <= 247.5f) {//西南
            try {
                text_compass.setText(getContext().getResources().getString(R.string.Southwest) + dgree + ("°"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (degree > 247.5f && degree <= 292.5f) {//正西
            try {
                text_compass.setText(getContext().getResources().getString(R.string.West) + dgree + ("°"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (degree > 292.5f && degree <= 337.5f) {//西北
            try {
                text_compass.setText(getContext().getResources().getString(R.string.Northwest) + dgree + ("°"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((degree > 337.5f && degree <= 360) || (degree >= 0.0f && degree <= 22.5f)) {//正北
            try {
                text_compass.setText(getContext().getResources().getString(R.string.north) + dgree + ("°"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { //传感器的精度发生变化
        // Any registered sensor reports through here, so a later report from a different sensor
        // sets accuracyNormal back to true; only SENSOR_STATUS_UNRELIABLE clears it.
        accuracyNormal = true;
        if (calibrationIcon == null || calibrationHitText == null){
            return;
        }

        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_UNRELIABLE: //0
                accuracyNormal = false;
                calibrationHitText.setTextColor(Color.parseColor("#e81919"));
                break;
        }
    }

    /**
     * 旋转角度指针的执行
     */
    public final Handler mHandler1 = new Handler();

    /**
     * Each pass moves mDirection a fraction of the way along the shorter arc to mTargetDirection,
     * then pushes it to the CompassView of the active layout. The loop keeps reposting itself
     * until drawing stops or the fragment is detached.
     */
    public Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            if (!mStopDrawing && CompassFragment.this.isAdded()) {

                if (mDirection != mTargetDirection) {

                    // calculate the short routine
                    float to = mTargetDirection;
                    // Takes the shorter way round: from 350 to a target of 10, the difference is
                    // -340, so to becomes 370 and the dial turns +20 rather than -340.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }

                    // limit the max speed to MAX_ROTATE_DEGREE
                    float distance = to - mDirection;
                    // After this clamp |distance| is at most 1, so the test below always picks
                    // 0.3; AccelerateInterpolator's default curve t² turns that into 0.09. Each
                    // pass therefore covers 9% of the remaining arc, and 350 toward 370 moves to
                    // 351.8.
                    if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROATE_DEGREE : (-1.0f * MAX_ROATE_DEGREE);
                    }

                    // need to slow down if the distance is short
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator.getInterpolation(Math
                            .abs(distance) > MAX_ROATE_DEGREE ? 0.4f : 0.3f)));

                    // Recreated from the activity when pref is null, so the mode checks below do
                    // not dereference null.
                    if (pref == null) {
                        pref = new Preferences(getActivity());
                    }
                    if (pref.isCompassRun()) {
                        if (mPointer2 != null) {
                            mPointer2.updateDirection(mDirection);
                        }
                    } else {
                        if (pref.isPointSouth()) {
                            if (compassView != null) {
                                compassView.updateDirection(mDirection);
                            }
                            if (pointView != null) {
                                pointView.updateDirection(mDirection);
                            }

                        } else {
                            if (mPointer != null) {
                                mPointer.updateDirection(mDirection);
                            }

                        }
                    }
                }
                // Reposts every 20 ms while drawing is enabled; onResume restarts it and onDestroy
                // removes pending posts.
                mHandler1.postDelayed(mCompassViewUpdater, 20);
            }
        }
    };

    /**
     * 指南针运行广播
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // intent.getAction() is dereferenced directly, so an intent with no action would throw
            // here.
            if (action.equals("compass_run")) {

                if (pref == null) {
                    pref = new Preferences(getContext());
                }

                // Every branch unregisters and then re-registers the orientation sensor, so it
                // ends up with exactly one registration, and then shows the layout for the current
                // mode.
                if (pref.isCompassRun()) {
                    mSensorManager.unregisterListener(CompassFragment.this,
                            mSdg);
                    //判断陀螺仪传感器可否使用
                    if(mSdg!=null)
                        mSensorManager.registerListener(CompassFragment.this,
                                mSdg,
                                SensorManager.SENSOR_DELAY_NORMAL);

                    zhizhengzhaun.setVisibility(View.VISIBLE);
                    panzhaun.setVisibility(View.GONE);
                    compassPointView.setVisibility(View.GONE);
                } else {
                    if (pref.isPointSouth()) {
                        mSensorManager.unregisterListener(CompassFragment.this,
                                mSdg);
                        //判断陀螺仪传感器可否使用
                        if(mSdg!=null)
                            mSensorManager.registerListener(CompassFragment.this,
                                    mSdg,
                                    SensorManager.SENSOR_DELAY_NORMAL);

                        zhizhengzhaun.setVisibility(View.GONE);
                        panzhaun.setVisibility(View.GONE);
                        compassPointView.setVisibility(View.VISIBLE);
                    } else {
                        mSensorManager.unregisterListener(CompassFragment.this,
                                mSdg);
                        //判断陀螺仪传感器可否使用
                        if(mSdg!=null)
                            mSensorManager.registerListener(CompassFragment.this,
                                    mSdg,
                                    SensorManager.SENSOR_DELAY_NORMAL);

                        zhizhengzhaun.setVisibility(View.GONE);
                        panzhaun.setVisibility(View.VISIBLE);
                        compassPointView.setVisibility(View.GONE);
                    }
                }
            }else if (action.equals("com.milaria.weather.action.weather.update")){ //更新天气数据
                updateWeather();
            }
        }
    }

    public MyReceiver myReceiver = new MyReceiver();

    /**
     * 初始化定位,定位集合
     */
    private void initLocation() {
        // 初始化定位集合
        mLocationClient = new LocationClient(getContext());
        mBDLocationListener = new MyBDLocationListener();
        mLocationClient.registerLocationListener(mBDLocationListener);

        LocationClientOption locationClientOption = new LocationClientOption();

        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setCoorType("bd09mc");
        locationClientOption.setScanSpan(1000 * 60);
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setNeedDeviceDirect(true);
        locationClientOption.setOpenGps(true);
        locationClientOption.setLocationNotify(true);
        mLocationClient.setLocOption(locationClientOption);
        mLocationClient.start();
    }

    /**
     * BDLocationListener集合监听器
     */
    public class MyBDLocationListener implements BDLocationListener {

        private MyBDLocationListener() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {

                latitude = location.getLatitude();
                longitude = location.getLongitude();

                String latitudeValue = String.valueOf(latitude);
                // Double.toString switches to scientific notation below 1e-3 or from 1e7 upward,
                // for example "1.0E-4", so such latitudes are dropped before anything else is
                // updated.
                if (!StringUtil.isNullOrEmpty(latitudeValue) && latitudeValue.contains("E")){
                    return;
                }

                satelliteNumber = location.getSatelliteNumber();

                province = location.getProvince(); //省
                city = location.getCity(); //市
                if (!StringUtil.isNullOrEmpty(province) && !StringUtil.isNullOrEmpty(city)){
                    String altitude = AltitudeJson.getAltitude(province,city);
                    // A GPS altitude from updateLocation takes precedence, because hasGPSAltitude
                    // is true only after a non-zero altitude arrived.
                    if (!StringUtil.isNullOrEmpty(altitude) && !hasGPSAltitude){
                        problemSymbolIcon.setVisibility(View.GONE);
                        tv_Altitude.setText(altitude + "m");
                        App.compassInfo.setAltitude(altitude);
                    }
                }

                try {
                    address = location.getAddrStr();

                    // Posting through a view runs the UI writes on the main thread; latitude and
                    // longitude are read from the fields when the runnable runs, not when the fix
                    // arrived.
                    longitude_text.post(new Runnable() {
                        @Override
                        public void run() {

                            if (address != null && !address.equals("")){
                                App.compassInfo.setAddress(address);
                            }

                            // Clears the request-permission tap handler that a failed fix may have
                            // installed earlier.
                            lonlatLayout.setOnClickListener(null);

                            //判断经纬的正负值
                            if (latitude < 0.0) {
                                //南
                                latitudeOri.setText(getContext().getResources().getString(R.string.s_latitude));
                                latitude_text.setText(getLocationString(getContext(),-latitude));
                                newLatitude = -latitude;
                            } else {
                                //北
                                latitudeOri.setText(getContext().getResources().getString(R.string.n_latitude));
                                latitude_text.setText(getLocationString(getContext(),latitude));
                                newLatitude = latitude;
                            }
                            if (longitude < 0.0) {
                                //西
                                longitudeOri.setText(getContext().getResources().getString(R.string.w_longitude));
                                longitude_text.setText(getLocationString(getContext(),-longitude));
                                newLongitude = -longitude;
                            } else {
                                //东
                                longitudeOri.setText(getContext().getResources().getString(R.string.e_longitude));
                                longitude_text.setText(getLocationString(getContext(),longitude));
                                newLongitude = longitude;
                            }

                            App.compassInfo.setLatitude(getLocationString(getContext(),newLatitude));
                            App.compassInfo.setLongitude(getLocationString(getContext(),newLongitude));

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Stopping here makes LocationClient a one-shot source despite its 60-second scan
                // span.
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
            } else {

                // Placeholders replace the coordinates only when permission is missing; a null fix
                // with permission granted leaves the previous values.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    longitude_text.post(new Runnable() {
                        @Override
                        public void run() {

                            lonlatLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(getContext(),"请打开定位权限",Toast.LENGTH_LONG).show();
                                    CompassFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
                                }
                            });

                            // Zero marks "no coordinates", which makes updateLatLonState skip its
                            // refresh.
                            newLatitude = 0.0;
                            newLongitude = 0.0;
                            latitudeOri.setText(getContext().getResources().getString(R.string.n_latitude));
                            latitude_text.setText("- -");
                            longitudeOri.setText(getContext().getResources().getString(R.string.e_longitude));
                            longitude_text.setText("- -");
                            App.compassInfo.setAddress("- -");
                            App.compassInfo.setLatitude("- -");
                            App.compassInfo.setLongitude("- -");
                        }
                    });
                }

                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
            }
        }
    }

    /**
     * Last coordinates shown, reused by updateLatLonState when the display format changes; a
     * latitude of exactly 0 counts as absent.
     */
    public double newLatitude=0, newLongitude=0;
    /**
     * Reset to false at the start of each updateLocation and set true only after a non-zero GPS
     * altitude, which then stops the table altitude from overwriting it.
     */
    public boolean hasGPSAltitude = false; //是否有手机海拔
    public static DecimalFormat decimalFormat = new DecimalFormat("#.000000");
    /**
     * 判断是度分秒还是经纬度数字
     */
    public static String getLocationString(Context context, double number) {

        if (pref == null) {
            pref = new Preferences(context);
        }
        if (pref.getLatlon()) {
            return decimalFormat.format(number) + "";
        } else {
            int du = (int) number;
            int fen = (int) ((number - du) * 3600.0) / 60;
            int miao = (int) ((number - du) * 3600.0) % 60;
            return du + "°" + fen + "'" + miao + "\"";
        }
    }

    //判断是度分 秒还是经纬度数字
    public void updateLatLonState(Context context) {
        if (latitude_text == null || longitude_text == null || newLatitude == 0) {
            return;
        }

        latitude_text.setText(getLocationString(context, newLatitude));
        longitude_text.setText(getLocationString(context, newLongitude));
        //悬浮窗更新经纬度
        App.compassInfo.setLongitude(getLocationString(context, newLongitude));
        App.compassInfo.setLatitude(getLocationString(context, newLatitude));
    }



    /**
     * 初始化定位,用于定位位置数据
     */
    private void initServices() {
        // getBestProvider with enabledOnly true returns only a provider that is currently enabled
        // and may return null; onResume and onPause check that before using it.
        mLocationManager = (LocationManager) getActivity().getSystemService(android.content.Context.LOCATION_SERVICE);
        // 设置卫星提供器
        Criteria criteria = new Criteria();
        // 精确度要求
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 要求速度和海拔
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(false);
        // 不允许有花费
        criteria.setCostAllowed(false);
        // 消耗能源不多
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 设置目标
        mLocationProvider = mLocationManager.getBestProvider(criteria, true);
    }

    public Location currentLocation;
    public double altitude;
    /**
     * 更新location对象
     *
     * @param location
     */
    private void updateLocation(Location location) {

        currentLocation = location;
        hasGPSAltitude = false;
        if (currentLocation != null) {

                    // 纬度
                    double ilatitude = currentLocation.getLatitude();
                    // 经度
                    double ilongitude = currentLocation.getLongitude();
                    //海拔高度
                    altitude = currentLocation.getAltitude();

                    if (altitude != 0.0){
                        App.compassInfo.setAltitude(String.valueOf(dFormat.format(altitude)));
                        hasGPSAltitude = true;
                    }else {
                        return;
                    }

            try {
                problemSymbolIcon.setVisibility(View.GONE);
                tv_Altitude.setText(dFormat.format(altitude) + "m");
                // As on the LocationClient path, the hemisphere labels take the signs and the
                // coordinates are shown without them.
                newLatitude = Math.abs(ilatitude);
                newLongitude = Math.abs(ilongitude);
                latitudeOri.setText(getContext().getResources().getString(ilatitude < 0 ? R.string.s_latitude : R.string.n_latitude));
                longitudeOri.setText(getContext().getResources().getString(ilongitude < 0 ? R.string.w_longitude : R.string.e_longitude));
                App.compassInfo.setLongitude(getLocationString(getContext(), newLongitude));
                App.compassInfo.setLatitude(getLocationString(getContext(), newLatitude));
                //判断是度分秒还是数字
                latitude_text.setText(getLocationString(getContext(), newLatitude));
                longitude_text.setText(getLocationString(getContext(), newLongitude));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //检测GPS是否打开
    private void initGPS() {
        // Shows the hint icon when GPS is off; other code paths hide it once an altitude is filled
        // in.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            problemSymbolIcon.setVisibility(View.VISIBLE);
        }
    }

    public LocationListener mLocationListener = new LocationListener() {
        @Override
        @SuppressLint("MissingPermission")
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // LocationProvider status 0 is OUT_OF_SERVICE, so any other status re-reads the last
            // known fix from the chosen provider.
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

        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);

            // Only for the "googlePlay" channel, each fix is also reverse-geocoded over HTTP to
            // fill the address.
            if (channelName != null && !channelName.equals("") && channelName.equals("googlePlay")) {
                showLocation(location);
            }
        }
    };

    public String city = "", province = "";
    public String channelName = "";
    /**
     * Runs the reverse-geocoding request on a new thread for every fix and hands the first
     * result's formatted_address to handler, which stores it on the main thread. Non-200 replies
     * and empty result lists are dropped, and any exception is printed and ignored.
     */
    private void showLocation(Location location) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    StringBuilder url = new StringBuilder();
                    url.append("http://maps.googleapis.com/maps/api/geocode/json?");
                    url.append("latlng=" + location.getLatitude() + ",");
                    url.append(location.getLongitude());
                    url.append("&sensor=false");
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(url.toString());
                    Log.e("TAG", "run: " + url);
                    // The Accept-Language header is chosen by comparing the language label's text
                    // with three literal strings; when none matches, no header is sent.
                    if (language.getText().equals("语言")) {
                        get.addHeader("Accept-Language", "zh-CN");
                    }
                    if (language.getText().equals("語言")) {
                        get.addHeader("Accept-Language", "zh-HK");
                    }
                    if (language.getText().equals("language")) {
                        get.addHeader("Accept-Language", "en-US");
                    }

                    HttpResponse response = client.execute(get);
                    if (response.getStatusLine().getStatusCode() == 200){
                        HttpEntity entity = response.getEntity();
                        String result = null;
                        result = EntityUtils.toString(entity, "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        if (jsonArray.length() > 0){
                            JSONObject subObject = jsonArray.getJSONObject(0);
                            String address = subObject.getString("formatted_address");
                            Message msg = new Message();
                            msg.what = SHOW_LOCATION;
                            msg.obj = address;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static final int SHOW_LOCATION = 0;

    /**
     * Created on the main thread with the fragment, so handleMessage runs there.
     */
    public MyHandler handler = new MyHandler(this);

    public class MyHandler extends Handler {

        public WeakReference<CompassFragment> mFragmentReference;

        public MyHandler(CompassFragment fragment) {
            mFragmentReference = new WeakReference<CompassFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The address is stored only while the referenced fragment is still reachable.
            final CompassFragment fragment = mFragmentReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case SHOW_LOCATION:
                        String currentPosition = (String) msg.obj;
                        App.compassInfo.setAddress(currentPosition);
                        break;
                }
            }
        }
    }


    @Override
    @SuppressLint("MissingPermission")
    public void onResume() {
        super.onResume();

        // Sensor registration runs off the main thread; mMag, mSdg and the linear-acceleration and
        // gravity sensors are passed without null checks, while the barometer is checked first.
        new Thread (){
            @Override
            public void run() {
                super.run();

                if(mSdg != null){
                    useAccelerometerSensor = false;
                }

                //地磁传感器
                mSensorManager.registerListener(CompassFragment.this, mMag,
                        SensorManager.SENSOR_DELAY_NORMAL);
                //陀螺仪传感器
                mSensorManager.registerListener(CompassFragment.this, mSdg,
                        SensorManager.SENSOR_DELAY_NORMAL);

                //气压计
                if(mPressure!=null)
                    mSensorManager.registerListener(CompassFragment.this, mPressure,
                            SensorManager.SENSOR_DELAY_NORMAL);

                //添加线性加速度传感器
                Sensor sensor = null;
                sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                // Linear-acceleration events reach the default branch of onSensorChanged and are
                // ignored, and gravity events only set the gravity field.
                mSensorManager.registerListener(CompassFragment.this,sensor,mSensorManager.SENSOR_DELAY_NORMAL);
                //添加重力传感器
                Sensor gravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                mSensorManager.registerListener(CompassFragment.this,gravitySensor,mSensorManager.SENSOR_DELAY_NORMAL);
                //加速计, onPause注销后重新注册
                if (accelerometerSensor != null) mSensorManager.registerListener(CompassFragment.this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
                // Paused while this ran: onPause has already unregistered, so undo what came after.
                if (!isResumed()) mSensorManager.unregisterListener(CompassFragment.this);

            }
        }.start();



        // Drawing restarts here, so the dial eases from where mDirection stopped at the last
        // pause.
        mStopDrawing = false;
        mHandler1.postDelayed(mCompassViewUpdater, 0);

        try {
            if (mLocationProvider != null) {
                // Seeds the display from the last known fix, then asks for updates every 1000 ms
                // with no minimum distance; exceptions, such as a missing permission, are printed
                // and swallowed.
                updateLocation(mLocationManager.getLastKnownLocation(mLocationProvider));
                mLocationManager.requestLocationUpdates(mLocationProvider, 1000, 0, mLocationListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every sensor this fragment registered, including the accelerometer registered
        // in onActivityCreated and again in onResume.
        mSensorManager.unregisterListener(this);
        if (mLocationProvider != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }

        // The updater sees this flag on its next pass and stops reposting.
        mStopDrawing = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the client currently held in mLocationClient is stopped and unhooked here.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        }

        // Clears pending address messages and any queued updater posts, so neither runs after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mHandler1 != null) {
            mHandler1.removeCallbacksAndMessages(null);
        }

        if (drawable != null) {
            tryRecycleAnimationDrawable(drawable);
        }
        if (torchCallback != null) {
            mCameraManager.unregisterTorchCallback(torchCallback);
        }
        if (myReceiver != null) {
            // Pairs with registerReceiver in onActivityCreated; myReceiver is never null, so this
            // always unregisters.
            getActivity().unregisterReceiver(myReceiver);
        }
    }

    /**
     * Stops the animation and detaches the callbacks of the drawable and each of its frames, so
     * none of them keeps a reference back to a view.
     */
    private void tryRecycleAnimationDrawable(AnimationDrawable animation) {
        if (animation == null) {
            return;
        }
        animation.stop();
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            Drawable frame = animation.getFrame(i);
            if (frame instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) frame).getBitmap();
                if (bitmap != null) {
                    bitmap.isRecycled();
                }
            }
            frame.setCallback(null);
        }
        animation.setCallback(null);
    }

    /**
     * 将目标角度限为0°至360°
     */
    private float normalizeDegree(float degree) {
        // Adding 720 keeps the dividend non-negative for inputs down to -720: -30 gives 690 % 360
        // = 330, and 400 gives 1120 % 360 = 40.
        return (degree + 720) % 360;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA:
                // The light is switched on unless the first result is an explicit denial, so an
                // empty result array also turns it on.
                if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_DENIED) {
                    isFlashLightOn = true;
                    toggleLight(isFlashLightOn);
                }
                break;
                default:
                    break;
        }

        // Runs after every permission result, whatever the request code: a missing location
        // permission restarts the pulsing hint, and a granted one hides it and starts a new
        // LocationClient.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (locationPermissionText != null){
                locationPermissionText.setVisibility(View.VISIBLE);
                locationPermissionText.clearAnimation();
                locationPermissionText.startAnimation(textDisappearAnimation);
            }
        }else {
            if (locationPermissionText != null){
                locationPermissionText.setVisibility(View.GONE);
                locationPermissionText.clearAnimation();
            }

            initLocation();
        }

    }
}
