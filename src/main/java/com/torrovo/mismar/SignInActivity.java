/*
 * Runs the sign-in screen. The login button checks connectivity and requires a non-empty username
 * and password, then sends the sign-in request on a worker thread. The reply goes into the shared
 * response field, and the main-thread handler reads it. On success the handler saves the login
 * through PersistentUser and copies the name and password into AppConstant. It then starts GCM
 * registration in the background, opens MismarTabActivity and finishes. The forgot-password button
 * opens ForgotPasswordActivity on top of this screen.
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

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.PersistentUser;
import com.torrovo.mismar.utils.PrintLog;
import com.torrovo.mismar.utils.SharedPreferencesHelper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class SignInActivity extends Activity implements View.OnClickListener{

	private EditText username, Password;
	private Button login;
	private Button poegetPassword;
	private Context con;
	/**
	 * Written by the worker thread and read by the handler after message 0. It is cleared before
	 * each request. The GCM task also overwrites it later with the token-update reply.
	 */
	private String response = "";
	private String musername, mPassword;

	BusyDialog busyNow = null;
	ProgressDialog pDialog = null;
	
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


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signin);

		con = this;

		login = (Button) findViewById(R.id.LoginBT);
		poegetPassword = (Button) findViewById(R.id.ForgetPasswordBT);
		username = (EditText) findViewById(R.id.SignInUsername);
		Password = (EditText) findViewById(R.id.SignInPassword);
		username.setText("");
		Password.setText("");

		login.setOnClickListener(this);
		poegetPassword.setOnClickListener(this);
	}


	/**
	 * Dispatches by view identity. Only login goes through the connectivity check; forgot-password
	 * starts its activity without finishing this one.
	 */
	public void onClick(View v)
	{
		if(v == login)
		{
			if(SharedPreferencesHelper.isOnline(con))
			{
				setlogin();
			}
			else
			{
				AlertMessage.showMessage(con, "Mismar", "Please check internet connecton");
			}
		}

		if(v == poegetPassword)
		{
			Intent intent = new Intent(con, ForgotPasswordActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Copies the fields into musername and mPassword, which the worker thread in submitData reads.
	 * Only the first empty field is flagged: with both empty, only username gets the error and the
	 * focus.
	 */
	public void setlogin(){
		username.setError(null);
		Password.setError(null);

		musername = username.getText().toString();
		mPassword = Password.getText().toString();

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
				username.setError(con.getString(R.string.required_field));
				focusView = username;
				cancel = true;
			}
			else if (TextUtils.isEmpty(mPassword)) {
				Password.setError(con.getString(R.string.required_field));
				focusView = Password;
				cancel = true;
			} 

			// focusView is non-null whenever cancel is true, because every branch that sets cancel
			// also sets focusView.
			if (cancel) {
				focusView.requestFocus();
			} else {
				submitData();
			}
		}
	}

	//server responses
	private void submitData() {

		// Shown before the thread starts and dismissed in the handler, whichever way the reply
		// turns out.
		busyNow = new BusyDialog(con, true);	
		busyNow.show();
		response = "";
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The blocking network call runs off the main thread. sendEmptyMessage(0) then
				// hands the result back to the handler, which runs on the thread that created the
				// activity.
				response = HTTPHandler.GetPostDataFromURL(AllURL.getSigninURL(musername,
						mPassword));	
				PrintLog.p("server response is "+response);
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	final Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if(busyNow != null){
				busyNow.dismis();
			}

			if (msg.what == 0)
			{
				// Substring test: any reply containing the text true anywhere counts as a
				// successful login.
				if(response.contains("true"))
				{
					PersistentUser.setLogin(con);
					// Reads the text fields again rather than the musername and mPassword
					// snapshot. The whole server reply is stored as the user info.
					PersistentUser.setUserName(con, username.getText().toString());
					PersistentUser.setUserInfo(con, response);
					PersistentUser.setPassword(con, Password.getText().toString());

					AppConstant.userName = PersistentUser.getUserName(con);
					AppConstant.password = PersistentUser.getPassword(con);
					
					Toast.makeText(con, con.getString(R.string.login_successfull), 
							Toast.LENGTH_LONG).show();
					
					// The AsyncTask started here keeps running after finish() below closes this
					// activity.
					doGCMTask();
					
					Intent next = new Intent(con, MismarTabActivity.class);
					startActivity(next);
					finish();

				}
				else
				{
					Toast.makeText(con, con.getString(R.string.login_failed), 
							Toast.LENGTH_LONG).show();
				}
			}
			// Returning false lets the Handler's own handleMessage run too; for a plain Handler
			// that does nothing.
			return false;
		}
	});
	//end server responses
	
	protected void doGCMTask() {

            // No Play Services check is made before registering on this path.
            registerInBackground();
    
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	//start for GCM
	private void registerInBackground() {
	       // Runs on a background thread because gcm.register blocks. It stores the new ID, then
	       // posts it to the token-update URL by reading it back from SharedPreferencesHelper. An
	       // IOException only changes the returned text.
	       new AsyncTask<Void, Void, String>() {
	           @SuppressLint("NewApi") @Override
	           protected String doInBackground(Void... params) {
	               String msg = "";
	               try {
	                   if (gcm == null) {
	                       gcm = GoogleCloudMessaging.getInstance(con);
	                   }
	                   regid = gcm.register(SENDER_ID);
	                   msg = "Device registered, registration ID=" + regid;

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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
