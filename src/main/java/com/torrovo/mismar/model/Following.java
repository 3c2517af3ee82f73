package com.torrovo.mismar.model;

/**
 * A row of the items the user follows.
 */
public class Following extends BaseItem {
	/**
	 * This starts as "", like the BaseItem fields.
	 */
	private String favid = "";

	public void setFavid(String favid) {
		this.favid = favid;
	}
}
