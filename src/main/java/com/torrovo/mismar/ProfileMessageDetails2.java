package com.torrovo.mismar;

import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovo.mismar.model.Message;
import com.torrovo.mismar.utils.BusyDialog;

/**
 * Holds only the same field set as ProfileMessageDetails. It has no constructor logic or methods.
 */
public class ProfileMessageDetails2 {
	/**
	 * Static, so this value is shared by all instances.
	 */
	static String offset="0";
	private String response = "";
	BusyDialog busyNow = null;
	private TextView webView = null;
	ProgressDialog pDialog = null;

	private Message detailsMessage = null;
	private ViewFlipper flipper=null;
	private Message query;
	private TextView subject,sender,receiver,date,title;
	private Button replay,delete;

	
}
