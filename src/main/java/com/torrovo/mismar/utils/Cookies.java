/*
 * Keeps one process-wide cookie list. It is null until setCookies is called and again after
 * resetCookies.
 */
package com.torrovo.mismar.utils;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class Cookies {
    private static List<Cookie> cookies=null;

	public static List<Cookie> getCookies() {
		return cookies;
	}

	public static void resetCookies() {
		Cookies.cookies = null;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list are visible here.
	 */
	public static void setCookies(List<Cookie> cookie) {
		cookies=cookie;
	}
}
