package com.torrovo.mismar.holder;

/**
 * Static holder for the account information shown on the profile; every field is "" until set.
 */
public class User {
	private static String userName = "";
	private static String mobile = "";
	private static String email = "";

	/**
	 * This resets to "" rather than null, matching the initial values.
	 */
	public static void resetInfo() {
		userName = "";
		mobile = "";
		email = "";
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		User.userName = userName;
	}

	public static String getMobile() {
		return mobile;
	}

	public static void setMobile(String mobile) {
		User.mobile = mobile;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		User.email = email;
	}
}
