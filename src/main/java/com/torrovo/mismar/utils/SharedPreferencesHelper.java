package com.torrovo.mismar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Date;

/**
 * App settings kept in SharedPreferences. Writes use commit() so that they are on disk before a
 * restart.
 */
public class SharedPreferencesHelper {
	private static final String PREFS = "mismar_settings";
	private static final String LANGUAGE = "language";
	private static final String REGISTRATION_ID = "registration_id";
	private static final String ADS_TIME = "ads_time";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * "English" or "Arabic"; "none" until a language has been chosen.
	 */
	public static String getSelectedLangauge(Context context) {
		// "none" is only the default; it is never written by this class.
		return getPrefs(context).getString(LANGUAGE, "none");
	}

	public static void setSelectedLangugae(Context context, String language) {
		getPrefs(context).edit().putString(LANGUAGE, language).commit();
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No network gives null; only a connected network counts, not one still connecting.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The stored push registration id, "" when there is none.
	 */
	public static String getRegistrationId(Context context) {
		// "" also after a value was never stored, so check isEmpty rather than null.
		return getPrefs(context).getString(REGISTRATION_ID, "");
	}

	public static void storeRegistrationId(Context context, String regId) {
		getPrefs(context).edit().putString(REGISTRATION_ID, regId).commit();
	}

	/**
	 * Time in ms stored by setAdsTime, 0 when never stored.
	 */
	public static long getAdsTime(Context context) {
		// 0 means never stored, so an elapsed-time check against now treats it as long past.
		return getPrefs(context).getLong(ADS_TIME, 0);
	}

	public static void setAdsTime(Context context) {
		// Wall-clock ms since the epoch; e.g. a value 6 h old is 21,600,000 ms behind now.
		getPrefs(context).edit().putLong(ADS_TIME, new Date().getTime()).commit();
	}
}
