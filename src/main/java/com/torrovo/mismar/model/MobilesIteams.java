package com.torrovo.mismar.model;

/**
 * A row of the mobiles list.
 */
public class MobilesIteams extends BaseItem {
	/**
	 * Empty, not null, until setColor is called; no getter is declared here.
	 */
	private String color = "";

	public void setColor(String color) {
		this.color = color;
	}
}
