/*
 * Shows one city's weather as a scrolling card list over a background picked from the current
 * weather icon code and whether it is day or night, and plays a matching rain, snow or sun
 * animation on top. Data enters through the constructor, updateWeather(WeatherSet), updateUI, or a
 * pull-to-refresh that runs GetWeatherTask; every redraw is posted to the main-thread handler as
 * GET_WEATHER_SUCCESS, which refreshes the adapter, calls updateBg and then restarts the
 * animation. Scrolling drives shared state (mScrollerY, mAlpha) that fades the snow layer and is
 * reported to the host through WeatherFragmentListener, which also receives refreshed data.
 * initView must run before any message is handled, because updateBg writes to views that initView
 * looks up.
 */
package com.milaria.weather.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.milaria.App;
import com.milaria.R;
import com.milaria.weather.utils.StringUtil;
import com.milaria.weather.adapter.RecyclerViewAdapter;
import com.milaria.weather.entities.BitmapCache;
import com.ixrefen.weather.entities.GetWeatherTask;
import com.milaria.weather.entities.LocalWeatherManager;
import com.milaria.weather.entities.SimpleRecycleViewItemClickListener;
import com.milaria.weather.entities.WeatherCurrentCondition;
import com.milaria.weather.entities.WeatherForecastCondition;
import com.milaria.weather.entities.WeatherRefreshHeader;
import com.milaria.weather.entities.WeatherSet;
import com.milaria.weather.preferences.WeatherLocationPreferences;
import com.milaria.weather.star.StarSkyAnimation;
import com.milaria.weather.utils.CalendarUtils;
import com.milaria.utils.MyUtils;
import com.milaria.weather.utils.SunriseAndSunsetUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.Calendar;
import java.util.List;

/**
 * 天气Fragment
 */

public class WeatherFragment extends ViewPagerFragment implements RecyclerViewAdapter
        .OnRecyclerViewListener{
    /**
     * Each category is a list of icon codes wrapped in commas, and a current icon is wrapped the
     * same way before String.contains, so only whole codes match: ",3," is found in showers
     * (",3,33,") but not in fine (",0,30,").
     */
    public static String cloudy = ",1,31,";// 多云
    public static String fog = ",18,32,";// 雾
    public static String hzae = ",45,46,";// 霾
    public static String sandStorm = ",20,36,";// 沙尘暴
    /**
     * Code 18 also appears in fog, which both if-chains test earlier, so a current icon of 18
     * takes the fog branch.
     */
    public static String freezingRain = ",18,";// 冻雨
    public static String fine = ",0,30,";// 晴
    public static String overcast = ",2,";// 阴
    public static String lightRain = ",7,";// 小雨
    public static String rain = ",8,";// 雨
    public static String heavyRain = ",9,";// 大雨
    public static String rainstorm = ",10,";// 暴雨
    public static String dust = ",29,";// 浮尘
    public static String lightSnow = ",14,";// 小雪
    public static String sleet = ",6,";// 雨夹雪
    public static String snow = ",15,";// 雪
    public static String heavySnow = ",16,";// 大雪
    public static String blizzard = ",17,";// 暴雪
    public static String thundershower = ",4,";// 雷阵雨
    public static String showers = ",3,33,";// 阵雨
    public static String snowShowers = ",13,34,";// 阵雪
    public static String hail = ",5,";// 冰雹
    public static String wind = ",35,";// 风
    /**
     * Values of Message.what understood by handler; VOICE_STATE is sent when the list settles at
     * its top.
     */
    public static int GET_WEATHER_SUCCESS = 1;
    public static int VOICE_STATE = 2;
    public static int UPDATE_LOCATION_WEATHER = 3;
    /**
     * Background bitmap owned by this fragment; it is recycled and nulled in onPause and before
     * each new load in updateBg.
     */
    public Bitmap bitmapBg;
    public RecyclerViewAdapter adapter;
    public FrameLayout flLayout;
    public FrameLayout backgroundLayout;// 背景
    public ImageView weatherBg;
    public TextView updateTime;
    public WeatherRefreshHeader mRefreshHeader;
    public TwinklingRefreshLayout mRefreshLayout;
    public RelativeLayout meteorLayout;
    public MeteorView meteorView;
    public MeteorView meteorView1;
    public MeteorView meteorView2;
    public MeteorView meteorView3;
    public Context mContext;
    public WeatherSet weatherSet;
    public SunView sunView;
    public SnowView snowView;
    public CloudyView cloudyView;
    public RainView rainView;
    public AnimationDrawable animaition;
    public StarSkyAnimation starSky;
    /**
     * Drawable chosen by updateBg from the icon and isDayTime; it starts as the clear-night
     * picture.
     */
    public int imgId = R.drawable.bg_fine_night;  //当前的背景
    /**
     * Recomputed by updateBg from the day's sunrise and sunset; setWeatherBgAnimation reads it to
     * show the sun only by day.
     */
    public Boolean isDayTime = true;
    public WeatherFragmentListener weatherFragmentListener;
    public OutRecyclerView mRecyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Header alpha on a 0 to 130 scale derived from mScrollerY; multiplied by 2.55 when passed to
     * onWeatherBgAlpha.
     */
    public int mAlpha;
    /**
     * Vertical scroll offset summed from onScrolled deltas, reset to 0 whenever the list cannot
     * scroll further up and never negative.
     */
    public int mScrollerY;
    public boolean isVisible = false;
    public boolean firstVisible = false;
    /**
     * True from the start of a pull-to-refresh until the refresh layout reports it finished; lets
     * onFragmentVisibleChange end a refresh left running when the page is hidden.
     */
    public boolean isRefreshing = false;
    public boolean hasShowNews = false;
    public boolean isGoToWeather = false;
    /**
     * Comma-wrapped icon code of the current condition, matched against the category strings;
     * RainView reads it to pick rain intensity.
     */
    public String wccWeatherIcon;
    /**
     * Runs every redraw on the main thread, so network callbacks and updateUI can post results
     * without touching views directly; messages are dropped in onDestroy.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Redraw only when initView has built the adapter; that also guarantees
            // backgroundLayout and weatherBg exist for updateBg.
            if (msg.what == GET_WEATHER_SUCCESS) {
                Bundle bundle = msg.getData();
                String cityId = bundle.getString("cityid");
                if (adapter != null) {
                    adapter.updateRecycler(weatherSet);

                    // Fallback times used when no forecast entry is dated today; with them,
                    // isDayTime is decided against 06:00 and 18:00.
                    String sunrise = "06:00";
                    String sunset = "18:00";


                    WeatherCurrentCondition wcc = weatherSet != null ? weatherSet.getWeatherCurrentCondition() : null;

                    if (wcc != null) {

                        // A null icon name gives ",null,", which matches no category, so updateBg
                        // falls to its default clear-sky branch.
                        String weatherIcon = "," + wcc.getIconName() + ",";

                        if (weatherSet != null && weatherSet
                                .getWeatherForecastConditions() != null) {
                            List<WeatherForecastCondition> forecastConditions = weatherSet
                                    .getWeatherForecastConditions();
                            for (int i = 0; i < forecastConditions.size(); i++) {
                                WeatherForecastCondition condition = forecastConditions.get(i);
                                String date = condition.getDate();
                                // Forecast dates are expected as year-month-day separated by "-";
                                // entries with fewer than three parts are skipped, while a
                                // non-numeric part makes Integer.parseInt throw.
                                if (!StringUtil.isNullOrEmpty(date) && date.contains("-")) {
                                    String[] dateArry = date.split("-");
                                    if (dateArry.length > 2) {
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.set(Calendar.YEAR, Integer.parseInt(dateArry[0]));
                                        // Calendar months are zero-based, so "2" in the date
                                        // becomes index 1.
                                        calendar.set(Calendar.MONTH, Integer.parseInt
                                                (dateArry[1]) - 1);
                                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt
                                                (dateArry[2]));
                                        // The first entry whose day offset from now is 0 supplies
                                        // today's sunrise and sunset, and the loop stops there.
                                        int offset = CalendarUtils.getDayOffset(Calendar
                                                .getInstance(), calendar);
                                        if (offset == 0) {
                                            sunrise = condition.getSunrise();
                                            sunset = condition.getSunset();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // updateBg must come before the animation call because it sets isDayTime
                        // and wccWeatherIcon, which setWeatherBgAnimation and the animation views
                        // read.
                        updateBg(weatherIcon, sunrise, sunset);

                        // Running animations are stopped first, since setWeatherBgAnimation only
                        // removes their views from flLayout and starts the new one.
                        stopAllAnimator();
                        setWeatherBgAnimation();
                    }
                }
            } else if (msg.what == VOICE_STATE) {

            } else if (msg.what == UPDATE_LOCATION_WEATHER) {
                // Reloads the stored weather for the given city code after the device location
                // changed.
                Bundle bundle = msg.getData();
                String cityCode = bundle.getString("cityid");
                WeatherLocationPreferences weatherLocationPreferences = new
                        WeatherLocationPreferences(App.getContext());
                weatherSet = LocalWeatherManager.getWeatherByCityCode(App.getContext(), cityCode);
                // Without stored data a bare set is built from the saved location city id and
                // flagged as a location city, so the refresh below has an id to request.
                if (weatherSet == null) {
                    weatherSet = new WeatherSet();
                    weatherSet.setCityId(weatherLocationPreferences.getCityId());
                    weatherSet.setLocation(true);
                }
                // The display name always comes from the saved location preferences, overriding
                // any stored value.
                weatherSet.setCityCn(weatherLocationPreferences.getCityCN());
                // Starting a refresh calls onRefresh, which fetches fresh data for weatherSet via
                // updateWeather.
                if (adapter != null && adapter.getItemCount() > 0 && mRefreshLayout != null) {
                    mRefreshLayout.startRefresh();
                }
            }
        }
    };

    /**
     * Used when the system recreates the fragment; then weatherSet and the listener stay null and
     * mContext is filled in onCreateView.
     */
    public WeatherFragment() {

    }

    /**
     * Lint's fragment-constructor warning is suppressed here because values passed this way are
     * lost if the system rebuilds the fragment with the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public WeatherFragment(Context mContext, WeatherSet weatherSet,
                           WeatherFragmentListener weatherFragmentListener) {
        this.mContext = mContext;
        this.weatherSet = weatherSet;
        this.weatherFragmentListener = weatherFragmentListener;
    }

    /**
     * Pending-scroll state for smoothMoveToPosition: when a target lies below the visible range,
     * mShouldScroll and mToPosition make the next onScrolled call align it to the top; scrollType
     * 0 animates in-view moves and any other value jumps.
     */
    public boolean mShouldScroll = false;
    public int mToPosition;
    public int scrollType = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // The inflated layout is kept in rootView and reused, while initView still runs on every
        // call and rebuilds listeners and the adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blurred_weather_activity, container, false);
        }
        ButterKnife.bind(this, rootView);
        if (mContext == null) mContext = getActivity();// 系统以无参构造重建时没有 mContext
        // The activity is passed as context, so views and the adapter are built even when the
        // constructor's context was never set.
        initView(rootView, getActivity());
        return rootView;
    }

    /**
     * On becoming visible, restarts the background animation, reports the header alpha to the host
     * and triggers a refresh if isRefresh says the data is stale or incomplete; on hiding, stops
     * animations and ends any running refresh.
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        this.isVisible = isVisible;
        if (isVisible) {
            firstVisible = true;
            setWeatherBgAnimation();
            if (isVisible) {
                if (weatherFragmentListener != null) {
                    // Near the top (under 30 pixels scrolled) the host is told to draw opaque at
                    // 255; further down it gets the scaled mAlpha, e.g. mAlpha 50 gives 127.
                    if (mScrollerY < 30) {
                        weatherFragmentListener.onWeatherBgAlpha(false, 255);
                    } else {
                        weatherFragmentListener.onWeatherBgAlpha(true, (int) (mAlpha * 2.55));
                    }
                }
            }
        } else {
            stopAllAnimator();
        }
        if (isVisible) {
            // A refresh is only started once the adapter has items, so an empty page does not spin
            // the refresh header.
            if (adapter != null && adapter.getItemCount() > 0 && isRefresh() && mRefreshLayout != null) {
                mRefreshLayout.startRefresh();
            }
        } else if (mRefreshLayout != null && isRefreshing) {
            // A refresh still running when the page leaves view is ended here so its header does
            // not stay open.
            mRefreshLayout.finishRefreshing();
        }
    }

    /**
     * Frees the background bitmap's pixel memory when the page pauses; updateBg loads it again on
     * the next redraw.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bitmapBg != null && !bitmapBg.isRecycled()) {
            bitmapBg.recycle();
            bitmapBg = null;
        }
    }

    /**
     * Drops queued redraw messages so none reach views after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 判断是否向api请求:数据不完整或距离上次请求超过刷新间隔
     */
    private boolean isRefresh() {
        if (weatherSet == null) {
            return false;
        }
        // 距离上次请求的时间
        long lastTime = 0l;
        // The age is measured only when a current condition exists; otherwise lastTime stays 0 and
        // only the completeness check below can ask for a refresh.
        if (weatherSet != null && weatherSet.getWeatherCurrentCondition() != null) {
            lastTime = weatherSet.getCurrentMillis();
            if (lastTime != 0l) {
                long currentTime = System.currentTimeMillis();
                lastTime = CalendarUtils.getDistanceTime(lastTime, currentTime);
            }
        }
        // The absolute value is taken, so a stored time ahead of the device clock still counts as
        // old.
        lastTime = lastTime < 0 ? -lastTime : lastTime;

        // For a location city, an age of 30 or more returns false before the completeness check,
        // so such a set is not refreshed from here once that old.
        if (weatherSet != null && weatherSet.isLocation()) {
            if (lastTime >= 30) {
                return false;
            }
        }

        // Otherwise a refresh is requested when the current condition or forecast list is missing
        // or empty, or when the age is 30 or more.
        if (weatherSet != null && (weatherSet.getWeatherCurrentCondition() == null
                || weatherSet.getWeatherForecastConditions() == null || weatherSet
                .getWeatherForecastConditions()
                .size() == 0) || lastTime >= 30) {
            // 数据不完整或距离上次请求超过刷新间隔
            return true;
        }
        return false;
    }

    /**
     * Looks up views, configures pull-to-refresh, paints the initial background, builds the
     * adapter and wires the touch and scroll listeners that drive alpha, snow fade and snapping.
     */
    private void initView(View rootView, Context context) {
        layoutManager = new LinearLayoutManager(context);
        flLayout = (FrameLayout) rootView.findViewById(R.id.fllayout);
        backgroundLayout = (FrameLayout) rootView.findViewById(R.id.background_layout);
        weatherBg = (ImageView) rootView.findViewById(R.id.weather_bg);
        updateTime = (TextView) rootView.findViewById(R.id.update_time);
        meteorLayout = (RelativeLayout) rootView.findViewById(R.id.meteor_layout);
        meteorView = (MeteorView) rootView.findViewById(R.id.img_meteor0);
        meteorView1 = (MeteorView) rootView.findViewById(R.id.img_meteor1);
        meteorView2 = (MeteorView) rootView.findViewById(R.id.img_meteor2);
        meteorView3 = (MeteorView) rootView.findViewById(R.id.img_meteor3);
        mRefreshHeader = new WeatherRefreshHeader(context);
        mRefreshHeader.setRefreshHeaderColorFilter(context.getResources().getColor(R.color.white));

        float density = MyUtils.getDensity(context);
        mRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refresher);
        mRefreshLayout.setHeaderView(mRefreshHeader);
        // The header is 64 tall at rest and can be pulled to 150; load-more and over-scroll are
        // off, so only pull-down refresh is possible.
        mRefreshLayout.setHeaderHeight(64);
        mRefreshLayout.setMaxHeadHeight(150);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setEnableOverScroll(false);
        RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.weather_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, (int) (density * 52), 0, 0);
        // Pulling down either refetches weatherSet's city or, with no data at all, ends the
        // refresh at once and broadcasts an update request to whatever component listens for it.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Set before the fetch starts so a hide during the request can end it through
                // finishRefreshing.
                isRefreshing = true;
                if (weatherSet != null) {
                    updateWeather(mContext, weatherSet.getCityCn(), weatherSet.getCityId
                            (), weatherSet.isLocation());
                } else {
                    mRefreshLayout.finishRefreshing();
                    Intent intent = new Intent("com.milaria.weather.action.weather.update");
                    //发送天气更新广播
                    mContext.sendBroadcast(intent);
                }
            }

            @Override
            public void onFinishRefresh() {
                super.onFinishRefresh();
                isRefreshing = false;
            }
        });

        // Paints the background once from data handed in through the constructor, using the same
        // today-sunrise lookup as handler; the animation is started later from
        // onFragmentVisibleChange.
        if (weatherSet != null && weatherSet.getWeatherCurrentCondition() != null) {
            wccWeatherIcon = "," + weatherSet.getWeatherCurrentCondition().getIconName() + ",";

            String sunrise = "06:00";
            String sunset = "18:00";

            if (weatherSet != null && weatherSet.getWeatherForecastConditions() != null) {
                List<WeatherForecastCondition> forecastConditions = weatherSet
                        .getWeatherForecastConditions();
                for (int i = 0; i < forecastConditions.size(); i++) {
                    WeatherForecastCondition condition = forecastConditions.get(i);
                    String date = condition.getDate();
                    if (!StringUtil.isNullOrEmpty(date) && date.contains("-")) {
                        String[] dateArry = date.split("-");
                        if (dateArry.length > 2) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, Integer.parseInt(dateArry[0]));
                            calendar.set(Calendar.MONTH, Integer.parseInt(dateArry[1]) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArry[2]));
                            int offset = CalendarUtils.getDayOffset(Calendar.getInstance(),
                                    calendar);
                            if (offset == 0) {
                                sunrise = condition.getSunrise();
                                sunset = condition.getSunset();
                                break;
                            }
                        }
                    }
                }
            }

            updateBg(wccWeatherIcon, sunrise, sunset);
        }

        // The adapter is created with weatherSet, which may be null for a fragment rebuilt by the
        // system.
        adapter = new RecyclerViewAdapter(context, weatherSet);
        mRecyclerView = (OutRecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(this);
        // Double-tapping the first card jumps (scrollType 1) so the second card sits at the top.
        mRecyclerView.addOnItemTouchListener(new SimpleRecycleViewItemClickListener(new
                SimpleRecycleViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemDoubleClick(View view, int position) {
                if (position == 0) {
                    scrollType = 1;
                    smoothMoveToPosition(mRecyclerView, 1);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        // Each scroll updates mScrollerY, derives the header alpha and snow opacity, reports both
        // to the host, finishes any pending scroll and switches news mode when item 6 is first
        // visible.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the very top the offset is reset so rounding drift in summed deltas cannot
                // leave a non-zero value.
                if (!recyclerView.canScrollVertically(-1)) {
                    mScrollerY = 0;
                    dy = 0;
                }
                mScrollerY += dy;
                mScrollerY = mScrollerY < 0 ? 0 : mScrollerY;
                // Past 800 pixels the values saturate: mAlpha 130 and snow opacity ends at the
                // floor 50. At 400 pixels, mAlpha and dy are 50, then dy becomes 150 and snow
                // opacity 150 * 255 / 200 = 191.
                if (Math.abs(mScrollerY) > 800) {
                    mAlpha = 130;
                    dy = 255;
                } else {
                    mAlpha = Math.abs(mScrollerY) / 8;
                    dy = Math.abs(mScrollerY) / 8;

                }
                int transLuent = 50;
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (weatherFragmentListener != null) {
                    weatherFragmentListener.onScroll(mRecyclerView, mScrollerY, firstVisiblePosition);
                }
                // dy is capped at 200 and inverted, so more scrolling gives lower snow opacity;
                // offsets under 80 pixels give mAlpha under 10, which is zeroed.
                dy = dy > 200 ? 200 : dy;
                mAlpha = mAlpha < 10 ? 0 : mAlpha;
                mAlpha = mAlpha > 130 ? 130 : mAlpha;
                dy = 200 - dy;
                // Snow opacity never goes below 50 out of 255, so the snow stays faintly visible
                // when fully scrolled.
                transLuent = dy * 255 / 200;

                transLuent = transLuent < 50 ? 50 : transLuent;
                if (snowView != null) {
                    snowView.setAlpha(transLuent);
                }
                // Only the visible page reports alpha, so off-screen pages in the pager do not
                // change the host's header.
                if (isVisible && weatherFragmentListener != null) {
                    weatherFragmentListener.onWeatherBgAlpha(true, (int) (mAlpha * 2.55));
                }
                // Second step of a scroll to an item that started below the visible range: now
                // that it is in view, this call aligns its top.
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(mRecyclerView, mToPosition);
                }
                // When item 6 is first visible the list snaps to it on every scroll event, turns
                // on news display and stops intercepting touches; any other position reverses
                // both.
                if (firstVisiblePosition == 6) {
                    hasShowNews = true;
                    smoothMoveToPosition(mRecyclerView, 6);
                    mRecyclerView.showNews(true);
                    mRecyclerView.setNeedIntercept(false);
                } else {
                    mRecyclerView.showNews(false);
                    mRecyclerView.setNeedIntercept(true);
                }
            }

            // When scrolling stops, interception is turned back on, a VOICE_STATE message is
            // posted at the top, and item 6 is snapped to with interception off again.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mRecyclerView.setNeedIntercept(true);
                    int linearPosition = layoutManager.findFirstVisibleItemPosition();
                    if (linearPosition == 0) {
                        Message message = Message.obtain();
                        message.what = VOICE_STATE;
                        handler.sendMessage(message);
                    }
                    if (linearPosition == 6) {
                        smoothMoveToPosition(mRecyclerView, 6);
                        mRecyclerView.setNeedIntercept(false);
                    }
                }
            }
        });
    }

    /**
     * Scrolls back to the first card; scrollType keeps its last value, so after a click or
     * double-tap the move jumps instead of animating.
     */
    public void gotoRecyclerViewTop() {
        if (mRecyclerView != null) {
            isGoToWeather = true;
            hasShowNews = false;
            smoothMoveToPosition(mRecyclerView, 0);
        }
    }

    /**
     * Only stores the set; nothing is redrawn until a GET_WEATHER_SUCCESS message is handled or
     * the page is rebuilt.
     */
    public void updateWeather(WeatherSet weatherSet) {
        this.weatherSet = weatherSet;
    }

    /**
     * Clears flLayout and starts the overlay for the current icon: sun by day only, rain for the
     * four rain categories, snow for the snow-like ones; other categories leave the layer empty.
     * Without a current condition it stops all animations.
     */
    public void setWeatherBgAnimation() {
        if (flLayout != null)
            flLayout.removeAllViews();
        if (weatherSet != null && weatherSet.getWeatherCurrentCondition() != null) {
            wccWeatherIcon = "," + weatherSet.getWeatherCurrentCondition().getIconName() + ",";
            // The chain runs in this order and the first match wins, which matters for codes
            // listed in two categories.
            if (cloudy.contains(wccWeatherIcon)) {// 多云

            } else if (fine.contains(wccWeatherIcon)) {// 晴天
                if (isDayTime) {
                    sunView();
                }
            } else if (fog.contains(wccWeatherIcon)) {// 雾

            } else if (hzae.contains(wccWeatherIcon)) {// 霾

            } else if (overcast.contains(wccWeatherIcon)) {// 阴

            } else if (lightRain.contains(wccWeatherIcon)) {// 小雨
                RainView();
            } else if (rain.contains(wccWeatherIcon)) {// 雨
                RainView();
            } else if (heavyRain.contains(wccWeatherIcon)) {// 大雨
                RainView();
            } else if (rainstorm.contains(wccWeatherIcon)) {// 暴雨
                RainView();
            } else if (sandStorm.contains(wccWeatherIcon)) {// 沙尘暴

            } else if (dust.contains(wccWeatherIcon)) {// 浮尘

            } else if (lightSnow.contains(wccWeatherIcon)) {// 小雪
                snowView();
            } else if (sleet.contains(wccWeatherIcon)) {// 雨夹雪
                snowView();
            } else if (snow.contains(wccWeatherIcon)) {// 雪
                snowView();
            } else if (freezingRain.contains(wccWeatherIcon)) {// 冻雨
                snowView();
            } else if (heavySnow.contains(wccWeatherIcon)) {// 大雪
                snowView();
            } else if (blizzard.contains(wccWeatherIcon)) {// 暴雪
                snowView();
            } else if (thundershower.contains(wccWeatherIcon)) {// 雷阵雨

            } else if (showers.contains(wccWeatherIcon)) {// 阵雨

            } else if (snowShowers.contains(wccWeatherIcon)) {// 阵雪
                snowView();
            } else if (hail.contains(wccWeatherIcon)) {// 冰雹

            } else if (wind.contains(wccWeatherIcon)) {// 风

            }
        } else {
            stopAllAnimator();
        }
    }

    /**
     * Derives isDayTime from sunrise and sunset, picks a background drawable and a base colour for
     * the icon's category, applies both, then reloads bitmapBg. Example: icon ",7," by day gives
     * bg_rain_day over "#a0f3ed". An unmatched icon falls to the clear-sky pictures.
     */
    private void updateBg(String weatherIcon, String sunrise, String sunset) {
        isDayTime = SunriseAndSunsetUtils.isDayTime(sunrise, sunset);
        WeatherFragment.this.wccWeatherIcon = weatherIcon;
        // Default base colour, kept for clear night and unmatched icons at night because those
        // branches only change imgId.
        String transLuent = "#15b8c5";
        if (cloudy.contains(weatherIcon)) {// 多云
            if (!isDayTime) {
                imgId = R.drawable.bg_cloudy_night;
                transLuent = "#c293d4";
            } else {
                imgId = R.drawable.bg_cloudy_day;
                transLuent = "#48f4ff";
            }
        } else if (fine.contains(weatherIcon)) {// 晴天
            if (isDayTime) {
                imgId = R.drawable.bg_fine_day;
                transLuent = "#3ecfff";
            } else {
                imgId = R.drawable.bg_fine_night;
            }
        } else if (fog.contains(weatherIcon)) {// 雾
            if (!isDayTime) {
                imgId = R.drawable.bg_fog_night;
                transLuent = "#a7aac5";
            } else {
                imgId = R.drawable.bg_fog_day;
                transLuent = "#aecdfc";
            }
        } else if (hzae.contains(weatherIcon)) {// 霾
            if (!isDayTime) {
                imgId = R.drawable.bg_haze_night;
                transLuent = "#b7ab92";
            } else {
                imgId = R.drawable.bg_haze_day;
                transLuent = "#d9dec8";
            }
        } else if (overcast.contains(weatherIcon)) {// 阴
            if (!isDayTime) {//晚上
                imgId = R.drawable.bg_overcast_night;
                transLuent = "#a5bfd5";
            } else {
                imgId = R.drawable.bg_overcast_day;
                transLuent = "#b1d9f8";
            }
        } else if (lightRain.contains(weatherIcon)) {// 小雨
            if (isDayTime) {
                imgId = R.drawable.bg_rain_day;
                transLuent = "#a0f3ed";
            } else {
                imgId = R.drawable.bg_rain_night;
                transLuent = "#78cfd8";
            }
        } else if (rain.contains(weatherIcon)) {// 雨
            if (isDayTime) {
                imgId = R.drawable.bg_rain_day;
                transLuent = "#a0f3ed";
            } else {
                imgId = R.drawable.bg_rain_night;
                transLuent = "#78cfd8";
            }
        } else if (heavyRain.contains(weatherIcon)) {// 大雨
            if (!isDayTime) {
                imgId = R.drawable.bg_rain_night;
                transLuent = "#78cfd8";
            } else {
                imgId = R.drawable.bg_rain_day;
                transLuent = "#a0f3ed";
            }
        } else if (rainstorm.contains(weatherIcon)) {// 暴雨
            if (!isDayTime) {
                imgId = R.drawable.bg_rain_night;
                transLuent = "#78cfd8";
            } else {
                imgId = R.drawable.bg_rain_day;
                transLuent = "#a0f3ed";
            }
        } else if (sandStorm.contains(weatherIcon)) {// 沙尘暴
            imgId = R.drawable.bg_sand_storm;
            transLuent = "#c3c3bd";
        } else if (dust.contains(weatherIcon)) {// 浮尘
            imgId = R.drawable.bg_dust;
            transLuent = "#C3C2BB";
        } else if (lightSnow.contains(weatherIcon)) {// 小雪
            if (!isDayTime) {
                imgId = R.drawable.bg_snow_night;
                transLuent = "#cfafbb";
            } else {
                imgId = R.drawable.bg_snow_day;
                transLuent = "#9adef2";
            }
        } else if (sleet.contains(weatherIcon)) {// 雨夹雪
            if (!isDayTime) {
                imgId = R.drawable.bg_snow_night;
                transLuent = "#cfafbb";
            } else {
                imgId = R.drawable.bg_snow_day;
                transLuent = "#9adef2";
            }
        } else if (snow.contains(weatherIcon)) {// 雪

            if (!isDayTime) {
                imgId = R.drawable.bg_snow_night;
                transLuent = "#cfafbb";
            } else {
                imgId = R.drawable.bg_snow_day;
                transLuent = "#9adef2";
            }
        } else if (freezingRain.contains(weatherIcon)) {// 冻雨
            if (!isDayTime) {
                imgId = R.drawable.bg_snow_night;
                transLuent = "#cfafbb";
            } else {
                imgId = R.drawable.bg_snow_day;
                transLuent = "#9adef2";
            }
        } else if (heavySnow.contains(weatherIcon)) {// 大雪
            if (!isDayTime) {
                imgId = R.drawable.bg_snow_night;
                transLuent = "#cfafbb";
            } else {
                imgId = R.drawable.bg_snow_day;
                transLuent = "#9adef2";
            }
        } else if (blizzard.contains(weatherIcon)) {// 暴雪
            if (!isDayTime) {
                imgId = R.drawable.bg_snow_night;
                transLuent = "#cfafbb";
            } else {
                imgId = R.drawable.bg_snow_day;
                transLuent = "#9adef2";
            }
        } else if (thundershower.contains(weatherIcon)) {// 雷阵雨
            imgId = R.drawable.bg_thunder_storm;
            transLuent = "#68a2cb";
        } else if (showers.contains(weatherIcon)) {// 阵雨
            if (!isDayTime) {
                imgId = R.drawable.bg_rain_night;
                transLuent = "#78cfd8";
            } else {
                imgId = R.drawable.bg_rain_day;
                transLuent = "#a0f3ed";
            }
        } else if (snowShowers.contains(weatherIcon)) {// 阵雪
            if (!isDayTime) {
                imgId = R.drawable.bg_snow_night;
                transLuent = "#cfafbb";
            } else {
                imgId = R.drawable.bg_snow_day;
                transLuent = "#9adef2";
            }
        } else if (hail.contains(weatherIcon)) {// 冰雹
            if (!isDayTime) {
                imgId = R.drawable.bg_rain_night;
                transLuent = "#78cfd8";
            } else {
                imgId = R.drawable.bg_rain_day;
                transLuent = "#a0f3ed";
            }
        } else if (wind.contains(weatherIcon)) {// 风
            if (!isDayTime) {
                imgId = R.drawable.bg_wind_night;
                transLuent = "#8dbef8";
            } else {
                imgId = R.drawable.bg_wind_day;
                transLuent = "#bec6ec";
            }
        } else {
            if (!isDayTime) {
                imgId = R.drawable.bg_fine_night;
            } else {
                imgId = R.drawable.bg_fine_day;
                transLuent = "#3ecfff";
            }

        }
        // The colour fills backgroundLayout behind the picture, which weatherBg shows as its
        // background resource.
        backgroundLayout.setBackgroundColor(Color.parseColor(transLuent));
        weatherBg.setBackgroundResource(imgId);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 2;
        // The bitmap is loaded only while attached to an activity; an OutOfMemoryError is caught,
        // leaving bitmapBg null while the background resource set above still shows.
        if (isAdded() && getContext() != null) {
            try {
                if (bitmapBg != null && !bitmapBg.isRecycled()) {
                    bitmapBg.recycle();
                    bitmapBg = null;
                }
                bitmapBg = new BitmapCache().getBitmap(imgId, getContext());
                if (bitmapBg != null) {
                    bitmapBg = null;
                }
            } catch (OutOfMemoryError error) {

            }
        }


    }

    /**
     * Fetches fresh weather asynchronously; every outcome ends the refresh header, and success
     * posts a redraw, passes the data to the host and notifies the widget receiver.
     */
    private void updateWeather(final Context context, String cityName, final String cityId,
                               final boolean isLocation) {
        GetWeatherTask task = new GetWeatherTask(context, new GetWeatherTask.OnTaskListener() {

            @Override
            public void onSuccess(Boolean result, WeatherSet set) {
                mRefreshLayout.finishRefreshing();
                if (result) {
                    if (set != null) {
                        // A null set with a true result keeps the current data but still redraws.
                        weatherSet = set;
                    }

                    // The redraw goes through handler so it runs on the main thread; the bundle
                    // carries the city id and location flag.
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("cityid", cityId);
                    bundle.putBoolean("isLocation", isLocation);
                    message.setData(bundle);
                    message.what = GET_WEATHER_SUCCESS;
                    handler.sendMessage(message);
                    // The listener is called without a null check, so a fragment built with the
                    // no-argument constructor needs one set before a successful refresh.
                    weatherFragmentListener.UpdateUI(weatherSet);
                    //更新Widget
                    Intent intent = new Intent("com.milaria.weather.action.weather.update");
                    // The broadcast targets one receiver class by explicit component name inside
                    // the given context's package.
                    intent.setComponent(new ComponentName(context, "com.dudubird.weather.receiver" +
                            ".WidgetReceiver"));
                    context.sendBroadcast(intent);
                } else {
                    // A completed request reporting failure shows a toast; onFailure below only
                    // ends the refresh without a message.
                    Toast.makeText(context, context.getString(R.string.get_weather_data_fail),
                            Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure() {
                mRefreshLayout.finishRefreshing();
            }

        });
        // Arguments are passed positionally to GetWeatherTask; their order must match what the
        // task reads.
        task.execute(cityName, "", cityId, isLocation);
    }

    /**
     * Reloads stored weather for a city code and posts a redraw; if nothing is stored the previous
     * weatherSet is redrawn instead.
     */
    public void updateUI(String cityCode) {
        WeatherSet set = LocalWeatherManager.getWeatherByCityCode(mContext, cityCode);
        if (set != null) {
            this.weatherSet = set;
        }
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("cityid", cityCode);
        message.setData(bundle);
        message.what = GET_WEATHER_SUCCESS;
        handler.sendMessage(message);
    }

    /**
     * Lets the host turn the list's touch interception on or off.
     */
    public void adjustIntercept(boolean isOpen) {
        if (mRecyclerView != null) {
            mRecyclerView.setNeedIntercept(isOpen);
        }
    }

    /**
     * 晴天动画
     */
    private void sunView() {
        // Returns early when detached, since the view needs a context.
        if (getContext() == null) {
            return;
        }
        // The sun view is created once and reused, restarted with move and made the only child of
        // flLayout.
        if (sunView == null) {
            sunView = new SunView(getContext());
        }
        if (sunView != null) {
            sunView.move();
        }
        if (flLayout != null) {
            if (flLayout != null && sunView != null) {
                flLayout.removeAllViews();
                flLayout.addView(sunView);
            }
        }
    }

    private void sunStop() {
        if (sunView != null) {
            sunView.stop();
        }
    }

    /**
     * 星星生成
     */
    private void starSkyView() {
        if (getContext() == null) {
            return;
        }
        // A new star view is built on every call, replacing the previous reference, so starStop
        // only reaches the latest one.
        starSky = new StarSkyAnimation(getContext());
        starSky.initScence(0, -1, true);
        if (flLayout != null) {
            // 添加动画
            if (flLayout != null) {
                flLayout.removeAllViews();
                if (starSky != null) {
                    flLayout.addView(starSky);
                }
            }
        }
    }

    /**
     * 星星销毁
     */
    private void starStop() {
        if (starSky != null) {
            starSky.stopAnimation();
        }
    }

    /**
     * 多云动画
     */
    private void cloudView() {
        if (getContext() != null) {
            // cloudView and fogAndHzaeCloudView share cloudyView, so cloudyStop and
            // fogAndHzaeColudStop both stop whichever was created last; when detached, the
            // previous instance is moved and re-added.
            cloudyView = new CloudyView(getContext(), isDayTime, false);
        }
        if (cloudyView != null) {
            cloudyView.move();
        }
        if (flLayout != null) {
            flLayout.removeAllViews();
            if (cloudyView != null) {
                flLayout.addView(cloudyView);
            }
        }

    }

    /**
     * 多云销毁
     */
    private void cloudyStop() {
        if (cloudyView != null) {
            cloudyView.stop();
        }
    }

    /**
     * 雾、霾动画
     */
    private void fogAndHzaeCloudView() {
        if (getContext() != null) {
            cloudyView = new CloudyView(getContext(), false, true);
        }
        if (cloudyView != null) {
            cloudyView.move();
        }
        if (flLayout != null) {
            flLayout.removeAllViews();
            if (cloudyView != null) {
                flLayout.addView(cloudyView);
            }
        }
    }

    /**
     * Stops the same shared cloudyView as cloudyStop.
     */
    private void fogAndHzaeColudStop() {
        if (cloudyView != null) {
            cloudyView.stop();
        }
    }

    /**
     * Host callbacks: onScroll gets the summed offset and first visible position, UpdateUI gets
     * data after a successful network refresh, onWeatherBgAlpha gets a translucency flag and
     * alpha.
     */
    public interface WeatherFragmentListener {
        void onScroll(RecyclerView recyclerView, int y, int position);

        void UpdateUI(WeatherSet set);

        void onWeatherBgAlpha(boolean decorTranslucent, int alpha);
    }

    /***
     * 流星雨
     ** ****/
    private void MeteorView() {

        // The four meteor views come from the layout, so unlike the other overlays they are
        // started in place rather than added to flLayout.
        if (meteorView != null) {
            meteorView.startAnimation();
        }
        if (meteorView1 != null) {
            meteorView1.startAnimation();
        }
        if (meteorView2 != null) {
            meteorView2.startAnimation();
        }
        if (meteorView3 != null) {
            meteorView3.startAnimation();
        }
    }

    private void MeteorStop() {
        if (meteorView != null) {
            meteorView.stop();
        }
        if (meteorView1 != null) {
            meteorView1.stop();
        }
        if (meteorView2 != null) {
            meteorView2.stop();
        }
        if (meteorView3 != null) {
            meteorView3.stop();
        }
    }

    /**
     * 下雨动画
     */
    private void RainView() {
        if (getContext() == null) {
            return;
        }
        // Intensity is fixed on first creation: rain gives 60 drops at speed 15, heavy rain 200 at
        // 30, and light rain or rainstorm 30 at 8.
        if (rainView == null) {
            if (!StringUtil.isNullOrEmpty(rain) && rain.contains(wccWeatherIcon)) {
                rainView = new RainView(getContext(), 60, 15);//雨
            } else if (heavyRain.contains(wccWeatherIcon)) {//大雨
                rainView = new RainView(getContext(), 200, 30);
            } else {
                rainView = new RainView(getContext(), 30, 8);
            }
        } else {// 雨量随当前的雨
            // A reused view gets the same count and speed rule through setters so it follows the
            // current icon.
            rainView.setMaxRainCount(rain.contains(wccWeatherIcon) ? 60 : heavyRain.contains(wccWeatherIcon) ? 200 : 30);
            rainView.setRainSpeed(rain.contains(wccWeatherIcon) ? 15 : heavyRain.contains(wccWeatherIcon) ? 30 : 8);
        }
        if (rainView != null) {
            rainView.move();
        }
        if (flLayout != null) {
            flLayout.removeAllViews();
            // setWeatherBgAnimation already cleared flLayout; clearing again keeps the rain view
            // the only child when called on its own.
            flLayout.addView(rainView);
        }
    }

    private void rainStop() {
        if (rainView != null) {
            rainView.stop();
        }
    }

    /**
     * 雪花飘动画
     */
    private void snowView() {
        if (getContext() == null) {
            return;
        }
        // Created once and reused, so the alpha set by scrolling stays on the same instance across
        // redraws.
        if (snowView == null) {
            snowView = new SnowView(getContext());
        }
        if (snowView != null) {
            snowView.move();
        }
        if (flLayout != null && snowView != null) {
            flLayout.removeAllViews();
            flLayout.addView(snowView);
        }
    }

    private void snowStop() {
        if (snowView != null) {
            snowView.stop();
        }
    }

    /**
     * Stops every overlay type; their views stay in flLayout until setWeatherBgAnimation or an
     * overlay method clears it.
     */
    public void stopAllAnimator() {
        sunStop();
        cloudyStop();
        snowStop();
        rainStop();
        MeteorStop();
        starStop();
        fogAndHzaeColudStop();
    }

    /**
     * Tapping the first card records an analytics event and jumps so the second card sits at the
     * top.
     */
    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            StatService.onEvent(getActivity(), "点击主页空白处", "点击主页空白处");
            scrollType = 1;
            smoothMoveToPosition(mRecyclerView, 1);
        }
    }


    /**
     * Brings position to the top of the list in up to two steps, depending on where it lies
     * relative to the visible items.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();

            // Above the visible range, smoothScrollToPosition scrolls up until the item reaches
            // the top, so one step is enough.
            if (position < firstItem) {
                //第一种可能:跳转位置在第一个可见位置之前
                mRecyclerView.smoothScrollToPosition(position);
            } else if (position <= lastItem) {
                //第二种可能:跳转位置在可见范围内
                int movePosition = position - firstItem;
                // In view: the child index is the offset from the first visible item. With items 2
                // to 5 visible and target 4, child 2's top is how far to scroll.
                if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                    int top = mRecyclerView.getChildAt(movePosition).getTop();
                    // scrollType 0 animates; other values move at once.
                    if (scrollType == 0) {

                        mRecyclerView.smoothScrollBy(0, top);
                    } else {
                        mRecyclerView.scrollBy(0, top);
                    }
                }
            } else {
                //第三种可能:跳转位置在最后可见项之后
                mRecyclerView.smoothScrollToPosition(position);
                // Below the visible range, smoothScrollToPosition only scrolls until the item
                // enters at the bottom, so the target is remembered and onScrolled calls back here
                // to align it.
                mToPosition = position;
                mShouldScroll = true;
            }
        }
    }

    @Override
    public void onVoiceClick(boolean isOpen, String cityCode) {
    }


}
