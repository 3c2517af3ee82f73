/*
 * Shows the signed-in user's account details and lets the user change email, mobile or password.
 * onCreate wires the views and starts getAccountInfo, which fetches on a worker thread and hands
 * the reply to updateUI on the UI thread. The update button runs doAccountInformation, which
 * checks the connection and then the fields in order, stopping at the first error. Valid input
 * goes to submitData, which sends the change on a worker thread and maps the reply to a toast.
 * Both requests share the response field: the worker thread writes it and the UI thread reads it.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovo.mismar.holder.User;
import com.torrovo.mismar.parser.UserInfoParser;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.PersistentUser;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.WebUtil;

public class AccountInformationActivity extends Activity {

	private EditText currentPassword, email, mobile, newPassword, confirmPassword;

	/**
	 * Copied from the fields at validation; submitData's worker thread reads these copies, not the
	 * EditTexts.
	 */
	private String mcurrentPassword, mnewPassword, mconfirmPassword,memail, mmobile;

	private Button update;
	private TextView name;
	private Context con;
	Activity activity;
	private String response = "";
	ProgressDialog pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accountinformation);

		con=this;
		activity=this;

		currentPassword=(EditText)findViewById(R.id.AccountInformationCurrentPassword);
		mobile=(EditText)findViewById(R.id.AccountInformationMobile);
		email=(EditText)findViewById(R.id.AccountInformationEmail);
		newPassword=(EditText)findViewById(R.id.AccountInformationNewPassword);
		confirmPassword=(EditText)findViewById(R.id.AccountInformationConfirmPassword);
		update=(Button)findViewById(R.id.AccountInformationUpdate);
		name=(TextView)findViewById(R.id.AccountInformationTitleNmae);

		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doAccountInformation();
			}
		});
		getAccountInfo();
	}

	private void getAccountInfo() {
		response = "";
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				response = HTTPHandler.GetPostDataFromURL(AllURL.getAccountInfo());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateUI();
					}});
			}
		});
		thread.start();
	}

	private void updateUI(){
		// The parser fills the static User values that the three setText calls then read.
		UserInfoParser.XMLparse(con, response);
		name.setText(User.getUserName());
		mobile.setText(User.getMobile());
		email.setText(User.getEmail());
	}

	/**
	 * Closes the screen; the View parameter fits the signature of a click handler.
	 */
	public void setCross(View v){
		finish();
	}
	
	public void doAccountInformation() {
		// Old errors are cleared first so that only the error from this check is shown.
		currentPassword.setError(null);
		mobile.setError(null);
		email.setError(null);
		newPassword.setError(null);
		confirmPassword.setError(null);
		
		
		mcurrentPassword = currentPassword.getText().toString();
		mmobile = mobile.getText().toString();
		memail = email.getText().toString();
		mnewPassword=newPassword.getText().toString();
		mconfirmPassword=confirmPassword.getText().toString();
		
		
		boolean cancel = false;
		View focusView = null;

		// When offline only a message is shown; no field is checked and nothing is sent.
		if (!SharedPreferencesHelper.isOnline(con)) {
			AlertMessage
			.showMessage(con, "Error", "no Internet");
		} else {
			// Checks run in order: current password given, email given, email valid, then
			// confirmation equal to the new password; two empty new-password fields pass.
			if (TextUtils.isEmpty(mcurrentPassword)) {
				currentPassword.setError("You need to enter current Password!");
				focusView = currentPassword;
				cancel = true;
			} else if (TextUtils.isEmpty(memail)) {
				email.setError("You need to enter email address!");
				focusView = email;
				cancel = true;
			} else if (!WebUtil.validateEmail(memail)) {
				email.setError("Please enter a valid email address!");
				focusView = email;
				cancel = true;
			}
			else if(!mconfirmPassword.equals(mnewPassword)){
				confirmPassword.setError("Use same password for both fields!");
				focusView = confirmPassword;
				cancel = true;
			}
			if (cancel) {
				// There was an error; don't submit and focus the
				// form field with the error.
				focusView.requestFocus();
			} else {
				submitData();
			}
		}
	}

	private void submitData() {

		// The dialog cannot be cancelled by the user; the UI callback closes it once the reply is
		// in.
		pDialog = ProgressDialog.show(this, "Please wait...", "Sending...", false, false);
		response="";
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				response = HTTPHandler.GetPostDataFromURL(AllURL.updateUserInfo(mcurrentPassword,mnewPassword,mmobile,memail));
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pDialog != null)
							pDialog.cancel();
						// A local copy of the reply; null becomes "-", which matches no code and
						// gives the general failure toast.
						String response=AccountInformationActivity.this.response;
						if(response==null)
							response="-";
						else
							response=response.trim();
						// "true" means success, "-1" shows the password failure, "-2" the email
						// failure, and any other reply the general failure.
						if(response.equalsIgnoreCase("true")){
							// later requests send the stored password; an empty new one keeps it
							if(!TextUtils.isEmpty(mnewPassword)){
								PersistentUser.setPassword(con, mnewPassword);
								AppConstant.password=mnewPassword;
							}
							Toast.makeText(con, con.getString(R.string.update_successful), 1500).show();
							activity.finish();
						}
						else if(response.equalsIgnoreCase("-1")){
							Toast.makeText(con, con.getString(R.string.update_failed_password), 1500).show();
						}else if(response.equalsIgnoreCase("-2")){
							Toast.makeText(con, con.getString(R.string.update_failed_email), 1500).show();
						}
						else{
							Toast.makeText(con, con.getString(R.string.update_failed), 1500).show();
						}
					}});
			}
		});
		thread.start();
	}
}
