package com.jfeinstein.jazzyviewpager;

import android.app.Activity;
import android.os.Bundle;

public class JazzyMainActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No layout is set here, so this activity shows an empty window.
		super.onCreate(savedInstanceState);
		
	}
}
