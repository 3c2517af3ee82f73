package com.torrovo.mismar;

import android.app.Activity;
import android.os.Bundle;

import com.torrovo.mismar.holder.StaticItemDetails;
import com.torrovo.mismar.utils.AndroidUtils;

/**
 * Shares the item on screen on Twitter, with the same text as the other share paths, and closes.
 */
public class TwitterAcitivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared text is the name, a newline, then the item's link with its id.
		AndroidUtils.ptnShareOnTwitter(this, StaticItemDetails.getName() + "\n"
				+ "http://shop.example/market/?id=" + StaticItemDetails.getId());
		// The activity closes straight away; it shows nothing itself.
		finish();
	}
}
