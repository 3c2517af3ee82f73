/*
 * Keeps the signed-in state in one private SharedPreferences file: a boolean flag plus the
 * username, password and login response text. Each setter writes its value with commit(), so the
 * value is on disk when the call returns. Getters fall back to false or "" when nothing was
 * stored, and logOut empties the whole file in one commit.
 */
package com.torrovo.mismar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user kept across launches: login flag, credentials and the raw login response.
 */
public class PersistentUser {
	private static final String PREFS = "mismar_user";
	private static final String LOGGED = "logged";
	private static final String USER_NAME = "username";
	private static final String PASSWORD = "password";
	private static final String USER_INFO = "userinfo";

	/**
	 * Each call looks the file up by name, and Android returns the same preferences object for the
	 * same name within a process.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isLogged(Context context) {
		return getPrefs(context).getBoolean(LOGGED, false);
	}

	public static void setLogin(Context context) {
		getPrefs(context).edit().putBoolean(LOGGED, true).commit();
	}

	public static String getUserName(Context context) {
		return getPrefs(context).getString(USER_NAME, "");
	}

	public static void setUserName(Context context, String userName) {
		getPrefs(context).edit().putString(USER_NAME, userName).commit();
	}

	public static String getPassword(Context context) {
		return getPrefs(context).getString(PASSWORD, "");
	}

	public static void setPassword(Context context, String password) {
		getPrefs(context).edit().putString(PASSWORD, password).commit();
	}

	public static void setUserInfo(Context context, String userInfo) {
		getPrefs(context).edit().putString(USER_INFO, userInfo).commit();
	}

	/**
	 * Clears the login flag and everything stored with it.
	 */
	public static void logOut(Context context) {
		getPrefs(context).edit().clear().commit();
	}
}
