/*
 * Holds the server addresses as static strings. The base address can be changed at run time, and
 * request URLs are built by appending encoded parameters to it.
 */
package com.torrovo.mismar.utils;

public class BaseURL {
	
	
	
	
	public static String HTTP = "https://classifieds.example/market/";
	public static String imageUrl = "https://classifieds.example/market/thumb/";
	
	public static String autoAd = "https://classifieds.example/market/ads/autos.png";
	public static String classifiedAd = "https://classifieds.example/market/ads/classifieds.png";
	public static String propertyAd = " https://classifieds.example/market/ads/property.png";
	public static String numbersAd = " https://classifieds.example/market/ads/numbers.png";
	public static String jobsAd = " https://classifieds.example/market/ads/jobs.png";
	public static String mobileAd = " https://classifieds.example/market/ads/mobiles.png";
	public static String searchAd = " https://classifieds.example/market/ads/search.png";
	/**
	 * Ends with "section=" so a caller appends the section name to get the full address.
	 */
	public static String AdSiteURL = "https://classifieds.example/market/ads/sites.php?section=";
	
	
	
	
		


	/**
	 * Changes the base for every later makeHTTPURL call in the process.
	 */
	public static void setHTTP(String hTTP) {
		HTTP = hTTP;
	}
	
	
	
	/**
	 * Only params goes through UrlUtils.encode. The base is added unchanged, so it has to end with
	 * its own path separator.
	 */
	public static String makeHTTPURL(String params){
		return HTTP+UrlUtils.encode(params);
	
	}
}
