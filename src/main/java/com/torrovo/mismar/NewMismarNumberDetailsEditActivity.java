/*
 * Lets the user edit a number listing: the fields are filled from StaticItemDetails, and photos
 * live in AppConstant's shared image list, shown in a ViewPager with a row of dots marking the
 * current page. Every button click goes through onClick. Adding a photo opens a camera or gallery
 * dialog; its result returns through onActivityResult to prepareImageData, which decodes the
 * photo, stores it and redisplays the pager. Save (after a confirm dialog) and publish both call
 * doAddNewMismar with 0 or 1, which checks connectivity and the number field before submitData
 * builds an Item for HttpMultipartPost. After each add or delete, the local images field is
 * re-read from AppConstant so that the adapter and dots see the current list.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.torrovo.imageloader.ImageLoader;
import com.torrovo.mismar.holder.Item;
import com.torrovo.mismar.holder.StaticItemDetails;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BitmapUtils;
import com.torrovo.mismar.utils.HTTPPostWithMultipart;
import com.torrovo.mismar.utils.PictureUtils;
import com.torrovo.mismar.utils.SharedPreferencesHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class NewMismarNumberDetailsEditActivity extends Activity implements OnClickListener {
	private EditText number, platecode, price, details;
	private Button save, publish, cancel, addPhoto,deletePhoto;
	private Spinner type, classspinner;
	private TextView titletext;
	private ImageLoader imgLoader;
	private LinearLayout swipeLay, dotHolder;
	private String mnumber, mplatecode, mprice, mdetails;
	private Activity activity;
	/**
	 * Holds the bytes of the most recently read photo; it starts empty, and a zero length means
	 * the photo is skipped.
	 */
	private byte[] photoFileData = new byte[0];
	final int DIALOG_PHOTO = 1;
	/**
	 * CAPTURE_IMAGE and SELECT_IMAGE are compared against requestCode in onActivityResult to tell
	 * a camera result from a gallery result.
	 */
	final int CAPTURE_IMAGE = 1;
	final int SELECT_IMAGE = 2;
	private InputStream imageStream = null;
	/**
	 * Cap checked in onClick before the photo dialog opens; once 10 images are held, adding is
	 * refused with a toast.
	 */
	int Images_Max_Number = 10;
	Vector<Bitmap> images = null;
	
	private HTTPPostWithMultipart helper;
	private String response = "";
	Bitmap defBitmap, smallBitmap;
	Context context;
	int loader;
	/**
	 * Index of the page on screen, set by the page listener and by add and delete; delete removes
	 * this index and the dots highlight it.
	 */
	private int imagePos = 0;
	ViewPager viewPager = null;
	ImageAdapter adapter = null;
	ViewFlipper flipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newmismarnumberdetails);
		activity = this;

		context = this;
		images = new Vector<Bitmap>();
		dotHolder = (LinearLayout) activity.findViewById(R.id.Linear2);

		viewPager = (ViewPager) activity.findViewById(R.id.view_pager2);
		imagePos = 0;
		adapter = new ImageAdapter(activity);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePos, true);
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}

            // This method will be invoked when a new page becomes selected.
			@Override
			public void onPageSelected(int position) {
				// Keeping imagePos in step with swipes is what makes delete remove the image the
				// user is looking at.
				imagePos=position;
				showDotHolder(position);	
			}
        });

		number = (EditText) activity.findViewById(R.id.newmismarnumberdetailsNumber);
		platecode = (EditText) activity.findViewById(R.id.newmismarnumberdetailsPlateCode);
		price = (EditText) activity.findViewById(R.id.newmismarnumberdetailsPrice);
		details = (EditText) activity.findViewById(R.id.newmismarnumberdetailsDetails);
		type = (Spinner) activity.findViewById(R.id.newmismarnumberdetailsType);
		classspinner = (Spinner) activity.findViewById(R.id.newmismarnumberdetailsClass);

		save = (Button) activity.findViewById(R.id.newmismarnumberdetailsSave);
		publish = (Button) activity.findViewById(R.id.newmismarnumberdetailsPublish);
		cancel = (Button) activity.findViewById(R.id.newmismarnumberdetailsCancel);
		addPhoto = (Button) activity.findViewById(R.id.newmismarnumberdetailsAddPhotoBt);
		deletePhoto = (Button) activity.findViewById(R.id.newmismarnumberdetailsDeletePhotoBt);
		
		titletext = (TextView) activity.findViewById(R.id.newmismarnumberdetailsTitleText);

		save.setOnClickListener(this);
		publish.setOnClickListener(this);
		cancel.setOnClickListener(this);
		addPhoto.setOnClickListener(this);
		deletePhoto.setOnClickListener(this);
		 
		resetView();
	}

	private void resetView() {
		number.setText(StaticItemDetails.getCol_2());
		price.setText(StaticItemDetails.getCol_1());
		platecode.setText(StaticItemDetails.getCol_3());
		details.setText(StaticItemDetails.getDesc());
		
		setUpImagesViews();
		
		// The spinner position comes from finding the stored value in the hidden array; submitData
		// maps the position back through the same array, so each spinner's entries must be in the
		// same order as its hidden array.
		type.setSelection(AppConstant.getSelectedPosition(activity, R.array.number_types_hidden, StaticItemDetails.getCol_5()));
		classspinner.setSelection(AppConstant.getSelectedPosition(activity, R.array.number_class_hidden,StaticItemDetails.getCol_4()));
	}

	private void setUpImagesViews() {
		imgLoader = new ImageLoader(activity);
		loader = R.drawable.imageloader;
		images = new Vector<Bitmap>();
		// The Vector created on the previous line is replaced at once by the list held in
		// AppConstant.
		images = AppConstant.getImages();
		imagePos = 0;		
		if (images.size() == 0) {
			// With no images, the adapter is removed and the dots are cleared so that no stale
			// pages or dots stay visible.
			viewPager.setAdapter(null);
			dotHolder.removeAllViews();
		}
		else
		{
			viewPager.setAdapter(null);		
			adapter = new ImageAdapter(activity);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(imagePos, true);
			showDotHolder(imagePos);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == addPhoto) {
			// With exactly Images_Max_Number images, for example 10, the toast is shown and no
			// dialog opens.
			if (images.size() >= Images_Max_Number) {
				Toast.makeText(activity,activity.getString(R.string.images_max_number), 1000).show();
				return;
			}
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
		if (v == cancel)
			finish();
	}

	private void deleteAndPreview() {
		try {			
			if (images.size() == 0) {
				viewPager.setAdapter(null);
				dotHolder.removeAllViews();
			}
			else
			{
				AppConstant.deleteImage(imagePos);
				images = AppConstant.getImages();
				// After deleting index k > 0, the view moves to k-1: deleting index 2 of 4 shows
				// index 1. Deleting index 0 stays at 0, which now holds the former second image.
				// implementViewPager covers the case where the list becomes empty.
				if(imagePos==0)
				{
					imagePos=0;
				}
				else
				{
					imagePos=imagePos-1;	
				}
				implementViewPager();	
			}		
		} catch (Exception e) {
		}
	}

	/**
	 * publish is 0 when called from the save dialog and 1 from the publish button; it is passed on
	 * to the Item as a string.
	 */
	public void doAddNewMismar(int publish) {
		// Reset errors.
		number.setError(null);
		platecode.setError(null);
		price.setError(null);
		details.setError(null);

		// Store values at the time of the submit attempt.
		mnumber = number.getText().toString();
		mplatecode = platecode.getText().toString();
		mprice = price.getText().toString();
		mdetails = details.getText().toString();

		// Only the number field is required; plate code, price and details may be empty.
		boolean cancel = false;
		View focusView = null;
		// When offline, only the alert is shown: no field is checked and nothing is sent.
		if (!SharedPreferencesHelper.isOnline(activity)) {
			AlertMessage.showMessage(activity, "Error", "no Internet");
		} else {
			// Check for a valid mnumber.
			if (TextUtils.isEmpty(mnumber)) {
				number.setError(activity.getString(R.string.required_field));
				focusView = number;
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
		
		
		int classInt = classspinner.getSelectedItemPosition();
		int typeInt = type.getSelectedItemPosition();
		// The selected spinner positions index the hidden arrays, turning display choices into the
		// stored class and type values.
		String classStr =activity.getResources().getStringArray(R.array.number_class_hidden)[classInt];
		String typeStr =activity.getResources().getStringArray(R.array.number_types_hidden)[typeInt];
	
		// The id comes from StaticItemDetails, which ties this submission to the item whose values
		// resetView loaded; the current shared image list goes with it.
		Item item = new Item(StaticItemDetails.getId(),  "numbers", mnumber,mdetails, String.valueOf(publish), mprice,mnumber,mplatecode,classStr,typeStr,"",images);
		new HttpMultipartPost(activity, item, flipper, true).execute();
	}

	/**
	 * The dialog is pinned to the bottom of the screen. The camera and gallery buttons start their
	 * picker and close the dialog; the chosen photo comes back through onActivityResult.
	 */
	private void showCameradialog() {
		final Dialog dialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.BOTTOM);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialogcamera);
		dialog.setCancelable(true);
		Button capture = (Button) dialog.findViewById(R.id.DialogcapturePhotoByCamera1);
		Button gallery = (Button) dialog.findViewById(R.id.DialogselectPhotoFromGallery1);
		Button cancel = (Button) dialog.findViewById(R.id.DialogCameraCancel);

		capture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureUtils.capturePhotoByCamera(activity);
				dialog.cancel();
			}
		});

		gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureUtils.selectPhotoFromGallery(activity);
				dialog.cancel();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1: photo taken by camera, 2: photo picked from gallery
		if (requestCode == CAPTURE_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					prepareImageData(AppConstant.outputFileUri);
				} catch (Exception e) {
				}
			}
		}else if (requestCode == SELECT_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImage = data.getData();
				prepareImageData(selectedImage);				
			}
		}
	}

	/**
	 * If the URI cannot be opened, read or decoded, one error alert is shown and the image list is
	 * left unchanged.
	 */
	private void prepareImageData(Uri selectedImage) {
		try {
			InputStream stream = activity.getContentResolver().openInputStream(selectedImage);
			try {
				// The stream is read to its end, since available() may report less than the whole
				// image; an empty one adds nothing. The bytes are decoded to a scaled bitmap before
				// being stored.
				photoFileData = BitmapUtils.readAll(stream);
				if (photoFileData.length > 0) {
					smallBitmap = BitmapUtils.decodeScaled(photoFileData);
					addAndShowPreview(smallBitmap);
				}
			} catch (IOException e) {
				AlertMessage.showMessage(activity, "Error", "The photo could not be read");
			}
		} catch (FileNotFoundException e) {
			AlertMessage.showMessage(activity, "Error", "The photo could not be read");
		} catch (Exception e) {
			AlertMessage.showMessage(activity, "Error", "The photo could not be read");
		}
	}

	public void addAndShowPreview(Bitmap bitmap) {				
			AppConstant.addImage(bitmap);
			images = AppConstant.getImages();
			// The new image becomes the current page: with 3 images, imagePos becomes 2.
			imagePos=images.size()-1;
			implementViewPager();
	}
    
	private void implementViewPager() {
		try {
			if (images.size() == 0) {
				viewPager.setAdapter(null);
				dotHolder.removeAllViews();
			}
			else
			{
				// A new adapter is built on each change; its count is read from the images field,
				// which was just refreshed.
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
	 * Reads the outer images field on each call, so getCount and instantiateItem follow whichever
	 * list that field holds at the moment.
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
			// Each page's key object is its own ImageView, so a view matches only the object
			// returned for it.
			return view == ((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			AppConstant.applyLayParams(imageView);
			// Each page is a new ImageView that shows the bitmap at the same index in images.
			imageView.setImageBitmap(images.elementAt(position));
			((ViewPager) container).addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}
	
	/**
	 * Rebuilds the dot row from scratch, one dot per image. The highlight follows the imagePos
	 * field, not the position argument, so callers must set imagePos first.
	 */
	public void showDotHolder(int position) {
		dotHolder.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 0, 0, 2);
		ImageView[] dots = new ImageView[images.size()];
		for (int i = 0; i < images.size(); i++) {
			dots[i] = new ImageView(activity);
			// The dot ids are 1000 plus the index, so 3 dots get 1000, 1001 and 1002.
			dots[i].setId(i + 1000);
			if (imagePos == i) {
				// The current page gets loadicon and every other page gets loadiconselect.
				dots[i].setBackgroundResource(R.drawable.loadicon);
			} else {
				dots[i].setBackgroundResource(R.drawable.loadiconselect);
			}
			dots[i].setLayoutParams(layoutParams);
			dotHolder.addView(dots[i]);
		}
	}
	
	/**
	 * A centred confirm dialog: yes closes it and submits with publish 0, no only closes it.
	 */
	private void showSaveDialog() {
		final Dialog dialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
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
				// The dialog is cancelled before submitting, so it is gone even if the submit
				// shows an error alert.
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
