// Stand-in for the Facebook Android SDK's Facebook class (sign-in and sharing service, not
// available here): no network and no dialog; it keeps what it is handed so that a run can see it.
package com.facebook.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	/** The last dialog asked for, on any instance: its action and parameters. */
	public static String lastDialogAction;
	public static Bundle lastDialogParameters;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/**
	 * Empty here; in the SDK this completes a pending authorize call.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** Nothing is posted: the dialog is recorded and reported as cancelled. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		lastDialogAction = action;
		lastDialogParameters = new Bundle(parameters);
		listener.onCancel();
	}
}
