/*
 * Shows one weather page per city in a swipeable pager, with a dot indicator row, a city name
 * header with a location icon, and a date line that includes the lunar date. getWeatherData
 * reloads the city list from LocalWeatherManager and rebuilds the fragment list alongside it, so
 * index i in weatherSets and pageViews is the same city; currentItem indexes both lists and the
 * dots. Each WeatherFragment calls back through WeatherFragmentListener: UpdateUI swaps in fresh
 * data, onScroll fades the title bar and locks paging, and onWeatherBgAlpha sets the dark overlay.
 * On page selection the listener updates the dots and header, messages the fragment and may
 * request a refresh when the cached data is old.
 */
package com.milaria.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaria.FragPagerAdapter;
import com.milaria.R;
import com.milaria.utils.MyUtils;
import com.milaria.weather.utils.StringUtil;
import com.milaria.weather.entities.LocalWeatherManager;
import com.milaria.weather.entities.LunarItem;
import com.milaria.weather.entities.WeatherForecastCondition;
import com.milaria.weather.entities.WeatherSet;
import com.milaria.weather.preferences.WeatherLocationPreferences;
import com.milaria.weather.utils.CalendarUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherViewPager extends FragmentActivity implements WeatherFragment.WeatherFragmentListener{
    public NoScrollViewPager mViewPager;
    public FragPagerAdapter pagerAdapter;
    /**
     * Fragment list handed to the pager adapter; every add or clear is followed by
     * notifyDataSetChanged so the pager's page count follows it.
     */
    public List<Fragment> pageViews = new ArrayList<Fragment>();
    public LinearLayout mViewPoints;
    public ImageView imageView;
    /**
     * One dot per entry in pageViews, rebuilt by initPointsView; the page listener indexes it by
     * page position.
     */
    public ImageView[] imageViews;
    /**
     * Selected page index; getWeatherData resets it to 0 when it falls outside weatherSets.
     */
    public int currentItem = 0;
    public WeatherFragment mWeatherView;
    public WeatherLocationPreferences pref;
    /**
     * City to select on the next reload; getWeatherData picks the first set whose city id equals
     * it.
     */
    public String cityId;
    public TextView cityName;
    public ImageView locationIcon; // 定位icon
    public RelativeLayout cityLayout;

    public List<WeatherSet> weatherSets = new ArrayList<>();
    /**
     * Starts as the intent's "weatherSet" extra; updateCity and moveToPosition overwrite it, and
     * onPageSelected reads it for the staleness check.
     */
    public WeatherSet weatherSet = null;
    /**
     * While true, getWeatherData and updateAllWeather force currentItem to 0.
     */
    public boolean showLocation = false;

    public RelativeLayout weatherLayout;
    public TextView dateText;
    public FrameLayout weatherBlackBg;
    public RelativeLayout weatherTitleLayout;
    public TextView backWeatherTop;
    public int firstVisiblePosition = 0;
    public int mScrollerY = 0; // 移动的距离
    public boolean isScrolling = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initWindows(this, Color.parseColor("#00000000"),false);
        setContentView(R.layout.weather_viewpage_layout);

        Bundle tempBundle = this.getIntent().getExtras();
        // Without extras, weatherSet stays null until a page is selected or a city is moved to.
        if(tempBundle != null) {
            weatherSet = (WeatherSet) tempBundle.getSerializable("weatherSet");
        }

        pref = new WeatherLocationPreferences(WeatherViewPager.this);
        // initUI fills weatherSets through getWeatherData, so it must run before updateBg; on an
        // empty list updateBg does nothing.
        initUI();
        updateBg(currentItem);
    }

    private void initUI() {
        dateText = (TextView) findViewById(R.id.date_text);
        LunarItem lunatItem = new LunarItem(Calendar.getInstance());
        dateText.setText(CalendarUtils.getMonthAndDay() + " " + CalendarUtils.getWeek() +
                "   " + this.getResources().getString(R.string.lunar_text) + lunatItem.getCurrentLunarMonthAndDay());
        weatherBlackBg = (FrameLayout) findViewById(R.id.weather_black_bg);
        // The dark overlay starts fully opaque (255 is the top of Drawable's 0–255 alpha range);
        // onWeatherBgAlpha changes it later.
        weatherBlackBg.getBackground().setAlpha(255);
        weatherTitleLayout = (RelativeLayout) findViewById(R.id.weather_title_layout);
        backWeatherTop = (TextView) findViewById(R.id.back_weather_top);
        weatherLayout = (RelativeLayout) findViewById(R.id.weather_layout);
        mViewPager = (NoScrollViewPager) findViewById(R.id.basePager);
        mViewPoints = (LinearLayout) findViewById(R.id.viewGroup);
        cityLayout = (RelativeLayout) findViewById(R.id.city_layout);

        pagerAdapter = new FragPagerAdapter(getSupportFragmentManager(), pageViews);
        mViewPager.setAdapter(pagerAdapter);
        // Paging starts enabled; onScroll passes true while the title bar is shown and false
        // otherwise.
        mViewPager.setNoScroll(false);
        mViewPager.setCurrentItem(currentItem, false);
        if (null != weatherSets) {
            // weatherSets is still empty here because getWeatherData runs below, so the argument
            // is -1; ViewPager raises any value below 1 to its default of 1, and updateAllWeather
            // sets the limit again after a reload.
            mViewPager.setOffscreenPageLimit(weatherSets.size() - 1);
        }

        mViewPager.addOnPageChangeListener(new ViewPageChangeListener());

        // 得到缓存数据,或定位到的城市数据信息
        getWeatherData(WeatherViewPager.this);

        cityName = (TextView) findViewById(R.id.city_name);
        locationIcon = (ImageView) findViewById(R.id.location_icon);
        // The icon is hidden when the list is empty, the index is out of range or the entry is
        // null; the city name is only set when an entry exists.
        if (null != weatherSets &&
                weatherSets.size() > currentItem) {
            if (null != weatherSets.get(currentItem)) {
                WeatherSet set = weatherSets.get(currentItem);
                if (null != set) {
                    String city_name = set.getCityCn();
                    cityName.setText(city_name);
                    if (set.isLocation()) {
                        locationIcon.setVisibility(View.VISIBLE);
                    } else {
                        locationIcon.setVisibility(View.GONE);
                    }
                } else {
                    locationIcon.setVisibility(View.GONE);
                }
            } else {
                locationIcon.setVisibility(View.GONE);
            }
        } else {
            locationIcon.setVisibility(View.GONE);
        }

        // Dots are built after getWeatherData so their count equals the new page count.
        initPointsView(WeatherViewPager.this);

        ImageView back =(ImageView) findViewById(R.id.back_bt);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 更新页面
     */
    @Override
    public void UpdateUI(WeatherSet set) {
        // Replaces the first entry whose city id matches and whose isLocation flag equals the
        // incoming set's. A located city and a saved city with the same id therefore stay
        // separate: for [A located, A saved] and an incoming saved A, index 1 is replaced. The
        // fragment list is not touched, and set must be non-null once the list is non-empty.
        if (null != weatherSets && weatherSets.size() > 0) {
            for (int i = 0; i < weatherSets.size(); i++) {
                WeatherSet set1 = weatherSets.get(i);
                if (set.isLocation()) {
                    if (!StringUtil.isNullOrEmpty(set1.getCityId()) && set1.getCityId().equals(set.getCityId())) {
                        if (set1.isLocation()) {
                            weatherSets.set(i, set);
                            break;
                        }
                    }
                } else {
                    if (!StringUtil.isNullOrEmpty(set1.getCityId()) && set1.getCityId().equals(set.getCityId())) {
                        if (!set1.isLocation()) {
                            weatherSets.set(i, set);
                            break;
                        }
                    }
                }
            }
        }
        updateBg(currentItem);
    }

    @Override
    public void onScroll(RecyclerView recyclerView, int dy, int firstVisiblePosition) {
        this.firstVisiblePosition = firstVisiblePosition;
        int height = getResources().getDisplayMetrics().heightPixels - 50;
        float alph = Math.abs(dy) / (float)height;
        // Child index used to place the title bar is 6 minus the first visible position;
        // ViewGroup.getChildAt returns null for an index outside 0..count-1, which lands in the
        // hiding branch.
        int inx = (6- firstVisiblePosition);
        if (recyclerView != null && recyclerView.getChildCount() > inx){
            if (recyclerView.getChildAt(inx) != null) {
                int scrollY = recyclerView.getChildAt(inx).getTop();
                final int final_sd = 255;
                // When the child's top is at most 255 px, the title bar alpha is (255 - max(top,
                // 0)) / 255. For example, top 100 gives 155/255 = 0.6078431, and a top at or below
                // 0 gives 1. Paging is disabled while the title bar shows and enabled again in
                // every other branch.
                if (scrollY <= final_sd) {
                    weatherTitleLayout.setVisibility(View.VISIBLE);
                    int end_sd = scrollY;
                    if (end_sd < 0) {
                        end_sd = 0;
                    }
                    double sd = (final_sd - end_sd);
                    try {
                        // div only throws for a negative scale, so scale 7 never reaches the
                        // catch.
                        alph = (float) div(sd, 255, 7);
                        weatherTitleLayout.setAlpha(alph);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    mViewPager.setNoScroll(true);
                } else {
                    weatherTitleLayout.setVisibility(View.GONE);
                    mViewPager.setNoScroll(false);
                }
            }else {
                weatherTitleLayout.setVisibility(View.GONE);
                mViewPager.setNoScroll(false);
            }
        }else {
            weatherTitleLayout.setVisibility(View.GONE);
            mViewPager.setNoScroll(false);
        }
    }

    @Override
    public void onWeatherBgAlpha(boolean isShow, int alpha) {
        if (null != weatherBlackBg) {
            if (isShow) {
                weatherBlackBg.setVisibility(View.VISIBLE);
            } else {
                weatherBlackBg.setVisibility(View.GONE);
            }
            // Alpha is applied even when the overlay is hidden, so it takes effect the next time
            // it is shown.
            weatherBlackBg.getBackground().setAlpha(alpha);
        }
    }

    /**
     * 提供精确的除法运算，结果按指定小数位四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double div(double v1, double v2, int scale) throws IllegalAccessException {
        // Rejects a negative scale before any arithmetic is done.
        if (scale < 0) {
            throw new IllegalAccessException(
                    "精确度不能小于0");
        }
        // Building from Double.toString uses the shortest decimal text of the double, so 0.1
        // becomes exactly 0.1 rather than its binary expansion. BigDecimal.divide throws
        // ArithmeticException for a zero divisor. Example: div(155, 255, 7) = 0.6078431 with
        // half-up rounding.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void moveToPosition(int position) {
        currentItem = position;
        // weatherSet and cityId change only for an in-range index. ViewPager itself clamps the
        // item to its page count, while the currentItem field keeps the requested value.
        if (weatherSets.size() > currentItem) {
            weatherSet = weatherSets.get(currentItem);
            cityId = weatherSet.getCityId();
        }
        // The dots and header are not updated here; they follow from onPageSelected when the page
        // actually changes.
        mViewPager.setCurrentItem(currentItem, false);

        updateBg(currentItem);
    }

    private void initPointsView(Context context) {
        if (null != mViewPoints) {
            mViewPoints.removeAllViews();
        }
        // The dot count comes from pageViews, which has the same size as weatherSets after
        // getWeatherData or addNewCity.
        imageViews = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(context);
            // Size and margins are raw pixels: 10×10 dots with 5 px on each side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
            layoutParams.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(layoutParams);
            imageViews[i] = imageView;
            if (i == currentItem) {
                imageViews[i].setBackgroundResource(R.drawable.point_selected);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.point);
            }
            if (null != mViewPoints) {
                mViewPoints.addView(imageViews[i]);
            }
        }
    }

    /**
     * 增加城市
     */
    public void addNewCity(Context context, WeatherSet set, boolean needUpdate) {
        weatherSet = set;
        // A located city triggers a full reload through updateAllWeather with its id, which jumps
        // to page 0. Any other city is appended to both lists locally without reloading.
        if (weatherSet.isLocation()) {
            updateAllWeather(context, weatherSet.getCityId(), true, false);
        } else {
            if (pageViews == null) {
                pageViews = new ArrayList<Fragment>();
            }
            weatherSets.add(weatherSet);

            mWeatherView = new WeatherFragment(this, set, this);
            pageViews.add(mWeatherView);
            if (null != pagerAdapter) {
                // The adapter is notified before setCurrentItem so the new last index already
                // exists in the pager.
                pagerAdapter.notifyDataSetChanged();
            }
            // Only with more than one city does the view jump to the newly added last page; with a
            // single city currentItem is left as is.
            if (weatherSets.size() > 1) {
                currentItem = weatherSets.size() - 1;
            }

            if (null != mViewPager) {
                if (currentItem < weatherSets.size()) {
                    mViewPager.setCurrentItem(currentItem, false);
                }
            }
            updateCity(currentItem);

            initPointsView(context);

            // Marks the new fragment visible directly, since it may be the page already showing.
            mWeatherView.onFragmentVisibleChange(true);
        }
    }

    /**
     * 移动到特定城市
     */
    public void moveToPositionByCityId(String cityid) {
        cityId = cityid;
        if (null != weatherSets && weatherSets.size() > 0) {
            int len = weatherSets.size();
            // The first matching index wins. When cityid is empty or nothing matches, currentItem
            // is unchanged and moveToPosition re-selects the current page.
            for (int i = 0; i < len; i++) {
                WeatherSet set = weatherSets.get(i);
                if (!StringUtil.isNullOrEmpty(cityid)) {
                    if (null != set) {
                        if (!StringUtil.isNullOrEmpty(set.getCityId())) {
                            if (set.getCityId().equals(cityid)) {
                                currentItem = i;
                                break;
                            }
                        }
                    }
                }
            }
        }
        moveToPosition(currentItem);
    }

    public void stopAnim() {
        // mWeatherView is the fragment most recently created by getWeatherData or addNewCity,
        // which is the last page.
        if (null != mWeatherView) {
            mWeatherView.stopAllAnimator();
        }
    }

    public void startAnim() {
        if (null != mWeatherView) {
            mWeatherView.setWeatherBgAnimation();
        }
    }

    /**
     * 更新所有城市
     */
    public void updateAllWeather(Context context, String locationCityId, boolean isLocation, boolean issorting) {
        if (isLocation) {
            showLocation = true;
        } else {
            showLocation = false;
        }
        // An empty id keeps the previous cityId while sorting. Otherwise it falls back to the
        // saved preference id unless that is empty or "0".
        if (StringUtil.isNullOrEmpty(locationCityId)) {
            if (!issorting) {
                WeatherLocationPreferences pref = new WeatherLocationPreferences(context);
                String cityid = pref.getCityId(); //不是排序,cityid无，防止定位到其他城市
                if (!StringUtil.isNullOrEmpty(cityid) && !cityid.equals("0")) {
                    cityId = cityid;
                }
            }
        } else {
            cityId = locationCityId;
        }
        // The reload comes first so the dots, header, background and offscreen limit below all see
        // the new list.
        getWeatherData(context);
        if (showLocation) {
            currentItem = 0;
        }

        initPointsView(context);
        updateCity(currentItem);
        updateBg(currentItem);

        mViewPager.setCurrentItem(currentItem, false);
        if (null != mViewPager) {
            if (null != weatherSets) {
                mViewPager.setOffscreenPageLimit(weatherSets.size() - 1);
            }
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 里面存在定位到的数据
     */
    private void getWeatherData(Context ctx) {
        if (pageViews == null) {
            pageViews = new ArrayList<Fragment>();
        }
        // Clearing and notifying first makes the pager drop its old fragments before the rebuilt
        // list is announced.
        pageViews.clear();
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }

        if (null == weatherSets) {
            weatherSets = new ArrayList<WeatherSet>();
        }
        weatherSets.clear();

        // 得到缓存的城市Code或定位数据
        weatherSets.addAll(LocalWeatherManager.getAllWeather(ctx));
        if (null != weatherSets && weatherSets.size() > 0) {
            int len = weatherSets.size();
            boolean flag = false;
            // Each set gets a new fragment in the same order. currentItem takes the first index
            // whose city id equals cityId: with cityId "B" and ids [A, B, B] it becomes 1. With no
            // match it keeps its previous value.
            for (int i = 0; i < len; i++) {
                WeatherSet set = weatherSets.get(i);
                mWeatherView = new WeatherFragment(ctx, set, this);
                pageViews.add(mWeatherView);
                if (!StringUtil.isNullOrEmpty(cityId)) {
                    if (null != set) {
                        if (!StringUtil.isNullOrEmpty(set.getCityId())) {
                            if (set.getCityId().equals(cityId)) {
                                // 指定的城市存在
                                if (!flag) {
                                    currentItem = i;
                                    flag = true;
                                }
                            }
                        }
                    }
                }
            }
            if (null != pagerAdapter) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
        // 防异常
        if (showLocation) {
            currentItem = 0;
        } else {
            // Example: a previous currentItem of 3 with only 2 sets falls back to 0.
            if (currentItem >= weatherSets.size() || currentItem < 0) {
                currentItem = 0;
            }
        }
    }

    /**
     * 切换城市
     */
    private void updateCity(int currentItem) {
        // The parameter shadows the field. The call also sets the weatherSet field, which
        // onPageSelected relies on right after calling this.
        if (null != weatherSets && weatherSets.size() > currentItem) {
            weatherSet = weatherSets.get(currentItem);
            if (null != weatherSet) {
                String city_name = weatherSet.getCityCn();
                cityName.setText(city_name);
                if (weatherSet.isLocation()) {
                    locationIcon.setVisibility(View.VISIBLE);
                } else {
                    locationIcon.setVisibility(View.GONE);
                }
            } else {
                locationIcon.setVisibility(View.GONE);
            }
        } else {
            locationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 查找当天的天气预报，读取日出日落时间
     */
    private void updateBg(int currentItem) {
        // Scans the current city's forecast for the entry dated today and reads its sunrise and
        // sunset. Dates are split on "-" into year, month and day; month 3 becomes Calendar.MONTH
        // 2 because Calendar months start at 0. Integer.parseInt throws NumberFormatException on a
        // non-numeric part. The first entry with a day offset of 0 ends the loop.
        if (null != weatherSets && weatherSets.size() > currentItem) {
            WeatherSet weatherSet = weatherSets.get(currentItem);

            if (null != weatherSet) {
                if (null != weatherSet.getWeatherCurrentCondition()) {
                    String icoName = ","+weatherSet.getWeatherCurrentCondition().getIconName()+",";

                    if (null != weatherSet) {
                        if (null != weatherSet.getWeatherForecastConditions()) {
                            List<WeatherForecastCondition> conditionsForcast = weatherSet.getWeatherForecastConditions();
                            int length = conditionsForcast.size();
                            for (int i = 0; i < length; i++) {
                                WeatherForecastCondition item = conditionsForcast.get(i);
                                String time = item.getDate();
                                if (!StringUtil.isNullOrEmpty(time)) {
                                    if (time.contains("-")) {
                                        String[] strs = time.split("-");
                                        if (strs.length > 2) {
                                            Calendar tCal = Calendar.getInstance();
                                            tCal.set(Calendar.YEAR, Integer.parseInt(strs[0]));
                                            tCal.set(Calendar.MONTH, Integer.parseInt(strs[1]) - 1);
                                            tCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strs[2]));

                                            if (CalendarUtils.getDayOffset(Calendar.getInstance(), tCal) == 0) { // 为当天
                                                String sunsetTime = item.getSunset();
                                                String sunriseTime = item.getSunrise();

                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Set when onPageSelected requests a refresh so the next idle state skips updateBg; it is
         * cleared at the next selection.
         */
        public boolean isNeedRefresh = false;

        private ViewPageChangeListener() {}

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) { // 空闲状态
                if (!isNeedRefresh) {
                    updateBg(currentItem);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only repaints when position is the last index, marking the last dot selected;
            // imageViews is built in initUI before any scrolling.
            int len = imageViews.length;
            if ((len - 1) == position) {
                for (int i = 0; i < len; i++) {
                   imageViews[position].setBackgroundResource(R.drawable.point_selected);
                    if (position != i) {
                        imageViews[i].setBackgroundResource(R.drawable.point);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            isNeedRefresh = false;
            // 圆点显示
            int len = imageViews.length;
            // Guards against a dot array shorter than the page count.
            if (len > position) {
                for (int i = 0; i < len; i++) {
                    imageViews[position].setBackgroundResource(R.drawable.point_selected);
                    if (position != i) {
                        imageViews[i].setBackgroundResource(R.drawable.point);
                    }
                }
            }
            // 切换城市
            updateCity(currentItem);
            if (null != pageViews) {
                if (pageViews.size() > currentItem) {
                    Fragment fragment = pageViews.get(currentItem);
                    if (null != fragment) {
                        if (fragment instanceof WeatherFragment) {
                            WeatherFragment wFragment = (WeatherFragment) fragment;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });

                            // Every selection sends VOICE_STATE to the selected fragment's
                            // handler.
                            Message msg1 = Message.obtain();
                            msg1.what = WeatherFragment.VOICE_STATE;
                            wFragment.handler.sendMessage(msg1);

                            // 请求天气
                            if (null != weatherSet) {
                                // The gap between the set's currentMillis and now comes from
                                // CalendarUtils.getDistanceTime and is taken as an absolute value.
                                // It stays 0, so no refresh happens, when there is no current
                                // condition or currentMillis is 0.
                                long distancce = 0;
                                if (null != weatherSet.getWeatherCurrentCondition()) { // 存在
                                    long currentMillis = weatherSet.getCurrentMillis();
                                    if (currentMillis != 0) {
                                        distancce = CalendarUtils.getDistanceTime(currentMillis, System.currentTimeMillis());
                                    }
                                }
                                if (distancce < 0) {
                                    distancce = -distancce;
                                }
                                // At 30 or more the idle-state updateBg is suppressed. Only a
                                // located city is sent UPDATE_LOCATION_WEATHER, with its id under
                                // "cityid".
                                if (distancce >= 30) { // 间隔过长,重新请求
                                    isNeedRefresh = true;
                                    if (weatherSet.isLocation()) {
                                        Message msg = Message.obtain();
                                        Bundle data = new Bundle();
                                        data.putString("cityid", weatherSet.getCityId());
                                        msg.setData(data);
                                        msg.what = WeatherFragment.UPDATE_LOCATION_WEATHER;
                                        wFragment.handler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
