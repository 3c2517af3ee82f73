/*
 * Runs the registration screen. It checks connectivity and validates the form, then posts the
 * registration request on a worker thread. The main-thread handler reads the shared response
 * field. Message 0 handles the registration reply. If it is exactly true, the same username and
 * password are sent to the sign-in URL, and message 1 handles that reply. A successful login saves
 * the user, registers for GCM if Play Services is available, opens MismarTabActivity and finishes.
 */
package com.torrovo.mismar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.PersistentUser;
import com.torrovo.mismar.utils.PrintLog;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.WebUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class SignUpActivity extends Activity {

	private Context con;
	Activity activity;
	private EditText username, Password, confirmPassword, mobile, email;
	private Button register;
	/**
	 * Shared by the registration request, the follow-up login request and the GCM token update.
	 * Each stage overwrites it.
	 */
	private String response = "";
	/**
	 * A snapshot of the form taken in doRegister. The follow-up login uses these values, not the
	 * live fields.
	 */
	private String musername, mPassword, mConfirmPassword, mmobile, mEmail;

	/**
	 * Shown during registration, while busyNow covers the follow-up login. The handler dismisses
	 * whichever is set, because both stages report to it.
	 */
	private ProgressDialog pd;
	
	//start for GCM
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    GoogleCloudMessaging gcm;
    private static String regid;
    public static final String EXTRA_MESSAGE = "message";
    static final String TAG = "GCM of Mismar";
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    AtomicInteger msgId = new AtomicInteger();
    TextView mDisplay;
    //end for GCM

	BusyDialog busyNow = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signup);

		con = this;
		activity = this;

		register = (Button) findViewById(R.id.RegisterBt);
		username = (EditText) findViewById(R.id.RegisterUsername);
		Password = (EditText) findViewById(R.id.RegisterPassword);
		confirmPassword = (EditText) findViewById(R.id.RegisterConfirmPassword);
		mobile = (EditText) findViewById(R.id.RegisterMobile);
		email = (EditText) findViewById(R.id.RegisterEmail);

		register.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				if(SharedPreferencesHelper.isOnline(con))
				{
					doRegister();
				}
				else
				{
					AlertMessage.showMessage(con, "Mismar", "Please check internet connecton");
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order: username, password, confirmation present, confirmation matches,
	 * email present, email format. Only the first failure is flagged and focused. Mobile is read
	 * but never checked, so an empty value is sent as it is.
	 */
	public void doRegister()
	{

		username.setError(null);
		Password.setError(null);
		confirmPassword.setError(null);
		mobile.setError(null);
		email.setError(null);

		musername = username.getText().toString();
		mPassword = Password.getText().toString();
		mConfirmPassword = confirmPassword.getText().toString();
		mmobile = mobile.getText().toString();
		mEmail = email.getText().toString();

		boolean cancel = false;
		View focusView = null;

		if(!SharedPreferencesHelper.isOnline(con))
		{
			AlertMessage.showMessage(con, "Error", "no Internet");
		}
		else
		{
			if(TextUtils.isEmpty(musername))
			{
				username.setError(activity.getString(R.string.required_field));
				focusView = username;
				cancel = true;
			}

			else if (TextUtils.isEmpty(mPassword)) {
				Password.setError(activity.getString(R.string.required_field));
				focusView = Password;
				cancel = true;
			}

			else if (TextUtils.isEmpty(mConfirmPassword)) {
				confirmPassword.setError(activity.getString(R.string.required_field));
				focusView = confirmPassword;
				cancel = true;
			}

			else if (!mConfirmPassword.equals(mPassword)) {
				confirmPassword.setError(activity.getString(R.string.mismach_password));
				focusView = confirmPassword;
				cancel = true;
			}

			else if(TextUtils.isEmpty(mEmail))
			{
				email.setError(activity.getString(R.string.required_field));
				focusView = email;
				cancel = true;
			}
			else if (!WebUtil.validateEmail(mEmail)) {
				email.setError(activity.getString(R.string.update_failed_email));
				focusView = email;
				cancel = true;
			}


			if (cancel) {
				focusView.requestFocus();
			} else {
				submitData();
			}
		}		
	}

	//server responses
	private void submitData() {
		// Arguments mean not indeterminate and not cancelable, so the back key cannot close it
		// while the request runs.
		pd = ProgressDialog.show(this, "Please wait...","Sending...",false, false);
		response = "";
		Thread thread = new Thread(new Runnable() {
			public void run() {
				response = HTTPHandler.GetPostDataFromURL(AllURL.getRegisterURL(musername,
						mPassword, mmobile, mEmail ));

				// Message 0 marks a registration reply; doLogInCall later uses 1 for the login
				// reply.
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	final Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (pd != null){pd.dismiss();}
			
			if(busyNow != null){
				busyNow.dismis();
			}
			if (msg.what == 0) {

				String res = response;

				// A null reply becomes "-", so it reaches the generic failure branch instead of
				// failing on trim.
				if(res == null){
					res = "-";
				}else{
					res = res.trim();
				}

				// Compared exactly after trimming, ignoring case: true is success, -1 means the
				// user already exists, -2 means the email was rejected, anything else is a
				// failure. For example, " TRUE\n" trims to TRUE and matches.
				if (res.equalsIgnoreCase("true")) {

					Toast.makeText(con, con.getString(R.string.update_successful),
							1500).show();

					// Logs in at once with the same credentials, and the reply comes back on this
					// handler as message 1.
					doLogInCall();
				} else if (res.equalsIgnoreCase("-1")) {
					Toast.makeText(con, con.getString(R.string.register_user_exist),1500).show();
				} else if (res.equalsIgnoreCase("-2")) {
					Toast.makeText(con, con.getString(R.string.update_failed_email),1500).show();
				} else {
					Toast.makeText(con, con.getString(R.string.update_failed), 1500).show();
				}
			} 

			else if (msg.what == 1) {
				String res = response;

				if(res == null){
					res = "-";
				}else{
					res = res.trim();
				}

				// Unlike message 0, a login counts as successful if the reply contains true
				// anywhere. The -1 and -2 codes are still matched exactly.
				if (res.contains("true")) {

					PersistentUser.setLogin(con);
					// Saves the snapshot taken at registration, not the current field text.
					PersistentUser.setUserName(con, musername);
					PersistentUser.setUserInfo(con, response);
					PersistentUser.setPassword(con, mPassword);

					AppConstant.userName = PersistentUser.getUserName(con);
					AppConstant.password = PersistentUser.getPassword(con);

					Toast.makeText(con, con.getString(R.string.login_successfull), 
							Toast.LENGTH_LONG).show();
					
					doGCMTask();

					Intent next = new Intent(con, MismarTabActivity.class);
					startActivity(next);
					finish();
				} else if (res.equalsIgnoreCase("-1")) {
					Toast.makeText(con, con.getString(R.string.register_user_exist),
							1500).show();
				} else if (res.equalsIgnoreCase("-2")) {
					Toast.makeText(con, con.getString(R.string.update_failed_email),
							1500).show();
				} else {
					Toast.makeText(con, con.getString(R.string.update_failed),
							1500).show();
				}
			} 

			return false;
		}

	});
	//end server responses

	private void doLogInCall() {

		busyNow = new BusyDialog(con, true);	
		busyNow.show();
		response = "";
		Thread thread = new Thread(new Runnable() {
			public void run() {
				response = HTTPHandler.GetPostDataFromURL(AllURL.getSigninURL(musername,
						mPassword));	
				PrintLog.p("server response is "+response);
				// Message 1 sends this reply to the login branch of the handler.
				handler.sendEmptyMessage(1);
			}
		});
		thread.start();
	}

	protected void doGCMTask() {

        // GCM registration only runs when checkPlayServices returns true.
        if (checkPlayServices()) { //start for GCM
            registerInBackground();
        }
    
	}
	
	//start for GCM
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish(); 
			}
			return false;
		}
		return true;
	}
	
	private void registerInBackground() {
	       new AsyncTask<Void, Void, String>() {
	           @SuppressLint("NewApi") @Override
	           protected String doInBackground(Void... params) {
	               String msg = "";
	               try {
	                   if (gcm == null) {
	                       gcm = GoogleCloudMessaging.getInstance(con);
	                   }
	                   
	                   // Reuses a stored registration ID and calls gcm.register only when that ID
	                   // is empty.
	                   regid = SharedPreferencesHelper.getRegistrationId(con);
	                   if (regid.isEmpty()) {
	                	   regid = gcm.register(SENDER_ID);
		                   msg = "Device registered, registration ID=" + regid;
	                   }
	                   // Stores the ID and posts it to the token-update URL every time, whether it
	                   // is new or reused.
	                   SharedPreferencesHelper.storeRegistrationId(con, regid);
						response = HTTPHandler.GetPostDataFromURL(
								AllURL.updateGCMToken(SharedPreferencesHelper.getRegistrationId(con)));
	               } catch (IOException ex) {
	                   msg = "Error :" + ex.getMessage();
	               }
	               return msg;
	           }

	           @Override
	           protected void onPostExecute(String msg) {
	           }
	       }.execute(null, null, null);
	   }
	//end for GCM

}
