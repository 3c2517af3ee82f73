/*
 * Shows the fixed list of countries from the countryArray resource on flipper child 1, each row
 * with a flag and a name. The constructor sets up the slide animation, ad, title and adapter.
 * Tapping a row stores that position's entry from AppConstant.AUTOSCountries as the category name
 * and opens AutoSectionIteam, which reads that name for its title and request.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

public class AutosandMotorBikes {

	private Activity activity;
	ViewFlipper flipper;
	private IconicAdapter adpter;
	private TextView title;
	private String response = "";
	BusyDialog busyNow = null;
	ProgressDialog pDialog = null;
	private ListView listView;

	public AutosandMotorBikes(Activity activity, ViewFlipper flipper) {
		this.activity = activity;
		this.flipper = flipper;
		SlideAnimation.flipperNextAnimation(flipper);
		flipper.setDisplayedChild(1);
		ImageView adView = (ImageView) activity.findViewById(R.id.adViewAutosAndMotor);
		AdLoader.loadAd(activity, adView, BaseURL.autoAd, "autos");
		// This array sets the row count. AUTOSCountries and IconBank.countryLogo are indexed by
		// the same position, so their order must match it.
		String[] data = activity.getResources().getStringArray(R.array.countryArray);
		title = (TextView) this.activity.findViewById(R.id.AutosMotorTitleName);
		listView = (ListView) this.activity.findViewById(R.id.AutomotoBikeslistview);
		title.setText(activity.getString(R.string.autos_amp_motor_bikes));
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

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A view is inflated only when the list offers none to reuse.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.autosmotorbikesrow, null);
			}
			if (position < data.length) {

				String name = data[position];
				// AUTOSCountries needs an entry for every position in data, because this lookup
				// has no fallback.
				final String query = AppConstant.AUTOSCountries[position];
				TextView countryname = (TextView) v.findViewById(R.id.AutoMotoBikesRowCountryName);
				ImageView flag = (ImageView) v.findViewById(R.id.AutoMotoBikesRowCountryFlag);
				try {
					// A missing flag entry, such as an index past the array's end, falls back to
					// the launcher icon.
					flag.setImageResource(IconBank.countryLogo[position]);
				} catch (Exception e) {
					flag.setImageResource(R.drawable.ic_launcher);
				}

				countryname.setText(name);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Must be set before the constructor below runs, because it reads the name
						// at once.
						AllControlActivity.setCategoyName(query);
						new AutoSectionIteam(activity, flipper);

					}
				});
			}
			return v;

		}
	}

}
