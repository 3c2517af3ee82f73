/*
 * Callbacks for the four swipe directions and a plain tap. Each receives the view that was
 * touched.
 */
package com.torrovo.mismar.utils;

import android.view.View;

public interface SwipeInterface {
	public void left2right(View v);
	public void right2left(View v);
	public void top2bottom(View v);
	public void bottom2top(View v);
	public void performClick(View v);
	
	
}
