package com.torrovo.mismar.model;

/**
 * A row of the numbers list; number is its title.
 */
public class NumbersItems extends BaseItem {
	/**
	 * All three start empty; only number can be read back, the others are write-only here.
	 */
	private String number = "";
	private String letters = "";
	private String subtype = "";

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setLetters(String letters) {
		this.letters = letters;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
}
