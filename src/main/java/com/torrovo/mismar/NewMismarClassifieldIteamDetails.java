/*
 * Drives a form screen inside a ViewFlipper for creating a classifieds ad with a title, price,
 * details, category and up to ten photos, and posts it as an Item through HttpMultipartPost.
 * Photos live in AppConstant's shared image store; this class only reloads its local images vector
 * from there after each add or delete, then rebuilds the ViewPager and its row of position dots.
 * The page listener and the delete and add paths all update imagePos, which the pager, the dots
 * and deletion share. Save asks for confirmation and submits with flag 0, while Publish submits
 * directly with flag 1.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.torrovo.imageloader.HttpMultipartPost;
import com.torrovo.mismar.holder.Item;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPPostWithMultipart;
import com.torrovo.mismar.utils.PictureUtils;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.SlideAnimation;

import java.io.InputStream;
import java.util.Vector;

public class NewMismarClassifieldIteamDetails implements OnClickListener {
	private Activity activity;
	private EditText title;
	private EditText price;
	private EditText details;
	private Spinner categorySpinner;
	private Button save;
	private Button publish;
	private Button cancel;
	private Button addPhoto;
	private Button deletePhoto;
	private String mtitle;
	private String mprice;
	private String mdetails;
	private String mCategory;
	private ViewFlipper flipper;
	private byte[] photoFileData = new byte[] {};
	/**
	 * Cap checked by the add-photo button: once images holds this many bitmaps, the camera dialog
	 * is not offered.
	 */
	int Images_Max_Number = 10;
	final int DIALOG_PHOTO = 1;
	final int CAPTURE_IMAGE = 1;
	final int SELECT_IMAGE = 2;
	private InputStream imageStream = null;
	Vector<Bitmap> images = null;
	private HTTPPostWithMultipart helper;
	private String response = "";
	/**
	 * Index of the photo currently shown in the pager; deletion removes the image at this index.
	 */
	private int imagePos = 0;
	ViewPager viewPager = null;
	ImageAdapter adapter = null;
	private LinearLayout dotHolder;
	BusyDialog busyNow;
	Bitmap defBitmap;
	Bitmap smallBitmap;
	private LinearLayout swipeLay;
	private ProgressDialog pd;

	private TextView titletext;

	/**
	 * Switches the flipper to child 6, wires the pager and all buttons, then clears the form and
	 * the shared image store so each new ad starts empty.
	 */
	public NewMismarClassifieldIteamDetails(Activity activity, ViewFlipper viewFlipper) {
		this.activity = activity;
		this.flipper = viewFlipper;
		images = new Vector<Bitmap>();
		flipper.setInAnimation(SlideAnimation.inFromRightAnimation());
		flipper.setOutAnimation(SlideAnimation.outToLeftAnimation());
		flipper.setDisplayedChild(6);

		dotHolder = (LinearLayout) activity.findViewById(R.id.Linear6);
		viewPager = (ViewPager) activity.findViewById(R.id.view_pager6);
		imagePos = 0;
		adapter = new ImageAdapter(activity);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePos, true);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// imagePos is set before showDotHolder runs because the dot loop highlights by
			// imagePos rather than by its argument.
			public void onPageSelected(int position) {
				imagePos = position;
				showDotHolder(position);
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		title = (EditText) activity
				.findViewById(R.id.newmismarclassifielditeamdetailsTitle);
		price = (EditText) activity
				.findViewById(R.id.newmismarclassifielditeamdetailsPrice);
		details = (EditText) activity
				.findViewById(R.id.newmismarclassifielditeamdetailsDetails);
		categorySpinner = (Spinner) activity
				.findViewById(R.id.newmismarclassifielditeamdetailsCategory);
		categorySpinner.setSelection(0);
		save = (Button) activity
				.findViewById(R.id.newmismarclassifielditeamdetailsSave);
		publish = (Button) activity
				.findViewById(R.id.newmismarclassifielditeamdetailsPublish);
		cancel = (Button) activity
				.findViewById(R.id.newmismarclassifielditeamdetailsCancel);
		addPhoto = (Button) activity
				.findViewById(R.id.newmismarclassifielditeamdetailsAddPhotoBt);
		deletePhoto = (Button) activity.findViewById(R.id.newmismarclassifielditeamdetailsDeletePhotoBt);
		titletext = (TextView) activity.findViewById(R.id.newmismarclassifielditeamdetailsTitleText);
		save.setOnClickListener(this);
		publish.setOnClickListener(this);
		cancel.setOnClickListener(this);
		addPhoto.setOnClickListener(this);
		deletePhoto.setOnClickListener(this);
		// Clears the adapter that was just attached, so the pager stays empty until
		// implementViewPager runs with at least one image.
		resetView();
		AppConstant.ItemDetails = null;
	}

	private void resetView() {
		title.setText("");
		price.setText("");
		details.setText("");
		AppConstant.resetImage();
		viewPager.setAdapter(null);
		dotHolder.removeAllViews();
	}

	/**
	 * Each button is matched by identity against the fields bound in the constructor, so only
	 * views registered there trigger an action.
	 */
	public void onClick(View v) {
		if (v == addPhoto) {
			if (images.size() >= (Images_Max_Number)) {
				Toast.makeText(activity,
						activity.getString(R.string.images_max_number), 1000)
						.show();
				return;
			}
			AppConstant.CameraFor = "classifieds";
			showCameradialog();
		}
		if (v == deletePhoto) {
			deleteAndPreview();
		}
		if (v == save) {
			showSaveDialog();
		}

		if (v == publish) {
			doAddNewMismar(1);
		}
		// Cancel also clears the shared images, so a later form starts without leftover photos.
		if (v == cancel) {
			AppConstant.resetImage();
			viewPager.setAdapter(null);
			SlideAnimation.flipperBackAnimation(flipper);
			flipper.setDisplayedChild(0);
		}

	}

	/**
	 * Removes the shown photo from the shared store, reloads the vector, and steps back one page;
	 * for example deleting page 2 of 3 leaves 2 images shown at page 1, while deleting page 0
	 * stays at 0.
	 */
	private void deleteAndPreview() {
		try {
			if (images.size() == 0)
				return;
			AppConstant.deleteImage(imagePos);
			images = AppConstant.getImages();
			if (imagePos == 0)
				imagePos = 0;
			else
				imagePos -= 1;
			implementViewPager();
		} catch (Exception e) {
		}
	}

	/**
	 * The publish flag is passed through to the Item as a string, 1 from the Publish button and 0
	 * from the Save confirmation.
	 */
	public void doAddNewMismar(int publish) {
		{
			// Reset errors.
			title.setError(null);
			price.setError(null);
			details.setError(null);

			mtitle = title.getText().toString();
			mprice = price.getText().toString();
			mdetails = details.getText().toString();
			mCategory = (String) categorySpinner.getSelectedItem();

			boolean cancel = false;
			View focusView = null;

			// Offline is checked before validation, so with no connection the fields get no error
			// marks.
			if (!SharedPreferencesHelper.isOnline(activity)) {
				AlertMessage.showMessage(activity, "Error", "no Internet");

			} else {
				// Check the required fields.
				if (TextUtils.isEmpty(mtitle)) {
					title.setError(activity.getString(R.string.required_field));
					focusView = title;
					cancel = true;
				} else if (TextUtils.isEmpty(mprice)) {
					price.setError(activity
							.getString(R.string.required_field));
					focusView = price;
					cancel = true;
				} else if (TextUtils.isEmpty(mdetails)) {
					details.setError(activity
							.getString(R.string.required_field));
					focusView = details;
					cancel = true;
				}

				if (cancel) {
					focusView.requestFocus();
				} else {
					submitData(publish);
				}
			}
		}
	}

	private void submitData(int publish) {
		// An ad without photos gets the cancelable busy dialog, while one with photos gets a
		// non-cancelable progress dialog for the image upload.
		if (images.size() == 0) {
			busyNow = new BusyDialog(activity,
					true, "Ad is posting...");
			busyNow.show();
		} else {
			pd = ProgressDialog.show(activity, "Please wait...",
					"Posting images...", false, false);
		}
		response = "";
		// The category sent is taken by spinner position from the hidden string array rather than
		// from the displayed text, so position 2 sends the third hidden entry; both arrays must
		// stay in the same order.
		int categoryInt = categorySpinner.getSelectedItemPosition();
		mCategory = activity
				.getResources()
				.getStringArray(R.array.classifieds_types_hidden)[categoryInt];

		Item item = new Item("classifieds", mtitle, mdetails,
				String.valueOf(publish), mprice, "", "", "", mCategory, "",
				images);
		// Once the upload task has finished, the busy dialog or progress dialog is dismissed.
		new HttpMultipartPost(activity, item, flipper) {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialogs are held in fields, so a dialog created by an earlier submit may
				// still be referenced here and is dismissed as well.
				if (busyNow != null)
					busyNow.dismis();
				if (pd != null)
					pd.dismiss();
				viewPager.setAdapter(null);
				AppConstant.backButtonSign = "classifieds";
				AppConstant.backButtonText = activity
						.getString(R.string.new_mismar);
			}
		}.execute();
	}

	/**
	 * Shows a bottom-aligned chooser whose camera and gallery buttons start the capture through
	 * PictureUtils and then close the dialog.
	 */
	private void showCameradialog() {
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.BOTTOM);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialogcamera);
		dialog.setCancelable(true);

		Button capture = (Button) dialog
				.findViewById(R.id.DialogcapturePhotoByCamera1);
		Button gallery = (Button) dialog
				.findViewById(R.id.DialogselectPhotoFromGallery1);
		Button cancel = (Button) dialog.findViewById(R.id.DialogCameraCancel);

		capture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PictureUtils.capturePhotoByCamera(activity);
				dialog.cancel();
			}
		});
		gallery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PictureUtils.selectPhotoFromGallery(activity);
				dialog.cancel();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}

		});

		dialog.show();
	}

	

	/**
	 * Starts the system picker with request code 2; the result arrives in the activity's
	 * onActivityResult, not in this class.
	 */
	public void selectPhotoFromGallery() {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				SELECT_IMAGE);
	}

	/**
	 * Uses request code 1; any exception while starting the camera intent is ignored and no photo
	 * is requested.
	 */
	public void capturePhotoByCamera() {
		try {
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			activity.startActivityForResult(i, CAPTURE_IMAGE);
		} catch (Exception e) {
		}
	}

	/**
	 * Expects the new photo to already be in AppConstant's store; it jumps to the last image, so
	 * with 3 images the pager opens at position 2.
	 */
	public void addAndShowPreview() {
		images = AppConstant.getImages();
		imagePos = images.size() - 1;
		implementViewPager();
	}

	/**
	 * A fresh adapter is created each time so getCount reflects the reloaded images vector; with
	 * zero images the pager and dots are cleared instead.
	 */
	private void implementViewPager() {
		try {
			if (images.size() == 0) {
				viewPager.setAdapter(null);
				dotHolder.removeAllViews();
			} else {
				adapter = new ImageAdapter(activity);
				viewPager.setAdapter(adapter);
				viewPager.invalidate();
				viewPager.setCurrentItem(imagePos, true);
				viewPager.setVisibility(View.VISIBLE);
				showDotHolder(imagePos);
			}
		} catch (Exception e) {
		}
	}

	public void showDotHolder(int position) {
		dotHolder.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 0, 0, 2);
		// One dot per image, given ids from 1000 upward; the dot at imagePos gets the loadicon
		// drawable and every other dot gets loadiconselect.
		ImageView[] dots = new ImageView[images.size()];
		for (int i = 0; i < images.size(); i++) {
			dots[i] = new ImageView(activity);
			dots[i].setId(i + 1000);
			if (imagePos == i) {
				dots[i].setBackgroundResource(R.drawable.loadicon);
			} else {
				dots[i].setBackgroundResource(R.drawable.loadiconselect);
			}
			dots[i].setLayoutParams(layoutParams);
			dotHolder.addView(dots[i]);
		}
	}

	/**
	 * Confirmation dialog for saving; Yes closes it and runs the same validation and submit path
	 * as Publish with flag 0.
	 */
	private void showSaveDialog() {
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialogitemsave);
		dialog.setCancelable(true);

		Button yes = (Button) dialog.findViewById(R.id.DialogSaveYesBt);
		Button no = (Button) dialog.findViewById(R.id.DialogSaveNoBt);
		yes.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
				doAddNewMismar(0);
			}
		});
		no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Pager adapter reading directly from the outer images vector, so it must be replaced whenever
	 * that vector is reassigned.
	 */
	public class ImageAdapter extends PagerAdapter {
		Context context;

		ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the ImageView objects themselves, so identity comparison is enough to
			// match a view to its page.
			return view == ((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			AppConstant.applyLayParams(imageView);
			imageView.setImageBitmap(images.elementAt(position));
			((ViewPager) container).addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}


}
