/*
 * Shows an ad image in a view and makes it open the ad's site when tapped. The site address is
 * fetched as JSON on a new thread, then opened on the UI thread through AndroidUtils.openWebsite.
 */
package com.torrovo.mismar.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.torrovo.imageloader.ImageLoader;
import com.torrovo.mismar.R;

import java.net.URISyntaxException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class AdLoader {

	public static void loadAd(final Activity activity, ImageView adView,
			String imageURL, final String type) {

		final ImageLoader loader = new ImageLoader(activity);
		long olddate = SharedPreferencesHelper.getAdsTime(activity);
		long newdate = new Date().getTime();
		// The difference is absolute, so a stored time in the future also counts; for example, a
		// gap of 21,600,000 ms is 360 minutes, which clears the cache.
		long diffInMinutes = Math.abs(olddate - newdate) / (60 * 1000);
		// Once 300 minutes (5 hours) have passed since the stored time, or none is stored yet, the
		// image cache is cleared and the timestamp renewed.
		if (diffInMinutes >= 60 * 5) {
			loader.clearCache();
			SharedPreferencesHelper.setAdsTime(activity);
		}
		loader.DisplayImage(imageURL, R.drawable.digital, adView);
		adView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Thread t = new Thread(new Runnable() {
					// Stays empty if the request or JSON parsing fails, and openWebsite is still
					// called with it.
					String adSite = "";
					public void run() {
						try {
							String data = HTTPHandler.GetDataFromURL(BaseURL.AdSiteURL+type);
							JSONObject jSite=new JSONObject(data);
							// optString yields an empty string when the site key is missing.
							adSite= jSite.optString("site");
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (URISyntaxException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						activity.runOnUiThread(new Runnable() {
							public void run() {
								AndroidUtils.openWebsite(adSite.trim(),activity);
							}
						});
					}
				});

				t.start();
			}
		});

	}

}
