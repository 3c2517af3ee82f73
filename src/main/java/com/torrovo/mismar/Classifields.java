/*
 * Shows the list of classified categories on flipper child 1 together with the classifieds banner
 * ad. Each row's title comes from the ClassifiedArray resource, its icon from IconBank.classified
 * and its query name from AppConstant.ClassifiedsTypes, all looked up by the same position.
 * Tapping a row stores that query name as the current category and opens ClassiFiedsIteams, which
 * reads it back to fetch the items.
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

public class Classifields {
	private Activity activity;

	private TextView title;
	private ListView  listView;
	private String response ="";
	private IconicAdapter adpter;
	BusyDialog busyNow = null;
	ProgressDialog pDialog = null;
	 ViewFlipper flipper;

	public Classifields(Activity activity, ViewFlipper flipper) {
		this.activity = activity;
		this.flipper = flipper;
		SlideAnimation.flipperNextAnimation(flipper);
		flipper.setDisplayedChild(1);
		ImageView iv =(ImageView)activity.findViewById(R.id.adViewAutosAndMotor);
		AdLoader.loadAd(activity, iv, BaseURL.classifiedAd, "classifieds");
		String cdata[] =activity.getResources().getStringArray(R.array.ClassifiedArray);
		title =(TextView)this.activity.findViewById(R.id.AutosMotorTitleName);
		listView =(ListView)this.activity.findViewById(R.id.AutomotoBikeslistview);
		title.setText(activity.getString(R.string.classifields));
		adpter = new IconicAdapter(this.activity,cdata);
		listView.setAdapter(adpter);
		adpter.notifyDataSetChanged();
		ListWaveAnimation.showTheWave(this.activity, listView);
	}

	
	
	class IconicAdapter extends ArrayAdapter<String> 
	{	
		String[] data =null ;
		Context context;
		IconicAdapter(Context context, String[] data) 
		{	       
			super(context, R.layout.autosmotorbikesrow, data);
			this.data = data;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			// Every row uses one layout, so any recycled view can be reused as it is.
			if(v==null){
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 v=inflater.inflate(R.layout.autosmotorbikesrow, null);
			}
			
			// The three arrays are indexed in parallel, so ClassifiedsTypes must have an entry for
			// every title.
			if(position  < data.length){
			String name = data[position];
			String query = AppConstant.ClassifiedsTypes[position];
						      
		    	 TextView classified =(TextView)v.findViewById(R.id.AutoMotoBikesRowCountryName);		
				ImageView flag =(ImageView)v.findViewById(R.id.AutoMotoBikesRowCountryFlag);
			 // A position with no entry in IconBank.classified falls back to the launcher icon.
			 try {
				flag.setImageResource(IconBank.classified[position]);
			} catch (Exception e) {
				flag.setImageResource(R.drawable.ic_launcher);
			}
			classified.setText(name);
			// The listener is replaced on each bind, so a recycled row opens the category it now
			// shows.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AllControlActivity.setCategoyName(query);
					new ClassiFiedsIteams(activity, flipper);
				}
			});
		}	
			return v;
		}
	}
}
