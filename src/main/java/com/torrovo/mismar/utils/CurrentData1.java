/*
 * Keeps its own static cookie list, separate from the one in Cookies, plus a shared Bitmap and a
 * session string. The bitmap and the cookies start as null and the session starts as "". Each
 * setter simply overwrites the stored value.
 */
package com.torrovo.mismar.utils;

import android.graphics.Bitmap;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class CurrentData1 {
    private static List<Cookie> cookies=null;

	public static Bitmap getBitmap() {
		return bitmap;
	}

	public static void setBitmap(Bitmap bitmap) {
		CurrentData1.bitmap = bitmap;
	}

	private static Bitmap bitmap=null;
	private static String orderableSession="";

	public static List<Cookie> getCookies() {
		return cookies;
	}

	
	public static String getOrderableSession() {
		return orderableSession;
	}




	public static void resetCookies() {
		CurrentData1.cookies = null;
	}

	public static void setCookies(List<Cookie> cookie) {
		cookies=cookie;
	}
	
	public static void setOrderableSession(String session){
		orderableSession=session;	
		
	}
	
	
}
