package com.torrovo.mismar.model;

/**
 * A row of the jobs list, also used for the recent items.
 */
public class JobsItams extends BaseItem {
	/**
	 * Starts empty rather than null until setExperience is called; no getter is declared here.
	 */
	private String experience = "";

	public void setExperience(String experience) {
		this.experience = experience;
	}
}
