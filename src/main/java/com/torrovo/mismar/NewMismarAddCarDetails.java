/*
 * Runs the car-listing form shown as child 1 of a ViewFlipper: the constructor binds the fields
 * and buttons, wires the photo pager, then clears the form and the shared image store in
 * AppConstant. Photos come from a camera or gallery dialog. The bitmaps live in AppConstant, and
 * addAndShowPreview and deleteAndPreview copy them into images and rebuild the ViewPager and its
 * row of dots. Save (after a confirm dialog) and publish both go through doAddNewMismar, which
 * checks the connection and the required fields before submitData packs everything into an Item
 * and starts an HttpMultipartPost. imagePos is shared by the page listener, deletion, adding and
 * the dot drawing.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.torrovo.imageloader.HttpMultipartPost;
import com.torrovo.mismar.holder.Item;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.HTTPPostWithMultipart;
import com.torrovo.mismar.utils.PictureUtils;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.SlideAnimation;

import java.util.Vector;

public class NewMismarAddCarDetails implements OnClickListener {

	Activity activity;
	ViewFlipper flipper;
	private Spinner type, country;
	private LinearLayout dotHolder;
	private EditText title, price, model, color, mileage, details;
	private Button save, publish, cancel, addPhoto, deletePhoto;
	private TextView titletext;
	private String mtitle, mprice, mmodel, mcolor, mmileage, mdetails;
	final int DIALOG_PHOTO = 1;
	final int CAPTURE_IMAGE = 1;
	final int SELECT_IMAGE = 2;
	Bitmap defBitmap, smallBitmap;
	private HTTPPostWithMultipart helper;
	/**
	 * The add-photo button refuses a new picture once images holds this many.
	 */
	int Images_Max_Number = 10;
	/**
	 * Bitmaps shown in the pager. The adapter reads this field directly, and it is reassigned from
	 * AppConstant.getImages() after each add or delete.
	 */
	Vector<Bitmap> images = null;
	private String response = "";
	/**
	 * Index of the selected page. The page listener, deleteAndPreview and addAndShowPreview set
	 * it, and showDotHolder reads it.
	 */
	private int imagePos = 0;
	ViewPager viewPager = null;
	ImageAdapter adapter = null;

	public NewMismarAddCarDetails(Activity activity, ViewFlipper flipper) {
		this.activity = activity;
		this.flipper = flipper;
		images = new Vector<Bitmap>();
		flipper.setInAnimation(SlideAnimation.inFromRightAnimation());
		flipper.setOutAnimation(SlideAnimation.outToLeftAnimation());
		// Child 1 is this form; the cancel button returns to child 0.
		flipper.setDisplayedChild(1);

		dotHolder = (LinearLayout) activity.findViewById(R.id.Linear1);
		viewPager = (ViewPager) activity.findViewById(R.id.view_pager1);
		imagePos=0;
		adapter = new ImageAdapter(activity);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePos, true);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				imagePos = position;
				showDotHolder(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		type = (Spinner) activity.findViewById(R.id.AddnewMismarCardetailsType);
		country = (Spinner) activity.findViewById(R.id.AddnewMismarCardetailsCountry);
		title = (EditText) activity.findViewById(R.id.AddnewMismarCardetailsTitle);
		price = (EditText) activity.findViewById(R.id.AddnewMismarCardetailsPrice);
		model = (EditText) activity.findViewById(R.id.AddnewMismarCardetailsModel);
		color = (EditText) activity.findViewById(R.id.AddnewMismarCardetailsColor);
		mileage = (EditText) activity.findViewById(R.id.AddnewMismarCardetailsMileage);
		details = (EditText) activity.findViewById(R.id.AddnewMismarCardetailsDetails);

		save = (Button) activity.findViewById(R.id.AddnewMismarCardetailsSave);
		publish = (Button) activity.findViewById(R.id.AddnewMismarCardetailsPublish);
		cancel = (Button) activity.findViewById(R.id.AddnewMismarCardetailsCancel);
		addPhoto = (Button) activity.findViewById(R.id.AddPhotoBt);

		deletePhoto = (Button) activity.findViewById(R.id.DeletePhotoBt);

		titletext = (TextView) activity.findViewById(R.id.AddnewMismarCardetailsTitleText);

		save.setOnClickListener(this);
		publish.setOnClickListener(this);
		cancel.setOnClickListener(this);
		addPhoto.setOnClickListener(this);
		deletePhoto.setOnClickListener(this);

		// resetView also sets the pager adapter to null, so the pager stays empty until
		// implementViewPager installs a fresh adapter.
		resetView();
		AppConstant.ItemDetails = null;

	}

	private void resetView() {
		title.setText("");
		price.setText("");
		model.setText("");
		color.setText("");
		mileage.setText("");
		details.setText("");
		// Empties the shared store that getImages reads, so photos from an earlier listing are not
		// reloaded.
		AppConstant.resetImage();
		viewPager.setAdapter(null);
		dotHolder.removeAllViews();
	}

	@Override
	public void onClick(View v) {

		if (v == addPhoto) {
			// With 10 images already held, only a toast appears and no picker dialog opens.
			if (images.size() >= Images_Max_Number) {
				Toast.makeText(activity, activity.getString(R.string.images_max_number), 1000).show();
			} else {
				AppConstant.CameraFor = "autos";		
				showCameradialog();
			}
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

		// Clears the shared images and the pager, then slides back to child 0. The text fields are
		// left as they are here.
		if (v == cancel) {
			AppConstant.resetImage();
			viewPager.setAdapter(null);
			SlideAnimation.flipperBackAnimation(flipper);
			flipper.setDisplayedChild(0);
		}

	}

	/**
	 * Removes the image at imagePos from the shared store, reloads images and steps imagePos back
	 * so it stays in range. For example, with 3 images and page 2 showing, deletion leaves 2
	 * images with imagePos 1; deleting at page 0 keeps 0. Any exception is swallowed, leaving the
	 * pager as it was.
	 */
	private void deleteAndPreview() {
		try {
			// With no images, only the shared store is reset and the pager is not touched.
			if (images.size() == 0) {
				AppConstant.resetImage();
			} else {
				
				AppConstant.deleteImage(imagePos);
				images = AppConstant.getImages();
				if (imagePos == 0) {
					imagePos = 0;
				} else {
					imagePos = imagePos - 1;
				}
				implementViewPager();
			}
		} catch (Exception ex) {

		}
	}

	// publish is 1 when the item is published, 0 when it is only saved
	public void doAddNewMismar(int publish) {
		// Clears earlier error marks so that only the field failing on this attempt is flagged.
		title.setError(null);
		price.setError(null);
		model.setError(null);
		color.setError(null);
		mileage.setError(null);
		details.setError(null);

		mtitle = title.getText().toString();
		mprice = price.getText().toString();
		mmodel = model.getText().toString();
		mcolor = color.getText().toString();
		mmileage = mileage.getText().toString();
		mdetails = details.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// When offline, a message is shown and nothing is validated or sent.
		if (!SharedPreferencesHelper.isOnline(activity)) {
			AlertMessage.showMessage(activity, "Error", "no Internet");

		} else {
			// The else-if chain flags only the first empty field among title, price, model and
			// color. If title and color are both empty, only title gets the error and focus.
			// Mileage and details may be empty.
			if (TextUtils.isEmpty(mtitle)) {
				title.setError(activity.getString(R.string.required_field));
				focusView = title;
				cancel = true;
			} else if (TextUtils.isEmpty(mprice)) {
				price.setError(activity.getString(R.string.required_field));
				focusView = price;
				cancel = true;
			} else if (TextUtils.isEmpty(mmodel)) {
				model.setError(activity.getString(R.string.required_field));
				focusView = model;
				cancel = true;
			} else if (TextUtils.isEmpty(mcolor)) {
				color.setError(activity.getString(R.string.required_field));
				focusView = color;
				cancel = true;
			}

			if (cancel) {
				focusView.requestFocus();
			} else {

				submitData(publish);
			}
		}
	}

	private void submitData(int publish) {
		response = "";
		// The spinner position indexes country_hidden and AutoType_hidden, so each array needs an
		// entry for every spinner position, or the lookup throws.
		int countryInt = country.getSelectedItemPosition();
		int typeInt = type.getSelectedItemPosition();

		String countryStr = activity.getResources().getStringArray(R.array.country_hidden)[countryInt];
		String typeStr = activity.getResources().getStringArray(R.array.AutoType_hidden)[typeInt];

		// The publish flag goes as the string "1" or "0", and the current images vector is passed
		// with the item.
		Item item = new Item("autos", mtitle, mdetails, String.valueOf(publish), mprice, mmodel, mmileage, mcolor, countryStr, typeStr, images);
		new HttpMultipartPost(activity, item, flipper).execute();
		
		
	}

	/**
	 * Pages over the outer images vector, one new ImageView per bitmap.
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
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == ((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			AppConstant.applyLayParams(imageView);
			// position ranges below getCount(), which is images.size().
			imageView.setImageBitmap(images.elementAt(position));
			((ViewPager) container).addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

	}

	private void showCameradialog() {

		// A translucent dialog anchored to the bottom of the screen. Each choice only starts the
		// PictureUtils action and closes the dialog; nothing here adds the picture to images.
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		final Window window = dialog.getWindow();

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.BOTTOM);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialogcamera);
		dialog.setCancelable(true);

		Button capturePhotoByCamera = (Button) dialog.findViewById(R.id.DialogcapturePhotoByCamera1);
		Button selectPhotoFromGallery = (Button) dialog.findViewById(R.id.DialogselectPhotoFromGallery1);
		Button cancelCamera = (Button) dialog.findViewById(R.id.DialogCameraCancel);

		capturePhotoByCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureUtils.capturePhotoByCamera(activity);
				dialog.cancel();
			}
		});

		selectPhotoFromGallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PictureUtils.selectPhotoFromGallery(activity);
				dialog.cancel();
			}
		});

		cancelCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}

	/**
	 * Reloads the bitmaps from AppConstant and selects the last one. After a third photo, imagePos
	 * becomes 2. If the store is empty, imagePos is -1, but implementViewPager then just clears
	 * the pager.
	 */
	public void addAndShowPreview() {
		images = AppConstant.getImages();
		imagePos = images.size() - 1;
		implementViewPager();
	}

	private void implementViewPager() {
		try {

			if (images.size() == 0) {
				viewPager.setAdapter(null);
				dotHolder.removeAllViews();
			} else {
				// A new adapter is built on every change so that the pager asks getCount again for
				// the altered vector. Exceptions in this rebuild are swallowed.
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

	/**
	 * Rebuilds one dot per image with ids 1000 upward. The dot at imagePos gets loadicon and the
	 * rest get loadiconselect. The comparison uses imagePos, which onPageSelected sets before
	 * calling this method.
	 */
	public void showDotHolder(int position) {
		dotHolder.removeAllViews();
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 0, 2);

		ImageView[] dots = new ImageView[images.size()];
		for (int i = 0; i < images.size(); i++) {
			dots[i] = new ImageView(activity);
			dots[i].setId(i + 1000);

			if (imagePos == i) {
				dots[i].setBackgroundResource(R.drawable.loadicon);
			} else {
				dots[i].setBackgroundResource(R.drawable.loadiconselect);
			}

			dots[i].setLayoutParams(params);
			dotHolder.addView(dots[i]);
		}
	}

	/**
	 * Confirmation before saving. Yes runs doAddNewMismar(0), which saves without publishing; no
	 * only closes the dialog.
	 */
	private void showSaveDialog() {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		Window window = dialog.getWindow();

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialogitemsave);
		dialog.setCancelable(true);

		Button yes = (Button) dialog.findViewById(R.id.DialogSaveYesBt);
		Button no = (Button) dialog.findViewById(R.id.DialogSaveNoBt);

		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				doAddNewMismar(0);
			}
		});
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}

}
