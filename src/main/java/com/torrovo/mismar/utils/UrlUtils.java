package com.torrovo.mismar.utils;

import java.io.UnsupportedEncodingException;

public class UrlUtils {
	/**
	 * "=&?/" stay so a whole query string can pass; an "&" or "=" inside a value is left unescaped
	 * too.
	 */
	private static final String KEPT = "-_.~=&?/";
	private static final String HEX = "0123456789ABCDEF";

	/**
	 * Encodes a whole query string: letters, digits, "-_.~" and the separators "=&?/" stay, every
	 * other character goes out as %HH of its UTF-8 bytes, e.g. "sub=Baby Items&offset=0" becomes
	 * "sub=Baby%20Items&offset=0".
	 */
	public static String encode(String s) {
		StringBuilder sb = new StringBuilder();
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
		for (byte b : bytes) {
			// b & 0xFF turns the signed byte into 0..255, so c >> 4 stays within HEX; e.g. byte
			// -40 becomes "%D8".
			char c = (char) (b & 0xFF);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| KEPT.indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xF));
			}
		}
		return sb.toString();
	}
}
