package com.torrovo.mismar.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUTF8Encoder {

	/**
	 * Form-encodes free text as UTF-8: space becomes "+", every byte other than letters, digits
	 * and ".-*_" becomes %HH.
	 */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this branch does not run in practice.
			return s;
		}
	}
}
