/*
 * Adds negotiate and location strings, each "" until set, to the shared BaseItem row fields.
 */
package com.torrovo.mismar.model;

/**
 * A row of the property list.
 */
public class PropertyIteamsWithLocation extends BaseItem {
	private String negotiate = "";
	private String location = "";

	public void setNegotiate(String negotiate) {
		this.negotiate = negotiate;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
