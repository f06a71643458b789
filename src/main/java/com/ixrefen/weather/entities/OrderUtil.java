/*
 * Keeps each city's display position in a private SharedPreferences file named "order", which maps
 * city ID keys to long values. nextOrder picks one past the largest stored value so a city can be
 * appended. setOrderFirst shifts every entry down one place to put a city on top.
 * getWeatherByOrder sorts WeatherSet lists by these values. Every value is read back as a Long, so
 * only longs may be written to this file.
 */
package com.ixrefen.weather.entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.milaria.weather.entities.WeatherSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OrderUtil {

	public final static String SP_NAME = "order";

	/**
	 * 获得索引
	 *
	 * @param key
	 * @return
	 */
	public final static long getOrder(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// Returns -1 when the key has no stored order.
		return sp.getLong(key, -1);
	}

	/**
	 * 设置索引
	 *
	 * @param key
	 * @param value
	 */
	public final static void setOrder(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// commit writes to disk before it returns, so each call blocks the calling thread.
		sp.edit().putLong(key, value).commit();
	}

	/**
	 * 设置索引
	 *
	 * @param key
	 * @param value
	 */
	public final static void setOrderLite(Context context, String key,
			long value) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putLong(key, value).commit();
	}

	/**
	 * 清除
	 * @param context
	 */
	public final static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	/**
	 * 获得数据
	 */
	public final static Map<String, ?> getAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getAll();
	}

	/**
	 * 删除一条数据
	 * @param context
	 */
	public final static void remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();
	}

	/**
	 * 获得下一个顺序
	 *
	 * @return
	 */
	public static long nextOrder(Context context) {
		Map<String, ?> orderMap = getAll(context);
		long nextOrder = -1;
		for (Map.Entry<String, ?> entry : orderMap.entrySet()) {
			// Example: with values {a:0, b:3} the result is 3 + 1 = 4; an empty file gives -1 + 1
			// = 0.
			Long order = (Long) entry.getValue();
			if (order > nextOrder) {
				nextOrder = order;
			}
		}
		return nextOrder + 1;
	}

	public static void setOrderFirst(final Context context, String cityId) {
		Map<String, ?> orders = getAll(context);
		long min = -1, order = -1;
		// Example: {A:0, B:1} becomes A:1, B:2, and the new city C gets 0, the old minimum. With
		// no entries, min stays -1 and the city is stored at -1. If cityId is already present, it
		// is shifted too and then overwritten with min.
		for (Map.Entry<String, ?> entry : orders.entrySet()) {
			order = (Long) entry.getValue();
			if (min == -1) {
				min = order;
			} else if (min > order) {
				min = order;
			}
			setOrderLite(context, entry.getKey(), order + 1);
		}
		setOrderLite(context, cityId, min);
		return;
	}
	
	/**
	 * 获得天气集合排序
	 * @param context
	 * @param list
	 */
	public static void getWeatherByOrder(final Context context,final List<WeatherSet> list) {
		final Map<String, ?> orders = getAll(context);   //orders:城市ID到顺序
		if (orders == null)
			return;
		// Sorts in place in ascending order, so a lower stored value comes first.
		Collections.sort(list, new Comparator<WeatherSet>() {

			@Override
			public int compare(WeatherSet lhs, WeatherSet rhs) {
				if (lhs != null && rhs != null && lhs.getCityId() != null
						&& rhs.getCityId() != null) {
					// Null sets, null IDs and cities missing from the map all compare as equal
					// (0).
					if (orders.containsKey(lhs.getCityId()) && orders.containsKey(rhs.getCityId())) {
						long a = (long)orders.get(lhs.getCityId());
						long b = (long) orders.get(rhs.getCityId());
						// Example: a = 2 and b = 5 give c = -3, so this returns -1 and lhs sorts
						// before rhs.
						final long c = a - b;
						if (c < 0)
							return -1;
						else if ( c > 0)
							return 1;
						else
							return 0;
					} else
						return 0;
				}

				return 0;
			}

		});
		return;
	}

}
