package com.torrovo.mismar.utils;

/**
 * One key=value pair of a GET query string (see AllURL).
 */
public class KeyValue {
	private String key;
	private String value;

	/**
	 * Both fields are fixed once constructed; there are no setters.
	 */
	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
