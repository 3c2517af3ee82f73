/*
 * Hosts the posting flow on a ViewFlipper whose child 0 is a category menu. Each open method
 * builds the detail controller for one category on the same flipper and keeps a reference to it. A
 * camera or gallery image returned to onActivityResult is read, scaled, stored through AppConstant
 * and handed to the controller named by AppConstant.CameraFor. Back from any other child slides
 * back to the menu, and back on the menu shows the information dialog. The language saved in
 * SharedPreferencesHelper is applied on every resume and again on configuration changes.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BitmapUtils;
import com.torrovo.mismar.utils.OmegasInformationDialog;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.SlideAnimation;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class NewActivity extends Activity {
	private Activity activity;
	private ViewFlipper flipper;
	private TextView autosMotorBikesText;
	private TextView numbers;
	private TextView classifields;
	private TextView property;
	private TextView mobilesAccessories;
	private TextView jobs;

	Bitmap smallBitmap, defBitmap;
	/**
	 * Starts the flipper on child 0, the category menu.
	 */
	int option_selected = 0;
	/**
	 * Holds the bytes of the last image read in prepareImageData; it starts empty.
	 */
	private byte[] photoFileData = new byte[] {};

	/**
	 * Each controller stays null until its open method runs, and a new one replaces it on every
	 * call.
	 */
	private NewMismarJobsDetails jobDetails = null;
	private NewMismarAddCarDetails carDetails = null;
	private NewMismarNumberDetails numberDetails = null;
	private NewMismarPropertyDetails propertyDetails = null;
	private NewMismarMobileDetails mobileDetails = null;
	private NewMismarClassifieldIteamDetails classifiedDetails = null;

	/**
	 * Set by changeLocale and applied again in onConfigurationChanged.
	 */
	private Locale locale = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newflipper);

		activity = NewActivity.this;
		flipper = (ViewFlipper) findViewById(R.id.Newflipper);
		flipper.setDisplayedChild(option_selected);

	}

	public void openAutoList(View v) {
		// The controller is kept so that addAndShowPreview can hand it a returned image.
		carDetails = new NewMismarAddCarDetails(activity, flipper);
	}

	public void openNumberList(View v) {
		numberDetails = new NewMismarNumberDetails(activity, flipper);
	}

	public void openPropertyList(View v) {
		propertyDetails = new NewMismarPropertyDetails(activity, flipper);
	}

	public void openMobileList(View v) {
		mobileDetails = new NewMismarMobileDetails(activity, flipper);
	}

	public void openJobsList(View v) {
		jobDetails = new NewMismarJobsDetails(activity, flipper);
	}

	public void openClassifiedList(View v) {
		classifiedDetails = new NewMismarClassifieldIteamDetails(activity, flipper);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			int pos = flipper.getDisplayedChild();
			int newPos = 0;

			// Every child other than 0 returns to child 0 after the back slide animation.
			if (pos != 0) {
				// every detail page goes back to the menu
				if (pos == 7) {
					newPos = 0;
				} else if (pos == 6) {
					newPos = 0;
				} else if (pos == 5) {
					newPos = 0;
				} else if (pos == 4) {
					newPos = 0;
				} else if (pos == 3) {
					newPos = 0;
				} else if (pos == 2) {
					newPos = 0;
				} else if (pos == 1) {
					newPos = 0;
				}
				try {

					SlideAnimation.flipperBackAnimation(flipper);
					flipper.setDisplayedChild(newPos);

				} catch (Exception e) {
				}

			} else {
				// On the menu, back is consumed and the information dialog is shown instead of
				// finishing.
				OmegasInformationDialog od = new OmegasInformationDialog();
				od.showDialog(this);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera capture is read from AppConstant.outputFileUri, not from data, while a gallery
		// pick gives its Uri in data. Results other than RESULT_OK are ignored.
		if (requestCode == AppConstant.CAPTURE_IMAGE) {
			if (resultCode == RESULT_OK) {
				try {
					prepareImageData(AppConstant.outputFileUri);
				} catch (Exception e) {
				}
			}
		} else if (requestCode == AppConstant.SELECT_IMAGE) {
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				prepareImageData(selectedImage);
			}
		}
	}

	private void prepareImageData(Uri selectedImage) {
		InputStream is;
		try {
			is = activity.getContentResolver().openInputStream(selectedImage);
			try {
				// The whole stream is read to its end, as available() may report only part of it
				// or nothing. The bytes are kept so they can be shared as AppConstant.imageStream
				// after the scaled preview is built.
				photoFileData = BitmapUtils.readAll(is);
				// An empty stream gives no preview and leaves AppConstant.imageStream unchanged.
				if (photoFileData.length > 0) {

					smallBitmap = BitmapUtils.decodeScaled(photoFileData);
					addAndShowPreview(smallBitmap);
					// A fresh stream over the same bytes, so whatever reads it starts at the first
					// byte.
					AppConstant.imageStream = new ByteArrayInputStream(photoFileData);
				}
			} catch (IOException e) {
			}

		} catch (FileNotFoundException e) {
		} catch (Exception e) {
		}

	}

	private void addAndShowPreview(Bitmap preview) {
		try {
			// The bitmap is stored first. The controller whose category matches
			// AppConstant.CameraFor, ignoring case, then refreshes its preview; an unmatched value
			// only stores the image.
			AppConstant.addImage(preview);
			if (AppConstant.CameraFor.equalsIgnoreCase("autos")) {
				carDetails.addAndShowPreview();
			} else if (AppConstant.CameraFor.equalsIgnoreCase("numbers")) {
				numberDetails.addAndShowPreview();
			} else if (AppConstant.CameraFor.equalsIgnoreCase("jobs")) {
				jobDetails.addAndShowPreview();
			} else if (AppConstant.CameraFor.equalsIgnoreCase("property")) {
				propertyDetails.addAndShowPreview();
			} else if (AppConstant.CameraFor.equalsIgnoreCase("mobiles")) {
				mobileDetails.addAndShowPreview();
			} else if (AppConstant.CameraFor.equalsIgnoreCase("classifieds")) {
				classifiedDetails.addAndShowPreview();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (locale != null) {
			// Puts the chosen locale in place of the one in newConfig, so the selected language
			// holds across the change.
			newConfig.locale = locale;
			Locale.setDefault(locale);
			getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied on each resume so a language chosen on another screen takes effect when this one
		// returns.
		changeLocale();

	}

	private void changeLocale() {
		Configuration config = getBaseContext().getResources().getConfiguration();
		String lang = "";
		lang = SharedPreferencesHelper.getSelectedLangauge(getApplicationContext());
		String code = "en";
		// English maps to en and Arabic to ar; any other saved value keeps the default en.
		if (lang.equalsIgnoreCase("English")) {
			code = "en";
		} else if (lang.equalsIgnoreCase("Arabic")) {
			code = "ar";
		}
		locale = new Locale(code);
		Locale.setDefault(locale);
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
}
