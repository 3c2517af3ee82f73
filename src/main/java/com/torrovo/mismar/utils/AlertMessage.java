package com.torrovo.mismar.utils;

import android.app.AlertDialog;
import android.content.Context;

public class AlertMessage {

	/**
	 * A dialog with a title, a message and an OK button that closes it.
	 */
	public static void showMessage(Context context, String title, String message) {
		// The context needs a window token, so pass an Activity; a null listener makes OK just
		// close the dialog.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
