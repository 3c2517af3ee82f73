package com.torrovo.mismar.model;

/**
 * A row of the user's own posts; publish is "0" when only saved.
 */
public class MyList extends BaseItem {
	/**
	 * Starts empty, so it differs from "0" until setPublish sets it.
	 */
	private String publish = "";

	public String getPublish() {
		return publish;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}
}
