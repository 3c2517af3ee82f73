package com.torrovo.mismar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class PostOnFaceBook extends Activity {
	Facebook fb;
	Button post;
	SharedPreferences sp;
	String text;
	TextView welcome;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starting);
		
		
		fb = new Facebook("YOUR_FACEBOOK_APP_ID");
		post=(Button)findViewById(R.id.button1);
		sp = getPreferences(MODE_PRIVATE);
		// A stored token and expiry are restored only when present. A 0 expiry means none was
		// saved.
		String access_token = sp.getString("access_token", null);
		long expires = sp.getLong("access_expires", 0);
		if (access_token != null)
			fb.setAccessToken(access_token);

		if (expires != 0)
			fb.setAccessExpires(expires);
		// This throws if the activity is started without extras, so the starting intent must carry
		// "fbtext".
		text=getIntent().getExtras().getString("fbtext");
		// This triggers the feed dialog at once, so the screen posts straight away without waiting
		// for a user tap.
		post.performClick();
	
	}

	public void ButtonClicks(View v) {
		switch (v.getId()) {
		

		case R.id.button1:
			Bundle params = new Bundle();
			params.putString("name", "Mismar");
			params.putString("caption",text );
			params.putString("link",
					"http://market.example/market/?id=");
			params.putString("message", "my message");
			fb.dialog(this, "feed", params, new Facebook.DialogListener() {
				@Override
				public void onComplete(Bundle values) {
				}

				@Override
				public void onFacebookError(FacebookError e) {
				}

				@Override
				public void onError(DialogError e) {
				}

				@Override
				public void onCancel() {
				}
			});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This lets the Facebook SDK finish any login flow that returned through an activity
		// result.
		fb.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	

	}

}
