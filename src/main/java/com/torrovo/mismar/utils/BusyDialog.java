package com.torrovo.mismar.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * An indeterminate spinner shown while work runs in the background.
 */
public class BusyDialog {
	private Context context;
	private ProgressDialog dialog;

	public BusyDialog(Context context, boolean cancelable) {
		this.context = context;
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		// cancelable also decides whether the back key closes the spinner.
		dialog.setCancelable(cancelable);
	}

	public BusyDialog(Context context, boolean cancelable, String message) {
		this(context, cancelable);
		dialog.setMessage(message);
	}

	/**
	 * Does nothing when the activity is finishing or its window is gone.
	 */
	public void show() {
		// Showing on a finishing activity can fail once its window is gone, hence the check and
		// the catch.
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Safe to call more than once, and when the dialog was never shown.
	 */
	public void dismis() {
		try {
			// isShowing is false before show and after a dismiss, so repeated calls do nothing.
			if (dialog.isShowing())
				dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
