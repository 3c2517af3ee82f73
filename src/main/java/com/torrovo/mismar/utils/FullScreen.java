/*
 * Hides the title bar and the status bar of an activity.
 */
package com.torrovo.mismar.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class FullScreen {
	public static void makeFullScreen(Activity con){
		//this to disable the title bar;
		  con. requestWindowFeature(Window.FEATURE_NO_TITLE);
		  con.getWindow().setFlags(
			         WindowManager.LayoutParams.FLAG_FULLSCREEN ,
			         WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
