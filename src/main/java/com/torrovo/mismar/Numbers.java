/*
 * Builds the numbers category list on a screen shared inside a ViewFlipper. The constructor does
 * all the work: it slides the flipper to child 1, loads this section's ad, sets the title and
 * fills the list from the NumberArray resource, with icons from IconBank.numbers. Tapping a row
 * stores the matching AppConstant.NumbersType code as the category name and opens NumbersIteams
 * with the same activity and flipper.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.ListWaveAnimation;
import com.torrovo.mismar.utils.SlideAnimation;

public class Numbers {
	private Activity activity;
	ViewFlipper flipper;
	private IconicAdapter adpter;
	private TextView title;
	private ListView listView;
	private String response = "";
	BusyDialog busyNow = null;
	ProgressDialog pDialog = null;

	public Numbers(Activity activity, ViewFlipper flipper) {
		this.activity = activity;
		this.flipper = flipper;
		// The animation is set before the displayed child changes so that the switch to child 1 is
		// animated.
		SlideAnimation.flipperNextAnimation(flipper);
		flipper.setDisplayedChild(1);
		ImageView adView = (ImageView) activity.findViewById(R.id.adViewAutosAndMotor);
		AdLoader.loadAd(activity, adView, BaseURL.numbersAd,"numbers");
		String[] data = activity.getResources().getStringArray(R.array.NumberArray);
		title = (TextView) this.activity.findViewById(R.id.AutosMotorTitleName);
		listView = (ListView) this.activity.findViewById(R.id.AutomotoBikeslistview);
		title.setText(activity.getString(R.string.numbers));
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
			// A recycled row is reused; a row is inflated only when none is supplied.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.autosmotorbikesrow, null);
			}
			if (position < data.length) {
				String name = data[position];
				// NumbersType is indexed by the same position as NumberArray, so the two lists
				// line up entry by entry.
				final String query = AppConstant.NumbersType[position];
				TextView numbers = (TextView) v.findViewById(R.id.AutoMotoBikesRowCountryName);
				ImageView flag = (ImageView) v.findViewById(R.id.AutoMotoBikesRowCountryFlag);
				// If IconBank.numbers has no icon at this position, the index exception falls back
				// to the launcher icon.
				try {
					flag.setImageResource(IconBank.numbers[position]);
				} catch (Exception e) {
					flag.setImageResource(R.drawable.ic_launcher);
				}
				numbers.setText(name);
				// The listener is reset on every bind, so a recycled row opens the category of the
				// row it now shows.
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The category code is stored first, and only then is NumbersIteams
						// created on the same flipper.
						AllControlActivity.setCategoyName(query);
						new NumbersIteams(activity, flipper);
					}
				});
			}
			return v;
		}
	}
}
