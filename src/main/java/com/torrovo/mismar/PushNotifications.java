/*
 * Builds a notification-settings page inside a ViewFlipper. It slides to child 2, binds six
 * category toggles and fetches the user's current subscriptions from the server on a background
 * thread. When the reply arrives, the UI thread dismisses the busy dialog and updateUI parses the
 * JSON, setting both the static per-category flags and the toggles. Each toggle listener compares
 * the new state with its static flag and posts a subscribe request only when they differ. updateUI
 * sets each flag before calling setChecked, so its own toggle changes send nothing back. The
 * classified bar opens a further screen and hands it the last response string.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.SlideAnimation;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifications implements View.OnClickListener{

	private ViewFlipper flipper;

	private ToggleButton autosMotorBikes;
	private ToggleButton numbers;  
	private ToggleButton property;  
	private ToggleButton mobilesAccessories;  
	private ToggleButton jobs;  
	private ToggleButton classifields; 

	private LinearLayout classifiedArrow = null;

	/**
	 * Last known state per category, 1 for subscribed and 0 for not; being static, the values
	 * outlive any one instance and are shared by all of them.
	 */
	static int auto	 = 0;
	static int number	 = 0;
	static int propertyValue	 = 0;
	static int mobile	 = 0;
	static int job	 = 0;
	static int classified	 = 0;
	
	/**
	 * Last server reply body; written by the worker threads in sendRegistrationIdToBackend and
	 * updateSubscription, read by updateUI and passed on to ClassifieldNotification.
	 */
	private String response = "";
	private Activity activity;

	//**********************************************************************
	public PushNotifications(final Activity activity, final ViewFlipper flipper) {

		//**********************************************
		this.activity=activity;
		this.flipper=flipper;


		//*****************************************************
		/** slide to next page **/
		SlideAnimation.flipperNextAnimation(flipper);
		// The animation is set before switching the child so that the change to page 2 slides in.
		flipper.setDisplayedChild(2);	

		autosMotorBikes = (ToggleButton)activity.findViewById(R.id.PushNotificationAutosMotorBikes);
		numbers         =(ToggleButton)activity.findViewById(R.id.PushNotificationNumbers);  
		property      =(ToggleButton)activity.findViewById(R.id.PushNotificationProperty);  
		mobilesAccessories         =(ToggleButton)activity.findViewById(R.id.PushNotificationMobilesAccessories);  
		jobs      =(ToggleButton)activity.findViewById(R.id.PushNotificationJobs);  
		classifields     =(ToggleButton)activity.findViewById(R.id.PushNotificationClassifields);
		
		classifiedArrow =(LinearLayout)activity.findViewById(R.id.pushnotificationclasssifiedbar);
		
		classifiedArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Passes whatever response holds at click time: empty if the fetch has not
				// finished, or a subscribe reply if a toggle changed since.
				new ClassifieldNotification(activity,flipper,response);
				
			}
		});
		
		// The classifieds toggle is hidden, but its listener below still runs when updateUI calls
		// setChecked on it.
		classifields.setVisibility(View.GONE);

		autosMotorBikes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Maps the check state to 0 or 1; for example, after updateUI sets auto to 1 and
				// checks the box, x is 1 and nothing is sent, while a user tap off gives x 0,
				// stores it and sends "autos" with 0.
				int x=isChecked?1:0;  
				if (auto!=x) {
					auto=x;
					updateSubscription("autos", auto);
				}

			}
		});//end of autosMotorBikes     

		numbers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				int x=isChecked?1:0;  
				if (number!=x) {
					number=x;
					updateSubscription("numbers", number);
				}

			}
		});//end of numbers 

		property.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				int x=isChecked?1:0;  
				if (propertyValue!=x) {
					propertyValue=x;
					updateSubscription("property", propertyValue);
				}

			}
		});//end of property 

		mobilesAccessories.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				int x=isChecked?1:0;  
				if (mobile!=x) {
					mobile=x;
					updateSubscription("mobiles", mobile);
				}

			}
		});//end of mobilesAccessories      

		jobs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				int x=isChecked?1:0;  
				if (job!=x) {
					job=x;
					updateSubscription("jobs", job);
				}

			}
		});//end of jobs 

		classifields.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				int x=isChecked?1:0;  
				if (classified!=x) {
					classified=x;
					updateSubscription("classifieds", classified);
				}

			}
		});//end of classifields    

		// Send request to fetch user subscription
		sendRegistrationIdToBackend();

	}//end of fun

	//**************************************************************************************************
	/**
	 * Registers the device id to the app server.
	 */
	BusyDialog busyNow=null;
	/**
	 * Shows a busy dialog and sends the stored registration id from a worker thread; the reply
	 * carries the subscription states, and it goes back to the UI thread because updateUI touches
	 * views.
	 */
	private void sendRegistrationIdToBackend() {

		busyNow=new BusyDialog(activity, true);
		busyNow.show();

		response = "";
		Thread thread=new Thread(new Runnable() {

			public void run() {

				response=HTTPHandler.GetPostDataFromURL(AllURL.updateGCMToken(SharedPreferencesHelper.getRegistrationId(activity)));
				activity.runOnUiThread(new Runnable() {

					public void run() {

						if (busyNow!=null) {
							busyNow.dismis();
						}

						//********************************
						// Set checked items
						updateUI();
					}
				});
			}
		});
		thread.start();  


	}

	//*************************************************************************************************
	public void onClick(View v) {
	}

	//*******************************************************************************
	private void updateSubscription(final String type, final int value)
	{

		// Fire-and-forget: value is sent as "0" or "1", and the reply overwrites response without
		// being parsed here.
		final Thread thread=new Thread(new Runnable() {

			public void run() {

				response=HTTPHandler.GetPostDataFromURL(AllURL.subscribeMe(type, value+""));

			}
		});
		thread.start(); 
	}

	//****************************
	/**
	 * Updates the UI dyanmically
	 */
	private void updateUI() {
		// All six keys are read before any flag or toggle changes, so a reply that is not JSON or
		// lacks a key leaves the whole page as it was.
		try {

			JSONObject jOb = new JSONObject(response);

			String autos = jOb.getString("autos");
			String numbers = jOb.getString("numbers");
			String property = jOb.getString("property");
			String mobiles = jOb.getString("mobiles");
			String jobs = jOb.getString("jobs");
			String classifieds = jOb.getString("classifieds");

			// update autos
			if (autos.contains("0")) {

				// Any value containing the character 0 counts as unsubscribed and anything else as
				// subscribed; this rule repeats for every category below.
				auto=0;
				autosMotorBikes.setChecked(false);

			}else{

				auto=1;
				autosMotorBikes.setChecked(true);
			}

			// update numbers
			if (numbers.contains("0")) {

				number=0;
				this.numbers.setChecked(false);

			}else{

				number=1;
				this.numbers.setChecked(true);
			}
			// update property
			if (property.contains("0")) {

				propertyValue=0;
				this.property.setChecked(false);

			}else{

				propertyValue=1;
				this.property.setChecked(true);
			}
			// update mobiles
			if (mobiles.contains("0")) {

				mobile=0;
				mobilesAccessories.setChecked(false);

			}else{

				mobile=1;
				mobilesAccessories.setChecked(true);
			}
			// update jobs
			if (jobs.contains("0")) {

				job=0;
				this.jobs.setChecked(false);

			}else{

				job=1;
				this.jobs.setChecked(true);
			}
			// update classifieds
			if (classifieds.contains("0")) {

				classified=0;
				classifields.setChecked(false);

			}else{

				classified=1;
				classifields.setChecked(true);
			}





		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	//****************************





}
