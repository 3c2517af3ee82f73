/*
 * Shows a contact form with two language buttons. Pressing send validates the four fields in order
 * and, if the device is online, posts them from a worker thread. The worker stores the server
 * reply in response and signals handler, which then, on the UI thread, dismisses the progress
 * dialog and reports success or failure. Choosing a language different from the saved one stores
 * it and restarts the app by scheduling a SplashActivity launch and then exiting the process. The
 * back key opens an information dialog instead of leaving the screen.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.OmegasInformationDialog;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.WebUtil;

public class MoreActivity extends Activity implements View.OnClickListener {

	private Button english, arabic, send;
	private EditText name;
	private EditText mobile;
	private EditText email;
	private EditText messageBody;

	private String mname;
	private String mmobile;
	private String memail;
	private String mmessageBody;

	/**
	 * Written by the worker thread and read by handler after message 0. It is reset to empty
	 * before each send so the previous reply is not read as the new result.
	 */
	private String response = "";
	private Context con;

	private ProgressDialog pd;
	/**
	 * Created while the activity is constructed on the UI thread, so messages sent from the worker
	 * thread are handled on that thread, where the views may be changed.
	 */
	final Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (pd != null)
				pd.dismiss();

			// Only message 0 is ever sent. A reply containing "true" anywhere counts as success
			// and clears the form; any other reply shows the error toast and keeps the entered
			// text.
			if (msg.what == 0) {
				if (response.contains("true")) {

					Toast.makeText(con, con.getString(R.string.message_successful), Toast.LENGTH_LONG).show();
					name.setText("");
					mobile.setText("");
					email.setText("");
					messageBody.setText("");
				} else {
					Toast.makeText(con, con.getString(R.string.message_error), Toast.LENGTH_LONG).show();
				}
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.more);

		con = this;
		english = (Button) this.findViewById(R.id.MoreEnglish);
		send = (Button) this.findViewById(R.id.MoreSend);
		arabic = (Button) this.findViewById(R.id.Morearabic);
		name = (EditText) this.findViewById(R.id.Morename);
		mobile = (EditText) this.findViewById(R.id.MoreMobile);
		email = (EditText) this.findViewById(R.id.MoreEmail);
		messageBody = (EditText) this.findViewById(R.id.MoreMessageBody);

		english.setOnClickListener(this);
		send.setOnClickListener(this);
		arabic.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v == english) {
			// Nothing happens if this language is already saved, so the app restarts only on a
			// real change.
			if (!SharedPreferencesHelper.getSelectedLangauge(con).equalsIgnoreCase("English")) {
				SharedPreferencesHelper.setSelectedLangugae(con, "English");
				restartApplication();
			}
		} else if (v == send) {
			doContactUs();

		} else if (v == arabic) {
			if (!SharedPreferencesHelper.getSelectedLangauge(con).equalsIgnoreCase("Arabic")) {
				SharedPreferencesHelper.setSelectedLangugae(con, "Arabic");
				restartApplication();
			}
		}
	}

	public void doContactUs() {

		// Errors from an earlier attempt are cleared first so only the current failure is marked.
		name.setError(null);
		mobile.setError(null);
		email.setError(null);
		messageBody.setError(null);

		mname = name.getText().toString();
		mmobile = mobile.getText().toString();
		memail = email.getText().toString();
		mmessageBody = messageBody.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// When offline, no field is checked and nothing is sent.
		if (!SharedPreferencesHelper.isOnline(con)) {
			AlertMessage.showMessage(con, "Error", "no Internet");
		} else {

			// Checks stop at the first failing field. For example, an empty mobile and a bad email
			// mark only mobile; email is checked again on the next press.
			if (TextUtils.isEmpty(mname)) {
				name.setError("You need to enter name!");
				focusView = name;
				cancel = true;
			} else if (TextUtils.isEmpty(mmobile)) {
				mobile.setError("You need to enter mobile Number!");
				focusView = mobile;
				cancel = true;
			} else if (TextUtils.isEmpty(memail)) {
				email.setError("You need to enter email address!");
				focusView = email;
				cancel = true;
			} else if (!WebUtil.validateEmail(memail)) {
				email.setError("Please enter a valid email address!");
				focusView = email;
				cancel = true;
			} else if (TextUtils.isEmpty(mmessageBody)) {
				messageBody.setError("You need to enter message Body!");
				focusView = messageBody;
				cancel = true;
			}

			// focusView is set in every branch that sets cancel, so requestFocus always has a
			// target.
			if (cancel) {
				focusView.requestFocus();
			} else {
				submitData();

			}
		}
	}

	private void submitData() {
		// The last argument makes the dialog non-cancelable by the user; only handler dismisses
		// it, once the worker reports back.
		pd = ProgressDialog.show(this, "Please wait...", "Sending...", false, false);
		response = "";
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the four values read in doContactUs through AllURL.getContactUS and keeps
				// the reply for handler.
				response = HTTPHandler.GetPostDataFromURL(AllURL.getContactUS(mname, mmobile, memail, mmessageBody));
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and the information dialog is shown; other keys keep their default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			new OmegasInformationDialog().showDialog(this);

			return true;
		} else return super.onKeyDown(keyCode, event);
	}

	public void exitScreen() {
		// Only index 1, "Exit.", finishes the activity; index 0 just closes the list.
		final CharSequence[] items = { "Stay in App.", "Exit." };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Exit app?");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				switch (item) {

				case 1:
					finish();
				default:
					break;

				}
			}
		});
		builder.show();
		builder.create();
	}

	private void restartApplication() {
		// SplashActivity is launched by AlarmManager 100 ms from now, and System.exit ends the
		// process at once, so the app starts again with the newly saved language.
		Intent mStartActivity = new Intent(con, SplashActivity.class);
		int mPendingIntentId = 123456;
		// FLAG_CANCEL_CURRENT replaces any pending launch with the same request code, so repeated
		// switches leave a single scheduled start.
		PendingIntent mPendingIntent = PendingIntent.getActivity(con, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
		System.exit(0);
	}
}
