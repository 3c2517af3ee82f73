/*
 * Lets a user ask for a password reset by username, email or both. A click on the button checks
 * connectivity, then setForgetPass validates the two fields, copies the filled ones into user and
 * mail, and calls doForgetPass. That method blocks the screen with a progress dialog and sends the
 * request on a worker thread. Back on the UI thread it closes the dialog and, depending on the
 * reply, either finishes the activity or shows an alert.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.WebUtil;

public class ForgotPasswordActivity extends Activity{

	private Button bt;
	private EditText email,username;
	
	private TextView enterusername;
	/**
	 * Written by the worker thread in doForgetPass and read afterwards on the UI thread through
	 * runOnUiThread.
	 */
	private String response="";
	private ProgressDialog pd=null;
	private Context con;
	/**
	 * Set by setForgetPass for each request: a filled field is copied in, an unfilled one goes
	 * into the request as an empty string.
	 */
	String mail="";
	String user="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgotpassword);
		con=this;
		
		bt=(Button)findViewById(R.id.forgotpasswordbt);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				   if (SharedPreferencesHelper.isOnline(con)) 
				   {
					   setForgetPass();
					   
				   } 
				   else 
				   {
					   AlertMessage.showMessage(con, "Mismar", "Please check internet connecton");
				   }
				  
				
			}
		});
		
		username=(EditText)findViewById(R.id.forgotpasswordUsername);
		email=(EditText)findViewById(R.id.forgotpasswordemail);
		enterusername=(TextView)findViewById(R.id.forgotpasswordenterusername);
		
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	/**
	 * Closes the screen without sending a request.
	 */
	public void setcrossbutton(View v) {
		finish();
	}
	//******************************Forget Password*********************************
	private void doForgetPass() {

		  // Both cancelable options are false, so the user can't dismiss the dialog; it stays
		  // until the reply handler cancels it.
		  pd = ProgressDialog.show(this, "Please wait...", "Sending...", false, false);
		  
		  response = "";
			
			Thread thread = new Thread(new Runnable() {
				public void run() {				
					 // Sends user and mail as setForgetPass last copied them, off the UI thread.
					 response =HTTPHandler.GetPostDataFromURL(AllURL.getForgetPasswordURL(user,mail));
					
					

					runOnUiThread(new Runnable() {
						public void run() {
							if (pd != null)
								pd.cancel();
							// A reply that contains the text true anywhere counts as success;
							// anything else, including an empty reply, shows the not-available
							// alert.
							if (response.trim().contains("true")) {
								Toast.makeText(con, "Password has been sent to your mail.", 1000).show();
								finish();
							}
							else {
								AlertMessage.showMessage(con, "Forget Password",
										"Your information is not available!");
							}
						}
					});
				}
			});
			thread.start();
		  
	}
	
	
	public void setForgetPass() 
	{
		
		boolean cancel = false;
		View focusView = null;
		    
		// Repeats the click handler's connectivity test, with a different message.
		if (!SharedPreferencesHelper.isOnline(con))
		{
	
			AlertMessage.showMessage(con, "Error","no Internet");
			
		} 
		else 
		{
			// Example: with both fields blank, this branch shows a message and focuses username. A
			// filled username with a blank email passes both tests, because the email test only
			// applies to non-empty text.
			if (TextUtils.isEmpty(username.getText()) && TextUtils.isEmpty(email.getText())) 
			{
			    
				AlertMessage.showMessage(con, "Forgot password!","Please enter username or email address least!");
				focusView = username;
				cancel = true;
			} 
			else if(!TextUtils.isEmpty(email.getText()) && !WebUtil.validateEmail(email.getText().toString())) 
			{
			    
				AlertMessage.showMessage(con, "Forgot password!","Please provide valid email address!");
				focusView = email;
				cancel = true;
			}

			if (cancel) 
			{
				focusView.requestFocus();
			} 
			else 	
			{
				// Cleared first so that a value from an earlier request never carries over when
				// its field is now blank.
				user="";
				mail="";
				if(!TextUtils.isEmpty(username.getText()))
				{
					user=username.getText().toString();
					
					
				}
				if(!TextUtils.isEmpty(email.getText()))
				{
					mail=email.getText().toString();
					
					
				}
				doForgetPass(); 

			}
		    
			
		}
	}

}
