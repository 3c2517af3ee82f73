/*
 * Shows the property sub-category list on child 2 of the shared ViewFlipper, titled with the
 * category name that Property stored in AllControlActivity. Rows come from
 * R.array.PropertysubArray, with icons at the same index in IconBank.propertysub. Tapping a row
 * stores the entry at that index in AppConstant.PROPERTYSubQuery as the sub-category name, then
 * builds PropertyWithLocationIteam. That screen reads both names back to make its request. The
 * three arrays are read by the same position, so they must stay in the same order.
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

public class PropertySubCategory {
	private Activity activity;
	ViewFlipper flipper;
	private TextView title;
	private android.widget.ListView listView;
	private IconicAdapter adpter;
	private String response = "";
	BusyDialog busyNow = null;

	ProgressDialog pDialog = null;

	

	public PropertySubCategory(Activity activity,ViewFlipper flipper) {
		this.activity = activity;
		this.flipper=flipper;
		
		SlideAnimation.flipperNextAnimation(flipper);
		flipper.setDisplayedChild(2);
		ImageView adView = (ImageView)activity.findViewById(R.id.adViewPropertySub);
		AdLoader.loadAd(activity, adView, BaseURL.propertyAd, "property");
		String data[] = activity.getResources().getStringArray(
				R.array.PropertysubArray);
		title = (TextView)activity.findViewById(R.id.PropertySubTitleName);
		listView = (android.widget.ListView) activity.findViewById(R.id.PropertySublistview);
		// The title comes from the value Property set just before building this screen.
		title.setText(AllControlActivity.getCategoyName());
		adpter = new IconicAdapter(activity, data);
		listView.setAdapter(adpter);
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

			// Recycled rows are reused, and only new rows are inflated from the shared row layout.
			if (v == null) {
				LayoutInflater li = (LayoutInflater) context
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.autosmotorbikesrow, null);
			}

			// Guards the index into data for positions past the array.
			if (position < data.length) {
				final String name = data[position];
				// Read by the same position as data, so the shown name and the stored query match.
				final String query=AppConstant.PROPERTYSubQuery[position];
				

				TextView proprtysub = (TextView) v
						.findViewById(R.id.AutoMotoBikesRowCountryName);
				flag_view = (ImageView) v.findViewById(R.id.AutoMotoBikesRowCountryFlag);
				// An index past the end of IconBank.propertysub throws here, and the catch shows
				// the launcher icon instead.
				try {
					
				    flag_view.setImageResource(IconBank.propertysub[position]);
					// ----------if Flag is not found then show default icon---------------
				} catch (Exception e) {
					flag_view.setImageResource(R.drawable.ic_launcher);
				}
				proprtysub.setText(name);

				// The listener is rebuilt on every bind, so a recycled row opens the query for its
				// current position.
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AllControlActivity.setSubCategoyName(query);
						new PropertyWithLocationIteam(activity,flipper);
						
					}
				});
			}
			return v;
		}
	}

}
