/*
 * Shows the top-level property list on child 1 of the shared ViewFlipper. Rows come from
 * R.array.PropertyArray, and each row shows the icon at the same index in IconBank.property.
 * Tapping a row stores the entry at that index in AppConstant.PROPERTYLocations as the category
 * name, then builds PropertySubCategory. That screen uses the name as its title, and
 * PropertyWithLocationIteam uses it in its request. The three arrays are read by the same
 * position, so they must stay in the same order.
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

public class Property {
	private Activity activity;
	ViewFlipper flipper;
	private TextView title;
	private android.widget.ListView listView;
	private IconicAdapter adpter;
	private String response = "";
	BusyDialog busyNow = null;

	ProgressDialog pDialog = null;

	

	public Property(Activity activity,ViewFlipper flipper) {
		this.activity = activity;
		this.flipper=flipper;
		
		SlideAnimation.flipperNextAnimation(flipper);
		flipper.setDisplayedChild(1);
		ImageView adView = (ImageView)activity.findViewById(R.id.adViewAutosAndMotor);
		// The ad view and ad URL are shared with the sub-category and item screens, each of which
		// loads its own view.
		AdLoader.loadAd(activity, adView, BaseURL.propertyAd, "property");
		String data[] = activity.getResources().getStringArray(
				R.array.PropertyArray);
		title = (TextView)activity.findViewById(R.id.AutosMotorTitleName);
		listView = (android.widget.ListView) activity.findViewById(R.id.AutomotoBikeslistview);
		title.setText(activity.getString(R.string.property));
		adpter = new IconicAdapter(activity, data);
		listView.setAdapter(adpter);
		// The adapter is built and bound before the wave animation runs, so the animation has rows
		// to act on.
		adpter.notifyDataSetChanged();
		ListWaveAnimation.showTheWave(activity, listView);

	}

	// Adapter class for listing
	class IconicAdapter extends ArrayAdapter<String> {
		String[] data = null;
		Context context = null;

		IconicAdapter(Context context, String[] data) {
			super(context, R.layout.autosmotorbikesrow, data);
			this.data = data;
			this.context = context;

		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			ImageView flag_view;

			// Recycled rows are reused. Only new rows are inflated, and they are inflated without
			// a parent.
			if (v == null) {
				LayoutInflater li = (LayoutInflater) context
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.autosmotorbikesrow, null);
			}

			// Guards the index into data, so a position past the array returns the row unchanged.
			if (position < data.length) {
				final String name = data[position];
				// Read by the same position as data, so the visible name and the stored category
				// line up row by row.
				final String query=AppConstant.PROPERTYLocations[position];
				

				TextView proprty = (TextView) v
						.findViewById(R.id.AutoMotoBikesRowCountryName);
				flag_view = (ImageView) v.findViewById(R.id.AutoMotoBikesRowCountryFlag);
				// An index past the end of IconBank.property throws here, and the catch shows the
				// launcher icon instead.
				try {
					
				    flag_view.setImageResource(IconBank.property[position]);
					// ----------if Flag is not found then show default icon---------------
				} catch (Exception e) {
					flag_view.setImageResource(R.drawable.ic_launcher);
				}
				proprty.setText(name);

				// The listener is set on every bind, so a recycled row always carries the query of
				// the position now shown.
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AllControlActivity.setCategoyName(query);
						new PropertySubCategory(activity,flipper);
						
					}
				});
			}
			return v;
		}
	}

}
