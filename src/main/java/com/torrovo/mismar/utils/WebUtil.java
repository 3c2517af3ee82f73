/*
 * Checks an e-mail address by delegating unchanged to AndroidUtils.checkemail.
 */
package com.torrovo.mismar.utils;

public class WebUtil {

	public static boolean validateEmail(String email) {
		return AndroidUtils.checkemail(email);
	}
}
