/*
 * Logging hook whose body is empty, so every message passed in is discarded.
 */
package com.torrovo.mismar.utils;

public class PrintLog {

	public static void p(String m){
	}
}
