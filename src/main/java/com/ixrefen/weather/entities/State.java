/*
 * Fixed string status codes for login and account outcomes, such as a wrong password, a missing
 * user, a token error, an existing account or success.
 */
package com.ixrefen.weather.entities;

public interface State {
	
	public static final String WRONG_PASS = "wrongpass";
	
	public static final String NO_USER = "nouser";
	
	public static final String NO_USER_GOOGLE = "nousergoogle";
	
	public static final String UNKNOWN_ERROR = "unknownerror";
	
	public static final String OK = "OK";
	
	/**
	 * The two error codes here are short strings, so callers must compare against these exact
	 * values.
	 */
	public static final String GOOGLE_ERROR = "ge";
	
	public static final String TOKEN_ERROR = "te";

	public static final String EXIST = "exist";
	
	public static final String NEED_LOGIN = "needlogin";
}
