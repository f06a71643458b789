/*
 * Fills a single weather header card in a RecyclerView from a WeatherSet. The card shows current
 * conditions, today's and the next day's forecast, air quality, up to three alerts, an earthquake
 * notice and a horizontal list of forecast days. The constructor or updateRecycler stores the set,
 * and notifyDataSetChanged makes the RecyclerView call onCreateViewHolder, then onBindViewHolder,
 * which hands the holder to setWccWeatherView to fill every view. The adapter keeps the nested
 * forecast adapter, its layout manager and today's high/low strings in fields that each bind
 * overwrites. Taps on the card reach OnRecyclerViewListener with the position that
 * onBindViewHolder stored in the item view's tag.
 */
package com.milaria.weather.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaria.R;
import com.milaria.utils.MyUtils;
import com.milaria.weather.utils.StringUtil;
import com.milaria.view.AlwaysMarqueeTextView;
import com.milaria.weather.entities.WeatherCurrentCondition;
import com.milaria.weather.entities.WeatherForecastCondition;
import com.milaria.weather.entities.WeatherInfo;
import com.milaria.weather.entities.WeatherSet;
import com.milaria.weather.utils.CalendarUtils;
import com.milaria.weather.utils.WeatherUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Adapter for RecyclerView
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Define item count
    public static final int ITEM_COUNT = 1;
    /**
     * Only TYPE_HEADER is returned by getItemViewType, so every holder is built from the header
     * layout.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ONE_ITEM = 1;

    /**
     * These scroll fields are only assigned in this class; nothing shown here reads them to change
     * binding.
     */
    public boolean isScrolling=false;
    public int currentPos = 1;
    public LinearLayoutManager mLinearLayoutManager;
    public boolean   scrollToLeft = false;

    // Reference to the context
    public final Context context;
    /**
     * Replaced with a new instance on every bind that has forecast data, so nothing else should
     * keep a reference to an old one.
     */
    public WeatherForecastItemAdapter weatherForecastItemAdapter;

    /**
     * Source of everything the card shows; it may be null, and then the card is hidden and left
     * unfilled.
     */
    public WeatherSet weatherSet;
    /**
     * Screen density, read once from the context at construction.
     */
    public float density;
    public RecyclerViewAdapter(Context context,WeatherSet weatherSet)
    {
        this.context = context;
        this.weatherSet = weatherSet;
        this.density = MyUtils.getDensity(context);
    }

    /**
     * Swaps in a new data set and asks for a full rebind, which runs setWccWeatherView again and
     * rebuilds the nested forecast list.
     */
    public void updateRecycler(WeatherSet weatherSet)
    {
        this.weatherSet = weatherSet;
        notifyDataSetChanged();
    }
    public void setScrolling(boolean b)
    {
        this.isScrolling=b;
    }

    /**
     * Inflates the header layout whatever viewType is, and stores viewType in the view's tag
     * before the holder is built, because the holder constructor casts that tag to Integer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating the layout from the resources and creating the view instance
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_curr_header, parent, false);
        if(view!=null)
        {
            view.setTag(viewType);
        }
        return new RecyclerViewViewHolder(view);
    }

    // Binds the item to the viewHolder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // The cast holds because onCreateViewHolder only ever creates RecyclerViewViewHolder
        // instances.
        RecyclerViewViewHolder myHolder = (RecyclerViewViewHolder) holder;
        // This overwrites the viewType tag from onCreateViewHolder; the holder's onClick reads
        // this position back and passes it to the listener.
        holder.itemView.setTag(position);
        // With no current condition the card is set to GONE, and setWccWeatherView then returns
        // early and leaves the views as they were.
        if(weatherSet !=null&&weatherSet.getWeatherCurrentCondition()!=null)
            holder.itemView.setVisibility(View.VISIBLE);
        else
            holder.itemView.setVisibility(View.GONE);
        setWccWeatherView(myHolder,position);
    }

    // Returns the size of the list
    @Override
    public int getItemCount()
    {
        // Fixed at one because the adapter shows a single header card and no list rows.
        return ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every position maps to the header type, whatever the position is.
        return TYPE_HEADER;
    }

    // RecyclerViewViewHolder in the RecyclerView
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {

        public int position;
        public TextView test;
        public AlwaysMarqueeTextView rainTips;
        public RelativeLayout commentlayout,visibilityLayout,qualityLayout,headerLayout,alertLayout1,alertLayout2
                ,alertLayout3,earthquakeLayout;
        public LinearLayout alertLayout;
        public TextView
                currentTemp,
                alertText1,alertText2,alertText3,pressureText,currentCondition,humidityText,
                currentWindText, visibilityText,dataSource,qualityText,currKinect,currentWind;
        public TextView  tmrTemp,dayAfterTmrTemp,dayAfterTmrQuality,tmrWind,
                dayAfterTmrWind,tomQualityText;
        public AlwaysMarqueeTextView tmrCondition,dayAfterTmrCondition;
        public RelativeLayout infoLayout,tomorrowLayout,dayAfterTmrLayout;
        public RecyclerView forecastList;
        public ImageView weatherIcon, tmrIcon,dayAfterTmrIcon,alertIcon1,alertIcon2,alertIcon3,
                earthquakeIcon,qualityIcon,
                voice_bt;


        /**
         * Looks up each child view once so binding can set it directly. The card root gets this
         * holder as its click and long-click listener.
         */
        public RecyclerViewViewHolder(View view)
        {
            super(view);
            ((Integer) view.getTag()).intValue();
            test = view.findViewById(R.id.test);
            weatherIcon = view.findViewById(R.id.weather_icon);
            rainTips = view.findViewById(R.id.rain_tips);
            commentlayout = view.findViewById(R.id.comment_bt);
            voice_bt = view.findViewById(R.id.voice_bt);
            headerLayout = view.findViewById(R.id.header_layout);
            alertLayout = view.findViewById(R.id.alert_layout);
            alertLayout1 = view.findViewById(R.id.alert_layout1);
            alertLayout2 = view.findViewById(R.id.alert_layout2);
            alertLayout3 = view.findViewById(R.id.alert_layout3);
            alertIcon1 = view.findViewById(R.id.alert_icon1);
            alertIcon2 = view.findViewById(R.id.alert_icon2);
            alertIcon3 = view.findViewById(R.id.alert_icon3);
            alertText1 = view.findViewById(R.id.alert_text1);
            alertText2 = view.findViewById(R.id.alert_text2);
            alertText3 = view.findViewById(R.id.alert_text3);
            currKinect = view.findViewById(R.id.curr_kinect);
            currentTemp = view.findViewById(R.id.current_temp);
            currentCondition = view.findViewById(R.id.curr_condition);
            qualityLayout = view.findViewById(R.id.quality_layout);
            qualityText = view.findViewById(R.id.quality_text);
            currentWind = view.findViewById(R.id.current_wind);
            currentWindText = view.findViewById(R.id.wind_text);
            humidityText = view.findViewById(R.id.humidity_text);
            pressureText = view.findViewById(R.id.pressure_text);
            visibilityLayout = view.findViewById(R.id.visibility_layout);
            visibilityText = view.findViewById(R.id.visibility_text);
            qualityIcon = view.findViewById(R.id.quality_icon);
            tmrTemp = view.findViewById(R.id.tmr_temp);
            tmrIcon = view.findViewById(R.id.tmr_icon);
            tmrCondition = view.findViewById(R.id.tmr_condition);
            tmrWind = view.findViewById(R.id.tmr_wind);
            dayAfterTmrTemp = view.findViewById(R.id.day_after_tmr_temp);
            dayAfterTmrCondition = view.findViewById(R.id.day_after_tmr_con);
            dayAfterTmrIcon = view.findViewById(R.id.day_after_tmr_icon);
            dayAfterTmrWind = view.findViewById(R.id.day_after_tmr_wind);
            infoLayout = view.findViewById(R.id.info_layout);
            tomorrowLayout = view.findViewById(R.id.tomorrow_layout);
            dayAfterTmrLayout = view.findViewById(R.id.day_after_tmr_date_layout);
            tomQualityText = view.findViewById(R.id.tmr_quality_text);
            dayAfterTmrQuality = view.findViewById(R.id.day_after_tmr_quality_text);
            earthquakeLayout = view.findViewById(R.id.earthquake_layout );
            earthquakeIcon = view.findViewById(R.id.earthquake_icon );
            forecastList = view.findViewById(R.id.forecast_list);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view)
        {
            // The tag is the adapter position set in onBindViewHolder; clicks are dropped when no
            // listener has been registered.
            if (onRecyclerViewListener != null)   {
                onRecyclerViewListener.onItemClick((Integer) view.getTag());
            }

        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long press unconsumed, so the view's default long-press
            // handling continues.
            return false;
        }

    }
    public String sunset = "18:00";
    public String sunrise = "06:00";
    public boolean isStop = true;
    /**
     * Starts empty and is not assigned in this class, so it only raises today's high when
     * something else has set it to a larger number.
     */
    public String wccTemp = "";
    /**
     * Today's high and low from the forecast entry with offset 0; they stay from the last bind
     * that found such an entry.
     */
    public String higtTemp = "";
    public String lowTemp = "";
    /**
     * Fills every view of the header card. Each branch sets a view's visibility explicitly,
     * because the same holder can be bound again with different data and old state must not show
     * through.
     */
    private void setWccWeatherView(final RecyclerViewViewHolder myHolder, final int position)
    {
        if(weatherSet ==null)return;
        WeatherCurrentCondition weatherCurrentCondition = weatherSet.getWeatherCurrentCondition();
        if(weatherCurrentCondition ==null)return;
        // Reset to visible and empty first; the tips and hourly steps further down decide the
        // final text.
        myHolder.rainTips.setVisibility(View.VISIBLE);
        myHolder.rainTips.setText("");

            myHolder.currentTemp.setText(weatherCurrentCondition.getTemp());

        // Wind power gets a localized level suffix, and humidity and pressure get fixed unit
        // suffixes, for example 65 becomes "65%" and 1013 becomes "1013hPa".
        myHolder.currentWind.setText(weatherCurrentCondition.getWindpower() + context.getResources().getString(R.string.level));
        myHolder.currentWindText.setText(weatherCurrentCondition.getWinddirect());
        myHolder.humidityText.setText(weatherCurrentCondition.getHumidity() +"%");
        myHolder.pressureText.setText(weatherCurrentCondition.getPressure() +"hPa" );
        myHolder.visibilityLayout.setVisibility(View.GONE);

        if(weatherCurrentCondition != null  && !StringUtil.isNullOrEmpty(weatherCurrentCondition.getIconName())) {
            // The icon name must be an integer string; it is turned into a drawable through
            // WeatherInfo.getIconId.
            myHolder.weatherIcon.setBackgroundResource(WeatherInfo.getIconId(Integer.valueOf(weatherCurrentCondition.getIconName())));
        }
        // An air-quality value of "0" is treated like a missing one, and the quality block is
        // hidden.
        if(!StringUtil.isNullOrEmpty(weatherCurrentCondition.getValue())&&!weatherCurrentCondition.getValue().equals("0")){
            myHolder.qualityLayout.setVisibility(View.VISIBLE);
            int value = 0;
            try {
                // Fractions are cut off, for example "87.6" gives 87. If parsing fails, the layout
                // is hidden but the icon and text are still set, using 0.
                value = (int) Double.parseDouble( weatherCurrentCondition.getValue());
            }catch (Exception e){
                myHolder.qualityLayout.setVisibility(View.GONE);
            }
            myHolder.qualityIcon.setBackgroundResource(WeatherUtils.getAqiIcon(value));
            myHolder.qualityText.setText(weatherCurrentCondition.getValue() +"  "+ WeatherUtils.getAqiDes(context,value) );
        } else{
            myHolder.qualityText.setText( context.getResources().getString(R.string.unknown));
            myHolder.qualityIcon.setBackgroundResource(R.drawable.quality_icon1);
            myHolder.qualityLayout.setVisibility(View.GONE);
        }
        // forecast
        List<WeatherForecastCondition> forecastConditions = weatherSet.getWeatherForecastConditions();
        // The forecast section runs only with a non-empty list; otherwise the nested list keeps
        // whatever adapter it had before.
        if( forecastConditions != null && forecastConditions.size() > 0) {
            int len = forecastConditions.size();
            for (int i = 0; i < len ; i++){
                WeatherForecastCondition condition = forecastConditions.get(i);
                if(condition == null) continue;
                String date = condition.getDate();
                // Dates are expected as year-month-day separated by "-"; entries with fewer than
                // three parts are skipped, and the parts must be integers.
                if(StringUtil.isNullOrEmpty(date) || !date.contains("-")) continue;
                String[] dates = date.split("-");
                if(dates.length <= 2) continue;
                Calendar realCalendar  = Calendar.getInstance();
                realCalendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                // Calendar months start at 0, so a month of 3 in the text becomes index 2.
                realCalendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                realCalendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dates[2]));
                Calendar currCalendar  = Calendar.getInstance();
                int offset = CalendarUtils.getDayOffset(currCalendar,realCalendar);//与真实时间差得天数，0代表今天。1代表明天。
                if(offset == 0){//今天
                    // Today's entry fills the views named tmr*, and the next day's entry fills the
                    // dayAfterTmr* views.
                    higtTemp = condition.getTempDay();
                    lowTemp = condition.getTempNight();
                    // Both values must parse as integers. A current temperature above the forecast
                    // high replaces it, for example wccTemp "31" with high "29" gives "31".
                    if(!StringUtil.isNullOrEmpty(wccTemp)  && !StringUtil.isNullOrEmpty(higtTemp) && Integer.parseInt(wccTemp) > Integer.parseInt(higtTemp) )
                        higtTemp = wccTemp;
                    String rangeTemp = lowTemp+"/"+higtTemp+"°C" ;
                    int icon = Integer.valueOf( condition.getImgDay());
                    String windInfo = condition.getWinddirectDay() + condition.getWindpowerDay();
                    String weatherInfoDay = condition.getConditionDay();

                    String weatherInfoNight = condition.getConditionNight();
                    String weatherInfo;
                    // When day and night conditions differ they are joined with a connector
                    // character; identical ones are shown once.
                    if(!weatherInfoDay.equals(weatherInfoNight)){
                        weatherInfo = weatherInfoDay+"转"+weatherInfoNight;
                    }else{
                        weatherInfo = weatherInfoDay;
                    }

                    myHolder.tmrIcon.setBackgroundResource(WeatherInfo.getIconId(icon));
                    myHolder.tmrCondition.setText(weatherInfo);
                    // Shown as night then day temperature, for example "18 ~ 26" followed by the
                    // localized degree unit.
                    myHolder.tmrTemp.setText(condition.getTempNight()+ " ~ "+condition.getTempDay() +context.getResources().getString(R.string.weather_c_du));
                    myHolder.tmrWind.setText(windInfo);
                    // A failed parse leaves value at 0, which hides the badge just as a real 0
                    // would; any other value picks its text and background color from
                    // WeatherUtils.
                    if(!StringUtil.isNullOrEmpty(condition.getValue())){
                        int value = 0;
                        try {
                            value = (int) Double.parseDouble( condition.getValue());
                        }catch (Exception e){}
                        myHolder.tomQualityText.setText(WeatherUtils.getAqiDes(context,value));
                        myHolder.tomQualityText.setBackgroundResource(WeatherUtils.getAqiColor1(value));
                        if(value == 0)
                            myHolder.tomQualityText.setVisibility(View.GONE);
                        else
                            myHolder.tomQualityText.setVisibility(View.VISIBLE);
                    }

                }else if(offset == 1){//明天
                    int icon = Integer.valueOf( condition.getImgDay());
                    String windInfo = condition.getWinddirectDay() + condition.getWindpowerDay();
                    String weatherInfoDay = condition.getConditionDay();
                    String weatherInfoNight = condition.getConditionNight();
                    String weatherInfo;
                    if(!weatherInfoDay.equals(weatherInfoNight)){
                        weatherInfo = weatherInfoDay+"转"+weatherInfoNight;
                    }else{
                        weatherInfo = weatherInfoDay;
                    }

                    // Same formatting as today's block, written to the day-after views.
                    myHolder.dayAfterTmrIcon.setBackgroundResource(WeatherInfo.getIconId(icon));
                    myHolder.dayAfterTmrCondition.setText(weatherInfo);
                    myHolder.dayAfterTmrTemp.setText(condition.getTempNight()+ " ~ "+condition.getTempDay() +context.getResources().getString(R.string.weather_c_du));
                    myHolder.dayAfterTmrWind.setText(windInfo);
                    if(!StringUtil.isNullOrEmpty(condition.getValue())){
                        int value = 0;
                        try {
                            value = (int) Double.parseDouble( condition.getValue());
                        }catch (Exception e){}
                        myHolder.dayAfterTmrQuality.setText(WeatherUtils.getAqiDes(context,value));
                        myHolder.dayAfterTmrQuality.setBackgroundResource(WeatherUtils.getAqiColor1(value));
                        if(value == 0)
                            myHolder.dayAfterTmrQuality.setVisibility(View.GONE);
                        else
                            myHolder.dayAfterTmrQuality.setVisibility(View.VISIBLE);
                    }
                    // Stops at the first next-day entry, so later dates in the list are never read
                    // in this loop.
                    break;
                }
            }
            // the day list, its temperature lines scaled from the lowest to the highest of all days
            int lowest = Integer.MAX_VALUE, highest = Integer.MIN_VALUE;
            // This loop skips nothing, so each entry must be non-null with integer day and night
            // temperatures. For example nights 3 and 5 with days 10 and 12 give lowest 3 and
            // highest 12, which are passed as the scale for the day list.
            for (WeatherForecastCondition condition : forecastConditions) {
                lowest = Math.min(lowest, Math.min(Integer.parseInt(condition.getTempNight()), Integer.parseInt(condition.getTempDay())));
                highest = Math.max(highest, Math.max(Integer.parseInt(condition.getTempNight()), Integer.parseInt(condition.getTempDay())));
            }
            // A new adapter and a horizontal layout manager are set on every bind, so the nested
            // list always shows the current weatherSet.
            weatherForecastItemAdapter = new WeatherForecastItemAdapter(context, weatherSet, lowest, highest);
            mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            myHolder.forecastList.setLayoutManager(mLinearLayoutManager);
            myHolder.forecastList.setAdapter(weatherForecastItemAdapter);
        }
        String weatherInfonNow = weatherCurrentCondition.getCondition();
        // Concatenating with "" turns a null condition into the text "null" instead of passing
        // null to setText.
        myHolder.currentCondition.setText(""+weatherInfonNow);

        myHolder.currKinect.setText(weatherCurrentCondition.getRealFeel()+context.getResources().getString(R.string.weather_c_du));

        // Tips containing a specific marker are replaced with one of two fixed messages, chosen by
        // which of two other markers they contain; if neither matches, the empty text from the
        // start stays.
        if(!StringUtil.isNullOrEmpty(weatherCurrentCondition.getTips())  ) {
            myHolder.rainTips.setVisibility(View.VISIBLE);
            if(weatherCurrentCondition.getTips().contains("彩云") ){
                if (weatherCurrentCondition.getTips().contains("雪") )
                    myHolder.rainTips.setText("未来两小时不会下雪，放心出门吧");
                else if(weatherCurrentCondition.getTips().contains("雨") )
                    myHolder.rainTips.setText("未来两小时不会下雨，放心出门吧");
            }else
                myHolder.rainTips.setText(weatherCurrentCondition.getTips());

        }

        // When tips are empty or contain either of the listed phrases, the first hourly
        // description, if it is non-empty, replaces whatever the tips step wrote.
        if((StringUtil.isNullOrEmpty(weatherCurrentCondition.getTips()) || weatherCurrentCondition.getTips().contains("未来两小时不会") ||weatherCurrentCondition.getTips().contains("彩云"))
                && weatherSet.getHourlies() != null && weatherSet.getHourlies().size()>0){
            WeatherSet.Hourly hourly = weatherSet.getHourlies().get(0);
            if(hourly != null && !StringUtil.isNullOrEmpty(hourly.getDescription()) ){
                myHolder.rainTips.setText(hourly.getDescription());
            }
        }

        // At most the first three alerts are shown, each with an icon, its name plus a suffix, and
        // a background picked from the alert; further alerts are ignored.
        if(weatherSet.getAlerts() != null && weatherSet.getAlerts().size()> 0){
            myHolder.alertLayout.setVisibility(View.VISIBLE);
            WeatherSet.Alert alert = weatherSet.getAlerts().get(0);
            myHolder.alertIcon1.setBackgroundResource(WeatherUtils.getAlertIcon(alert));
            myHolder.alertText1.setText(alert.getName() + "预警");
            myHolder.alertLayout1.setVisibility(View.VISIBLE);
            myHolder.alertLayout1.setBackgroundResource(WeatherUtils.getAlertBgColor(alert));
            // Slots two and three are hidden explicitly when there are fewer alerts, so a reused
            // holder drops alerts from an earlier bind.
            if(weatherSet.getAlerts().size() > 1){
                WeatherSet.Alert alert2 = weatherSet.getAlerts().get(1);
                myHolder.alertIcon2.setBackgroundResource(WeatherUtils.getAlertIcon(alert2));
                myHolder.alertText2.setText(alert2.getName() + "预警");
                myHolder.alertLayout2.setVisibility(View.VISIBLE);
                myHolder.alertLayout2.setBackgroundResource(WeatherUtils.getAlertBgColor(alert2));
            }else{
                myHolder.alertLayout2.setVisibility(View.GONE);
            }

            if(weatherSet.getAlerts().size() > 2){
                WeatherSet.Alert alert3 = weatherSet.getAlerts().get(2);
                myHolder.alertText3.setText(alert3.getName() + "预警");
                myHolder.alertIcon3.setBackgroundResource(WeatherUtils.getAlertIcon(alert3));
                myHolder.alertLayout3.setVisibility(View.VISIBLE);
                myHolder.alertLayout3.setBackgroundResource(WeatherUtils.getAlertBgColor(alert3));
            }else{
                myHolder.alertLayout3.setVisibility(View.GONE);
            }

        } else{
            myHolder.alertLayout.setVisibility(View.GONE);
        }

        myHolder.currentTemp.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        myHolder.qualityLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        myHolder.currentWind.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        myHolder.currentCondition.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        myHolder.infoLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        myHolder.tomorrowLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        myHolder.dayAfterTmrLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        myHolder.currKinect.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Hidden first so that it shows only when the current data has a non-null first earthquake
        // entry.
        myHolder.earthquakeLayout.setVisibility( View.GONE);
        if(weatherSet != null && weatherSet.getEarthquakes() != null && weatherSet.getEarthquakes().size() > 0 ){
            WeatherSet.Earthquake earthquake = weatherSet.getEarthquakes().get(0);
            // Only the first earthquake entry is checked, and it always gets the same fixed icon.
            if( earthquake != null){
                myHolder.earthquakeIcon.setBackgroundResource( R.drawable.alert_earthquake_icon );
                myHolder.earthquakeLayout.setVisibility( View.VISIBLE);
                myHolder.earthquakeLayout.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }

    }

    public OnRecyclerViewListener onRecyclerViewListener;

    /**
     * Stores the single listener that the holder's onClick calls; setting a new one replaces the
     * old one, and null turns click forwarding off.
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    /**
     * onItemClick gets the adapter position read from the clicked view's tag.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        void onVoiceClick(boolean b, String weatherInfo);
    }

}
