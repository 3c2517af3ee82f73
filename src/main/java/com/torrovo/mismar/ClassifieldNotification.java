/*
 * Shows the classified push-notification settings on flipper child 6 as one toggle per category.
 * The constructor reads two resource arrays that run in parallel, display titles and tag keys.
 * sendRegistrationIdToBackend then posts the stored registration id off the UI thread and hands
 * the JSON reply to fillTwoArrays, which builds one MyState per tag, checked when the reply maps
 * that tag to "1". Each toggle change that really alters a state posts the tag with "1" or "0"
 * through updateSubscription.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.ListWaveAnimation;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.SlideAnimation;

import java.util.Vector;

import org.json.JSONObject;

public class ClassifieldNotification {
	private Activity activity;

	private TextView title;
	private ListView  listView;
	private String response ="";
	private IconicAdapter adpter;
	BusyDialog busyNow = null;
	ProgressDialog pDialog = null;
    ViewFlipper flipper;
	/**
	 * Row models built by fillTwoArrays and used as the adapter's backing list; they are cleared
	 * and refilled on each server reply.
	 */
	Vector<MyState> states =new Vector<MyState>();
	/**
	 * cdata holds the titles and tags holds the keys, matched by index.
	 */
	String cdata[] = null,tags[];

	public ClassifieldNotification(Activity activity, ViewFlipper flipper,String registerationID) {
		this.activity = activity;
		this.flipper = flipper;
		SlideAnimation.flipperNextAnimation(flipper);
		flipper.setDisplayedChild(6);
		cdata =activity.getResources().getStringArray(R.array.ClassifiedArray);
		tags =activity.getResources().getStringArray(R.array.classifiedpushtag);
		listView =(ListView)this.activity.findViewById(R.id.classifiednotificationlistview);
		sendRegistrationIdToBackend();
	}

	/**
	 * The network post runs on its own thread, while dismissing the busy dialog and building the
	 * list are posted to the UI thread because both touch views.
	 */
	private void sendRegistrationIdToBackend() {
		busyNow =  new BusyDialog(activity, true);
		busyNow.show();
		response ="";
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				response =HTTPHandler.GetPostDataFromURL(AllURL.updateGCMToken(SharedPreferencesHelper.getRegistrationId(activity)));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(busyNow!=null)busyNow.dismis();
						fillTwoArrays(response);
					}
				});
			}
		});
		thread.start();
		
	}

	/**
	 * For each tag i the title is cdata[i], so cdata needs at least as many entries as tags. A
	 * missing key gives an empty string and an unchecked toggle, and a value of " 1 " counts as
	 * checked after trimming.
	 */
	private void fillTwoArrays(String response2) {
		states.removeAllElements();
		try{
			JSONObject jOb = new JSONObject(response2);
			for(int i = 0;i<tags.length;i++){
				MyState myState= new MyState();
				myState.setKey(tags[i]);
				myState.setTitle(cdata[i]);
				String val = jOb.optString(tags[i]);
				if(val.trim().equalsIgnoreCase("1"))
					myState.setChecked(true);
					else
					myState.setChecked(false);
				states.addElement(myState);
			}
		}catch(Exception e){}
		// The adapter is set even when parsing fails: invalid JSON leaves states empty, and a
		// failure partway keeps the rows added before it.
		adpter = new IconicAdapter(this.activity,states);
		listView.setAdapter(adpter);
		adpter.notifyDataSetChanged();
		ListWaveAnimation.showTheWave(this.activity, listView);
	}

//------------to update subscription-------------
	private void updateSubscription(final String type,final String value) {
		
		// The reply overwrites the shared response field, but nothing reads it afterwards and no
		// UI change follows.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				response =HTTPHandler.GetPostDataFromURL(AllURL.subscribeMe(type, value));
			}
		});
		thread.start();
		
	}
	
	/**
	 * Binds each MyState to a title and a toggle. The toggle's tag points at the model row it
	 * currently shows, and its listener writes changes back into that model.
	 */
	class IconicAdapter extends ArrayAdapter<MyState>
	{	
		Vector<MyState> data =null ;
		Context context;
		IconicAdapter(Context context,Vector<MyState> data) 
		{	       
			super(context, R.layout.classifiednotificationrow, data);
			this.data = data;
			this.context = context;
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
		View v  = convertView ;
		
		if (convertView == null) {
		    LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
		    v = vi.inflate(R.layout.classifiednotificationrow, null);

		    final ViewHolder holder = new ViewHolder();
		    holder.title=(TextView)v.findViewById(R.id.classifiedRowCountryName);
		    
		    holder.toggle = (ToggleButton) v.findViewById(R.id.classifiedrowtoggle);
		    holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

		        @Override
		        public void onCheckedChanged(CompoundButton buttonView,
		                boolean isChecked) {
		        	// Reads the model through the tag rather than a captured variable, so a
		        	// recycled row updates whichever element it was last bound to.
		        	MyState element = (MyState) holder.toggle.getTag();
		        	
		        	// The server is contacted only when the state really changes. Rebinding a
		        	// recycled row with setChecked fires this listener too, but by then the model
		        	// already holds the new value, so oldValue equals newValue.
		        	String oldValue =element.isChecked?"1":"0";
		        	element.setChecked(buttonView.isChecked());
		        	String newValue =isChecked?"1":"0";
		        	if(!oldValue.equals(newValue)){
		        		updateSubscription(element.getKey(),newValue);
		        	}
		        }
		    });

		    v.setTag(holder);

		    // In both branches the tag is set before setChecked below, so a listener fired by
		    // rebinding already sees the row's new element.
		    holder.toggle.setTag(data.elementAt(position));
		    }
		else {
			  ViewHolder holder = (ViewHolder)v.getTag();
			   holder.toggle.setTag(data.elementAt(position));
			}
		
		
		if(position  < data.size()){
    	ViewHolder holder = (ViewHolder)v.getTag();	    
			final MyState element=data.elementAt(position);
		    holder.title.setText(element.getTitle());
		    holder.toggle.setChecked(element.isChecked);
		}
		return v;
		}
	}
	
	private static class ViewHolder {
	    TextView title;
	    ToggleButton toggle;
	   
	}
	
	/**
	 * Model for one row: key is the tag sent to the server, title is the displayed text and
	 * isChecked is the current subscription. The adapter reads isChecked directly.
	 */
	public class MyState{
		String key ="";
		String title = "";
		 boolean isChecked = false;
		public MyState() {
			
		}
		public MyState(String key, boolean selected) {
			this.key = key;
			this.isChecked = selected;

		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}

		
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

		
	}
	
}
