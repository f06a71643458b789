/*
 * Shows a list of daily forecasts, taken from a WeatherSet at construction, as RecyclerView rows
 * with date, weekday label, day and night icons and text, wind level and a temperature line. Each
 * row's line view gets a three-point window: that day's night and day temperatures in the middle,
 * and on each side the average with the neighbouring day, or 100 where there is no neighbour.
 * Selection is shared state. Until setSelectedPosition is called, binding the row whose day offset
 * from now is zero selects it; after that, only the chosen position is highlighted. Clicks are
 * passed on with the position that binding stores in the row view's tag.
 */
package com.milaria.weather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaria.R;
import com.milaria.weather.utils.StringUtil;
import com.milaria.weather.entities.DataFormatManager;
import com.milaria.weather.entities.WeatherForecastCondition;
import com.milaria.weather.entities.WeatherInfo;
import com.milaria.weather.entities.WeatherSet;
import com.milaria.weather.utils.CalendarUtils;
import com.milaria.weather.view.WeatherLineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherForecastItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public Context mContext;
	public LayoutInflater mInflater;
	public List<WeatherForecastCondition> forecastConditions=new ArrayList<WeatherForecastCondition>();
	public WeatherSet weatherSet;
	/**
	 * -1 means no row is highlighted. While hasOnClick is false, onBindViewHolder can overwrite
	 * this value.
	 */
	public int selectedPosition=-1;
	/**
	 * Once set to true it is never reset, so binding stops moving the selection to today's row.
	 */
	public boolean hasOnClick=false;
	/**
	 * The same pair is passed to every row's WeatherLineView, so all rows are drawn against one
	 * temperature scale.
	 */
	public int mLowestTem,mHighestTem;

	public WeatherForecastItemAdapter(Context context, WeatherSet weatherSet, int lowestTem, int highestTem){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.weatherSet = weatherSet;
		mLowestTem=lowestTem;
		mHighestTem=highestTem;
		// With a null weatherSet the list stays the empty ArrayList, and getItemCount returns 0.
		if(weatherSet!=null)
			this.forecastConditions = weatherSet.getWeatherForecastConditions();
	}
	
	public void setSelectedPosition(int position){
		hasOnClick=true;
		selectedPosition=position;
		// A full rebind is needed so that both the old and the new selected rows repaint their
		// backgrounds.
		notifyDataSetChanged();
	}
	
	public class WeatherDataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView weekText;
		public TextView dateText;
		public TextView line;
		public ImageView dayIcon;
		public ImageView nighticon;
		public TextView nightText;
		public TextView aqiText;
		public TextView windLevel;
		public TextView dayText;
		public WeatherLineView weatherLineView;

		public WeatherDataViewHolder(View v) {
			super(v);
			// This tag holds the view type only until onBindViewHolder overwrites it with the
			// adapter position.
			int viewType = (Integer) v.getTag();
			weekText = (TextView) v.findViewById(R.id.week);
			dateText = (TextView) v.findViewById(R.id.date);
			dayText=(TextView) v.findViewById(R.id.id_day_text_tv);
			dayIcon=(ImageView) v.findViewById(R.id.id_day_icon_iv);
			weatherLineView=(WeatherLineView)v.findViewById(R.id.wea_line);
			nighticon=(ImageView) v.findViewById(R.id.id_night_icon_iv);
			nightText=(TextView) v.findViewById(R.id.id_night_text_tv);
			windLevel=(TextView)v.findViewById(R.id.wind_level);
			aqiText=(TextView)v.findViewById(R.id.aqi_text);
			line=(TextView)v.findViewById(R.id.line);
			
			
			v.setOnClickListener(this);
			
		}

		@Override
		public void onClick(View v) {
			if (onRecyclerViewListener != null) {
				// The tag was set to the bound position in onBindViewHolder, so the listener
				// receives the row's adapter position.
				onRecyclerViewListener.onItemClick(v, (Integer) v.getTag());
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = null;
		v = mInflater.inflate(R.layout.weather_day_item, parent, false);
		// The holder constructor casts this tag to Integer, so it must be set before the holder is
		// created.
		v.setTag(viewType);
		return new WeatherDataViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// This is written before the early return below, so even an unfilled row reports its
		// position when clicked.
		holder.itemView.setTag(position);
		WeatherDataViewHolder weatherDataViewHolder = (WeatherDataViewHolder) holder;
		
		if(forecastConditions==null)
			return;
		WeatherForecastCondition condition=forecastConditions.get(position);
		weatherDataViewHolder.dayText.setText(condition.getConditionDay());
		// Integer.valueOf throws NumberFormatException unless the image codes are numeric strings.
		weatherDataViewHolder.dayIcon.setBackgroundResource(WeatherInfo.getIconId(Integer.valueOf(condition.getImgDay())));
		weatherDataViewHolder.nighticon.setBackgroundResource(WeatherInfo.getIconId(Integer.valueOf(condition.getImgNight())));
		weatherDataViewHolder.nightText.setText(condition.getConditionNight());
		weatherDataViewHolder.windLevel.setText(condition.getWindpowerDay());
		
		
		
		String[] dates=null;
		String date=condition.getDate();
		// A dash-separated year-month-day string splits into three parts, and the label shows
		// month/day from the second and third parts.
		if(!StringUtil.isNullOrEmpty(date)&&date.contains("-")){
			dates=date.split("-");
			if(dates.length>2)
				weatherDataViewHolder.dateText.setText(dates[1]+"/"+dates[2]);
		}else{
			// Both labels are cleared so a recycled row does not keep the previous day's text.
			weatherDataViewHolder.dateText.setText("");
			weatherDataViewHolder.weekText.setText("");
			dates=null;
		}
		
		if(dates!=null){
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
			calendar.set(Calendar.MONTH,Integer.parseInt(dates[1])-1);
			calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dates[2]));
			Calendar now=Calendar.getInstance();
			// A zero offset is labelled today, 1 yesterday and -1 tomorrow. Any other distance
			// falls back to the weekday name for Calendar.DAY_OF_WEEK.
			int offset=CalendarUtils.getDayOffset(calendar, now);
			String weekStr;
			if(offset==0)
				weekStr=mContext.getResources().getString(R.string.today);
			else if(offset==1)
				weekStr=mContext.getResources().getString(R.string.yesterday);
			else if(offset==-1)
				weekStr=mContext.getResources().getString(R.string.tomorrow);
			else
				weekStr=DataFormatManager.DayOfWeekDisplay(mContext,calendar.get(Calendar.DAY_OF_WEEK));
			
			// The row for today becomes the selection only while the user has not picked one. It
			// is set before the highlight check below, so today's row paints as selected on this
			// same bind.
			if(offset==0&&hasOnClick==false)
				selectedPosition=position;
			weatherDataViewHolder.weekText.setText(weekStr);
		}

		weatherDataViewHolder.weatherLineView.setLowHighestData(mLowestTem,mHighestTem);
		int length=3;
		float[] lows=new float[length];
		float[] highs=new float[length];
		// Example: at position 2 with night temperatures 10, 15 and 18 on days 1 to 3, lows
		// becomes {12.5, 15, 16.5}. The float array keeps the half degree.
		int center=1;
		lows[center]=Integer.parseInt(condition.getTempNight());
		highs[center]=Integer.parseInt(condition.getTempDay());
		if(position>0){
			lows[center-1]=(lows[center]+Integer.parseInt(forecastConditions.get(position-1).getTempNight()))/2;
			highs[center-1]=(highs[center]+Integer.parseInt(forecastConditions.get(position-1).getTempDay()))/2;
		}else{
			// The first row has no previous day, so 100 is placed on its left side instead of an
			// average.
			lows[center-1]=100;
			highs[center-1]=100;
		}
		if(position<forecastConditions.size()-1){
			lows[center+1]=(lows[center]+Integer.parseInt(forecastConditions.get(position+1).getTempNight()))/2;
			highs[center+1]=(highs[center]+Integer.parseInt(forecastConditions.get(position+1).getTempDay()))/2;
		}else{
			// Likewise, the last row gets 100 on its right side.
			lows[center+1]=100;
			highs[center+1]=100;
		}
		weatherDataViewHolder.weatherLineView.setLowHighData(lows, highs);
		
		// #40ffffff is white with alpha 0x40 (64 of 255). Every other row is reset to transparent
		// so recycled views lose an old highlight.
		if(selectedPosition==position)
			holder.itemView.setBackgroundColor(Color.parseColor("#40ffffff"));
		else
			holder.itemView.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public int getItemCount() {
		// The count is read from weatherSet each time rather than from the forecastConditions
		// field.
		if(weatherSet!=null&&weatherSet.getWeatherForecastConditions()!=null){
			return weatherSet.getWeatherForecastConditions().size();
		}
		else
			return 0;
	}

	public interface OnRecyclerViewListener {
		void onItemClick(View v, int position);
	}

	/**
	 * Stays null until setOnRecyclerViewListener is called, and clicks are ignored while it is
	 * null.
	 */
	public OnRecyclerViewListener onRecyclerViewListener;

	public void setOnRecyclerViewListener(OnRecyclerViewListener l) {
		onRecyclerViewListener = l;
	}
}
