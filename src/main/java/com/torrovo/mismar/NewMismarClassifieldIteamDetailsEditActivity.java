/*
 * Edit form for an existing classified item: it fills title, price, details, category and photos
 * from the stored item, lets the user add or delete photos, and sends the form to the server. Add
 * Photo opens a camera/gallery dialog, and the picked image comes back through onActivityResult.
 * It is then read, scaled and appended to the list in AppConstant, after which the pager and dot
 * row are rebuilt. Save asks for confirmation and submits with publish flag 0, while Publish
 * submits with 1; both go through doAddNewMismar's checks before submitData posts an Item. The
 * images vector and imagePos are shared by the pager, the dots and delete, and must be refreshed
 * together.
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

/**
 * 
 * This is the activity that holds the UI for classifieds edit form 
 * <p />
 * Classifieds edit form has title , price, details , category
 * 
 */

public class NewMismarClassifieldIteamDetailsEditActivity extends Activity implements OnClickListener{
	
	/**
	 * Set to this in onCreate, as is context; dialogs, toasts and view lookups all use it.
	 */
	private Activity activity;
	private EditText title;
	private EditText price;
	private EditText details;
	private Button save;
	private Button publish;
	private Button cancel;
	private Spinner categorySpinner;
	private TextView titletext;
	private String mtitle;
	private String mprice;
	private String mdetails;
	private String mCategory;
	private LinearLayout swipeLay;
	private Button addPhoto;
	private Button deletePhoto;
	private LinearLayout dotHolder;
	/**
	 * Bytes of the most recently read photo; starts empty and is overwritten on each pick.
	 */
	private byte[] photoFileData = new byte[0];
	final int DIALOG_PHOTO = 1; 
	/**
	 * Request codes that onActivityResult compares against: 1 means a camera result and 2 means a
	 * gallery result.
	 */
	final int CAPTURE_IMAGE = 1;
	final int SELECT_IMAGE = 2;
	Bitmap smallBitmap , defBitmap;
	private InputStream imageStream = null;	
	private HTTPPostWithMultipart helper;
	/**
	 * onClick checks this cap before opening the photo dialog: with 10 images, Add Photo only
	 * shows a toast.
	 */
	int Images_Max_Number = 10;
	ViewFlipper flipper;
	private ImageLoader imgLoader;
	int loader;
	private String response = "";
	/**
	 * Index of the page on screen; read by delete, by the dot row and when the pager is rebuilt.
	 */
	private int imagePos = 0;
	ViewPager viewPager = null;
	ImageAdapter adapter = null;
	
	Context context;
	/**
	 * Replaced by AppConstant.getImages() after every add or delete; ImageAdapter reads this field
	 * directly.
	 */
	Vector<Bitmap> images = null;

    @SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newmismarclassifielditeamdetails);
		activity=this;
		context = this;
		
		// Starts empty so the adapter set below reports zero pages until resetView loads the
		// stored images.
		images = new Vector<Bitmap>();
		dotHolder = (LinearLayout)activity.findViewById(R.id.Linear6);
		viewPager = (ViewPager)activity.findViewById(R.id.view_pager6);
		
		imagePos = 0;
		adapter = new ImageAdapter(activity);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePos, true);
		
		// Keeps imagePos in step with swiping, so Delete removes the image being shown.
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
		title = (EditText)activity.findViewById(R.id.newmismarclassifielditeamdetailsTitle);
		price = (EditText)activity.findViewById(R.id.newmismarclassifielditeamdetailsPrice);
		details = (EditText)activity.findViewById(R.id.newmismarclassifielditeamdetailsDetails);
		categorySpinner= (Spinner)activity.findViewById(R.id.newmismarclassifielditeamdetailsCategory);
		categorySpinner.setSelection(0);

		save= (Button)activity.findViewById(R.id.newmismarclassifielditeamdetailsSave);
		publish= (Button)activity.findViewById(R.id.newmismarclassifielditeamdetailsPublish);
		cancel= (Button)activity.findViewById(R.id.newmismarclassifielditeamdetailsCancel);
		addPhoto = (Button)activity.findViewById(R.id.newmismarclassifielditeamdetailsAddPhotoBt);
		deletePhoto = (Button)activity.findViewById(R.id.newmismarclassifielditeamdetailsDeletePhotoBt);

		titletext= (TextView)activity.findViewById(R.id.newmismarclassifielditeamdetailsTitleText);

		save.setOnClickListener(this);
		publish.setOnClickListener(this);
		cancel.setOnClickListener(this);
		addPhoto.setOnClickListener(this);
		deletePhoto.setOnClickListener(this);
		
		// Runs last, because it writes into the views bound above.
		resetView();
	}
	/**
	 * Copies the stored item into the form. The category lookup is wrapped so that a failure
	 * leaves the spinner at position 0.
	 */
	private void resetView() {
		title.setText(StaticItemDetails.getName());
		price.setText(StaticItemDetails.getCol_1());
		details.setText(StaticItemDetails.getDesc());
		setUpImagesViews();
		try{
			// The spinner takes the position that AppConstant.getSelectedPosition returns for
			// col_5 within classifieds_types_hidden.
			categorySpinner.setSelection(AppConstant.getSelectedPosition(activity, R.array.classifieds_types_hidden, StaticItemDetails.getCol_5()));
		}catch(Exception ex){}
	}
	
	@SuppressWarnings("deprecation")
	private void setUpImagesViews() {

			imgLoader = new ImageLoader(activity);
			
			loader = R.drawable.imageloader;
			images = new  Vector<Bitmap>();
			images = AppConstant.getImages();
			imagePos = 0;

			if(images.size() == 0){
				viewPager.setAdapter(null);
				dotHolder.removeAllViews();
			}
			else {
				// The old adapter is detached before the new one is set, so the pager drops its
				// old pages.
				viewPager.setAdapter(null);

				 adapter = new ImageAdapter(activity);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(imagePos, true);

				showDotHolder(imagePos);
			}

		
	}

	@Override
	public void onClick(View v) {
		
		// Branches compare view identity, and each click matches at most one button.
		if(v == addPhoto){
			if(images.size() >= Images_Max_Number){
				Toast.makeText(activity, activity.getString(R.string.images_max_number), 1000).show();
				return;
			}
			showCameradialog();
		}
		if(v == deletePhoto){
			deleteAndPreview();
		}
		if(v == save){
			showSaveDialog();
		}
		if(v == publish){
			// Publish passes 1; Save, through its dialog, passes 0, and this flag is sent as the
			// Item's publish field.
			doAddNewMismar(1);
		}
		if(v == cancel ){
			finish();
		}
	}

	/**
	 * Removes the image at imagePos and shows a neighbour. For example, with 3 images and imagePos
	 * 2, index 2 is deleted and imagePos becomes 1, the new last page. At imagePos 0 it stays 0.
	 * Any exception leaves the view as it was.
	 */
	private void deleteAndPreview() {

		try{
			if (images.size() == 0){
				viewPager.setAdapter(null);
				dotHolder.removeAllViews();
			}
			else {
				AppConstant.deleteImage(imagePos);
				images = AppConstant.getImages();
				if(imagePos == 0)
					imagePos = 0;
				else
					imagePos--;
				implementViewPager();
			}
		}
		catch(Exception ex){}

	}

	/***************************************************************************
	 * Send Data to Server
	 */
	public void doAddNewMismar(int publish) {
		// Reset errors.
		title.setError(null);
		price.setError(null);
		details.setError(null);

		// Store values at the time of the submit attempt.
		mtitle = title.getText().toString();
		mprice = price.getText().toString();
		mdetails = details.getText().toString();
		mCategory= (String)categorySpinner.getSelectedItem();

		// This local flag hides the cancel button field inside this method.
		boolean cancel = false;
		View focusView = null;
		
		// When offline, only a message is shown; no field is checked and nothing is sent.
		if (!SharedPreferencesHelper.isOnline(activity)) {
			AlertMessage.showMessage(activity, "Error", "no Internet");
		} else {

			// Check the required fields.
			if (TextUtils.isEmpty(mtitle)) {
				title.setError(activity.getString(R.string.required_field));
				focusView = title;
				cancel = true;
			}
			else if (TextUtils.isEmpty(mprice)) {
				price.setError(activity.getString(R.string.required_field));
				focusView = price;
				cancel = true;
			}
			else if (TextUtils.isEmpty(mdetails)) {
				details.setError(activity.getString(R.string.required_field));
				focusView = details;
				cancel = true;
			}

			if (cancel) {
				// There was an error; don't submit and focus the first
				// form field with an error.
				focusView.requestFocus();
			} else {
					submitData(publish);
			}
		}
	}
	
	private void submitData(int publish) {
		response = "";
		// The category is re-read by position from classifieds_types_hidden, replacing the visible
		// text taken earlier. The spinner entry at position n sends entry n of that array.
		int categoryInt = categorySpinner.getSelectedItemPosition();
		mCategory = activity.getResources().getStringArray(R.array.classifieds_types_hidden)[categoryInt];

		
		// The Item takes the stored id, the fixed type "classifieds", the form values and the
		// current images vector.
		Item item = new Item(StaticItemDetails.getId(),"classifieds",mtitle, mdetails, String.valueOf(publish), mprice, "", "", "", mCategory, "",
				images
				);
	     new HttpMultipartPost(activity, item, flipper,true).execute();
	}

	
	/***************************************************************************
	 * Capture an image from camera / Select from Photo Gallery
	 */
	private void showCameradialog() {
		// A translucent dialog pinned to the bottom of the screen.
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
				// The dialog closes after the camera or gallery is launched; the picked image
				// arrives in onActivityResult.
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

		// Result code is RESULT_OK only if the user selects an Image
		if (requestCode == CAPTURE_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					prepareImageData(AppConstant.outputFileUri);
				} catch (Exception e) {	}
			}
		}
		else if (requestCode == SELECT_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImage = data.getData();
				prepareImageData(selectedImage);
			}
		}
	}
	/**
	 * Reads the picked image, scales it and adds it to the gallery. A missing file, a read error
	 * or an empty stream adds nothing and shows no message.
	 */
	private void prepareImageData(Uri selectedImage) {
		try {
			InputStream in = activity.getContentResolver().openInputStream(selectedImage);
			try {
				// The stream is read to its end, since available() may report less than the whole
				// image; nothing is decoded when it is empty, and the image is then silently skipped.
				photoFileData = BitmapUtils.readAll(in);
				if(photoFileData.length > 0){
					
					smallBitmap = BitmapUtils.decodeScaled(photoFileData);
					addAndShowPreview(smallBitmap);
				}
			} catch (IOException e) {}
		} 
		catch (FileNotFoundException e) {}
		 catch (Exception ex) {	}
	}
	/**
	 * Appends the bitmap and moves to the last index, so the new image is shown. For example, 2
	 * images become 3 and imagePos becomes 2.
	 */
	public void addAndShowPreview(Bitmap bitmap) {
			AppConstant.addImage(bitmap);
			images = AppConstant.getImages();
			imagePos = images.size() -1;
			implementViewPager();
	}
	@SuppressWarnings("deprecation")
	private void implementViewPager() {
		try{
			if (images.size() == 0){
				viewPager.setAdapter(null);

				dotHolder.removeAllViews();
			}
			else {
				adapter = new ImageAdapter(activity);
				viewPager.setAdapter(adapter);
				viewPager.invalidate();
				viewPager.setCurrentItem(imagePos, true);
				viewPager.setVisibility(View.VISIBLE);

				showDotHolder(imagePos);
			}
		}
		catch(Exception ex){}
	}
	
	/**
	 * Rebuilds the dot row from scratch, one dot per image, on every call.
	 */
	public void showDotHolder(int position) {
		
		dotHolder.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 5 px left margin spaces the dots apart.
		params.setMargins(5, 0, 0, 2);
		ImageView[] dots = new ImageView[images.size()];

		// One dot per image; the current image gets a distinct background
		for(int i = 0; i < images.size(); i ++){
			dots[i] = new ImageView(activity);
			// Dot ids run from 1000 upward, one per index.
			dots[i].setId(1000 + i);
			
			// The dot for imagePos gets loadicon and all others get loadiconselect; the position
			// argument is not read, so imagePos must be updated before this call.
			if(imagePos == i)
				dots[i].setBackgroundResource(R.drawable.loadicon);
			else 
				dots[i].setBackgroundResource(R.drawable.loadiconselect);

			dots[i].setLayoutParams(params);
			dotHolder.addView(dots[i]);
		}
	}

	/***************************************************************************
	 * Show a dialog when Saving the items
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
	
	/**
	 * Reads the outer images field on every call, so its page count and bitmaps follow whichever
	 * vector that field holds when the pager asks.
	 */
	public class ImageAdapter extends PagerAdapter {

		Context context;

		ImageAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the ImageView returned by instantiateItem, so identity is enough to
			// match them.
			return view == ((ImageView)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			AppConstant.applyLayParams(imageView);
			// position must be below images.size(); the pager asks only for positions under
			// getCount().
			imageView.setImageBitmap(images.elementAt(position));
			
			 ((ViewPager) container).addView(imageView, 0);

			// Returning the view itself as the key is what isViewFromObject and destroyItem rely
			// on.
			return imageView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}

}
