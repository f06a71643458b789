package com.milaria.weather.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds a registration flag, a user id, a uuid and a message switch in the private "xg_preference"
 * file, committing each write synchronously.
 */
public class XGPreferences {

	public static final String NAME = "xg_preference";
	public static final String REGISTER = "register_cal";
	public static final String USER_ID = "user_id";
	public static final String UUID = "uuid";
	public static final String MSG_OPEN = "msg_open";
	
	public SharedPreferences pref;
	
	public XGPreferences(Context context) {
		pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
	
	public boolean isRegisterCalendar(){
		return pref.getBoolean(REGISTER, false);
	}
	
	public void setRegisterCalendar(boolean is){
		pref.edit().putBoolean(REGISTER, is).commit();
	}
	
	public long getLastRegisterUserId(){
		// Long.MIN_VALUE marks that no user id has been stored yet.
		return pref.getLong(USER_ID, Long.MIN_VALUE);
	}
	
	public void setLastRegisterUserId(long userId){
		pref.edit().putLong(USER_ID, userId).commit();
	}
	
	public void setUUID(String uuid){
		pref.edit().putString(UUID, uuid).commit();
	}
	
	public String getUUID(){
		return pref.getString(UUID, "");
	}

	public boolean getMsgOpen(){
		// Messages count as switched on until set otherwise.
		return pref.getBoolean(MSG_OPEN, true);
	}

	public void setMsgOpen(boolean msgOpen){
		pref.edit().putBoolean(MSG_OPEN, msgOpen).commit();
	}

	public void clear(){
		// Clears every key, so afterwards the register flag reads false and the user id reads
		// Long.MIN_VALUE.
		pref.edit().clear().commit();
	}
	
}
