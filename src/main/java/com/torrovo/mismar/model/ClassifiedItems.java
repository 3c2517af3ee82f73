package com.torrovo.mismar.model;

/**
 * A row of the classifieds list.
 */
public class ClassifiedItems extends BaseItem {
	/**
	 * This starts as "", like the BaseItem fields.
	 */
	private String category = "";

	public void setCategory(String category) {
		this.category = category;
	}
}
