/*
 * Shows the list of mobile brands on flipper child 1. It reuses the title, list and ad views of
 * the autos screen and fills the list from the string array resource. Each row shows a display
 * name from that array and an icon from IconBank.mobile. A tap stores the AppConstant.MobilesTypes
 * entry at the same position as the category name, then opens MobilesItem, which reads that name
 * for its title and its request.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovo.mismar.holder.IconBank;
import com.torrovo.mismar.utils.AdLoader;
import com.torrovo.mismar.utils.AllControlActivity;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BaseURL;
import com.torrovo.mismar.utils.ListWaveAnimation;
import com.torrovo.mismar.utils.SlideAnimation;

/**
 * Lists the mobile brands on flipper child 1, in the views shared with AutosandMotorBikes.
 */
public class Mobiles {
	private Activity activity;
	ViewFlipper flipper;
	private IconicAdapter adpter;
	private TextView title;
	private ListView listView;

	public Mobiles(Activity activity, ViewFlipper flipper) {
		this.activity = activity;
		this.flipper = flipper;
		SlideAnimation.flipperNextAnimation(flipper);
		flipper.setDisplayedChild(1);
		// Child 1's views carry the autos ids because this screen shares its layout.
		ImageView adView = (ImageView) activity.findViewById(R.id.adViewAutosAndMotor);
		AdLoader.loadAd(activity, adView, BaseURL.mobileAd, AppConstant.MOBILE);
		String[] data = activity.getResources().getStringArray(R.array.MobilesArray);
		title = (TextView) this.activity.findViewById(R.id.AutosMotorTitleName);
		listView = (ListView) this.activity.findViewById(R.id.AutomotoBikeslistview);
		title.setText(activity.getString(R.string.mobiles));
		adpter = new IconicAdapter(activity, data);
		listView.setAdapter(adpter);
		adpter.notifyDataSetChanged();
		ListWaveAnimation.showTheWave(activity, listView);
	}

	class IconicAdapter extends ArrayAdapter<String> {
		String[] data = null;
		Context context;

		IconicAdapter(Context context, String[] data) {
			super(context, R.layout.autosmotorbikesrow, data);
			this.data = data;
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.autosmotorbikesrow, null);
			}
			if (position < data.length) {
				String name = data[position];
				// The display name and the query are looked up by the same index, so MobilesArray
				// and MobilesTypes must stay in the same order.
				final String query = AppConstant.MobilesTypes[position];
				TextView mobiles = (TextView) v.findViewById(R.id.AutoMotoBikesRowCountryName);
				ImageView flag = (ImageView) v.findViewById(R.id.AutoMotoBikesRowCountryFlag);
				// If the icon lookup throws, for example for a position past the end of
				// IconBank.mobile, the launcher icon is shown.
				try {
					flag.setImageResource(IconBank.mobile[position]);
				} catch (Exception e) {
					flag.setImageResource(R.drawable.ic_launcher);
				}
				mobiles.setText(name);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The name must be set before MobilesItem is built, since its constructor
						// reads it.
						AllControlActivity.setCategoyName(query);
						new MobilesItem(activity, flipper);
					}
				});
			}
			return v;
		}
	}
}
