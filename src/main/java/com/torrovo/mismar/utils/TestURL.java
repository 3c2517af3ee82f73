/*
 * Holds fixed GET URLs for one restaurant API host as public static strings that can be
 * reassigned.
 */
package com.torrovo.mismar.utils;

public class TestURL {
	
				
	
	
	/**
	 * Each URL chooses its call with the c parameter and repeats the same partner, country,
	 * language and signature query parameters. Their brackets are already percent-encoded, so
	 * these strings have to be used as they are and not passed through UrlUtils.encode again.
	 */
	public static String getAllCitiesWithRestaurants="http://restaurants.example/api/?c=datasources.getAllCitiesWithRestaurants&s%5Bpartner_id%5D=YOUR_PARTNER_ID&s%5Bcc%5D=NL&s%5Bln%5D=nl_NL&a%5Bvc%5D=YOUR_SIGNATURE";
	public  static String getAutocompleteRestaurants="http://restaurants.example/api/?c=datasources.getAutocompleteRestaurants&s%5Bpartner_id%5D=YOUR_PARTNER_ID&s%5Bcc%5D=NL&s%5Bln%5D=nl_NL&a%5Bvc%5D=YOUR_SIGNATURE";
	public static String getMostVisitedRestaurants="http://restaurants.example/api/?c=datasources.getMostVisitedRestaurants&s%5Bpartner_id%5D=YOUR_PARTNER_ID&s%5Bcc%5D=NL&s%5Bln%5D=nl_NL&a%5Bvc%5D=YOUR_SIGNATURE";
	/**
	 * Besides the shared parameters, this one fixes a search location and a distance.
	 */
	public static String getsearch5BLocation="http://restaurants.example/api/?c=search&p%5BLocation%5D=52.3738%2C4.890934&p%5BDistance%5D=500&s%5Bpartner_id%5D=YOUR_PARTNER_ID&s%5Bcc%5D=NL&s%5Bln%5D=nl_NL&a%5Bvc%5D=YOUR_SIGNATURE";
	public static String getAllGuides="http://restaurants.example/api/?c=datasources.getAllGuides&s%5Bpartner_id%5D=YOUR_PARTNER_ID&s%5Bcc%5D=NL&s%5Bln%5D=nl_NL&a%5Bvc%5D=YOUR_SIGNATURE";
	public static String getDashboardSpecial="http://restaurants.example/api/?c=datasources.getDashboardSpecial&s%5Bpartner_id%5D=YOUR_PARTNER_ID&s%5Bcc%5D=NL&s%5Bln%5D=nl_NL&a%5Bvc%5D=YOUR_SIGNATURE";
	/**
	 * From here on the requests carry a fixed restaurant ID, and the last one also fixes a date
	 * and a meal type. Changing the target means editing these strings.
	 */
	public static String getRestaurantdetails="http://restaurants.example/api/?c=restaurant&p%5BID%5D=439753&s%5Bpartner_id%5D=YOUR_PARTNER_ID&s%5Bcc%5D=NL&s%5Bln%5D=nl_NL&a%5Bvc%5D=YOUR_SIGNATURE";
	public static String dates="http://restaurants.example/api/?c=restaurant.getAvailabilityDates&p%5BID%5D=42555&s%5Bpartner_id%5D=YOUR_PARTNER_ID&s%5Bcc%5D=NL&s%5Bln%5D=nl_NL&a%5Bvc%5D=YOUR_SIGNATURE";
	public static String time="http://restaurants.example/api/?c=restaurant.getAvailabilityTimes&p%5BID%5D=42555&p%5BDate%5D=2013-03-12&p%5BMeal_Type%5D=diner&s%5Bpartner_id%5D=YOUR_PARTNER_ID&s%5Bcc%5D=NL&s%5Bln%5D=nl_NL&a%5Bvc%5D=YOUR_SIGNATURE";
	
	
	
	

		
}
