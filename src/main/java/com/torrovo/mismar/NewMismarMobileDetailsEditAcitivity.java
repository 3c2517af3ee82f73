/*
 * Edits an existing listing in the "mobiles" category: the form fields are prefilled from
 * StaticItemDetails, and the photos live in a shared list behind AppConstant. That list is re-read
 * after every add or delete and shown in a ViewPager with a row of dot indicators below it. Photos
 * are added through a bottom dialog that starts the camera or the gallery; the result returns in
 * onActivityResult, where it is read, scaled and appended. Save and publish both go through
 * doAddNewMismar, with flag 0 or 1, which checks connectivity and required fields before
 * submitData builds an Item and starts HttpMultipartPost. After each photo change, images,
 * imagePos, the adapter and the dots are refreshed in that order.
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
 * A single onClick serves all five buttons, telling them apart by comparing the clicked view with
 * each stored button.
 */
public class NewMismarMobileDetailsEditAcitivity extends Activity implements OnClickListener{

	private Activity activity;
	private EditText mobile, price, color, details;
	private Spinner type;
	/**
	 * Holds the bytes of the most recently read photo; it starts empty, so a failed read leaves a
	 * zero length that prepareImageData skips.
	 */
	private byte[] photoFileData  = new byte[0];
	final int DIALOG_PHOTO = 1;
	final int CAPTURE_IMAGE = 1;
	final int SELECT_IMAGE  = 2;
	private InputStream imageStream = null;
	/**
	 * Checked in onClick before the photo dialog opens: with 10 photos already stored, a toast is
	 * shown instead.
	 */
	int Images_Max_Number =10;

	private String mmobile, mprice, mcolor, mdetails;
	/**
	 * Local reference that is reassigned from AppConstant.getImages() after every change;
	 * ImageAdapter and showDotHolder both read it.
	 */
	Vector<Bitmap> images = null;


	private TextView titletext;


	private Button save,publish, cancel, addPhoto,deletePhoto;


	Bitmap smallBitmap;
	private ImageLoader imgLoader;
	int loader;
	private HTTPPostWithMultipart helper;
	private String response ="";
	ViewFlipper flipper;
	private LinearLayout swipeLay;
	private LinearLayout dotHolder;
	/**
	 * Index of the page on screen: set by the page listener, moved to the last index after an add
	 * and moved back one after a delete.
	 */
	private int imagePos = 0;
	ViewPager viewPager = null;
	ImageAdapter adapter = null;
	Context context;
	Bitmap defBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newmismarmobiledetails);
		activity=this;
		context = this;
		images = new Vector<Bitmap>();
		dotHolder = (LinearLayout) activity.findViewById(R.id.Linear4);
		viewPager = (ViewPager) activity.findViewById(R.id.view_pager4);
		imagePos=0;
		// This first adapter is built before the photos are loaded; resetView replaces it once
		// images comes from AppConstant.
		adapter = new ImageAdapter(activity);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePos, true);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				// Keeping imagePos in step with swipes makes delete remove the photo being viewed
				// and makes the dots mark the right page.
				imagePos=position;
				showDotHolder(position);
			}
		});

		mobile =(EditText)activity.findViewById(R.id.NewMismarMobileDetailsMobile);	
		price =(EditText)activity.findViewById(R.id.NewMismarMobileDetailsPrice);		
		color =(EditText)activity.findViewById(R.id.NewMismarMobileDetailsColor);
		details =(EditText)activity.findViewById(R.id.NewMismarMobileDetailsDetails);
		type = (Spinner)activity.findViewById(R.id.NewMismarMobileDetailsType);

		save =(Button)activity.findViewById(R.id.NewMismarMobileDetailsSave);
		publish =(Button)activity.findViewById(R.id.NewMismarMobileDetailsPublish);
		cancel =(Button)activity.findViewById(R.id.NewMismarMobileDetailsCancel);
		addPhoto =(Button)activity.findViewById(R.id.NewMismarMobileDetailsAddPhotoBt);
		deletePhoto =(Button)activity.findViewById(R.id.NewMismarMobileDetailsDeletePhotoBt);
		
		titletext =(TextView)activity.findViewById(R.id.NewMismarMobileDetailsTitleText);

		save.setOnClickListener(this);
		publish.setOnClickListener(this);
		cancel.setOnClickListener(this);
		addPhoto.setOnClickListener(this);
		deletePhoto.setOnClickListener(this);
		// Runs last because it writes into the views looked up above.
		resetView();
	}



	private void resetView() {

		price.setText(StaticItemDetails.getCol_1());
		mobile.setText(StaticItemDetails.getName());
		color.setText(StaticItemDetails.getCol_2());
		details.setText(StaticItemDetails.getDesc());
		setUpImagesViews();
		// Maps the stored type string to its index in the MobilesArray entries so the spinner
		// shows the saved choice.
		type.setSelection(AppConstant.getSelectedPosition(activity, R.array.MobilesArray, StaticItemDetails.getCol_5()));
	}



	private void setUpImagesViews() {
		
		imgLoader = new ImageLoader(activity);
		loader=R.drawable.imageloader;
		images = new Vector<Bitmap>();
		images = AppConstant.getImages();
		imagePos=0;

		// With no photos, the pager is detached and the dots cleared; otherwise a fresh adapter is
		// attached so its count matches the newly loaded list.
		if(images.size()==0){
			viewPager.setAdapter(null);
			dotHolder.removeAllViews();
		}else{
			viewPager.setAdapter(null);
			adapter= new ImageAdapter(activity);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(imagePos, true);
			showDotHolder(imagePos);
		}
	}

	@Override
	public void onClick(View v) {
		if(v==addPhoto) {
			// Stops at the cap before any dialog is opened, so the list never grows past
			// Images_Max_Number through this button.
			if(images.size()>=Images_Max_Number){
				Toast.makeText(activity, activity.getString(R.string.images_max_number), 1000).show();
				return;
			}
			showCameradialog();
		}

		if(v==deletePhoto)
			deleteAndPreview();

		// Save asks for confirmation first, while publish submits straight away.
		if(v==save)
			showSaveDialog();

		if(v==publish)
			doAddNewMismar(1);

		if(v==cancel)
			finish();
	}


	/**
	 * Removes the photo at imagePos from the shared list, reloads it and steps back one page so
	 * the index stays in range. Deleting index 3 of 5 shows index 2, and deleting index 0 stays on
	 * 0, which now holds the former second photo. Any exception is swallowed and the view is left
	 * as it was.
	 */
	private void deleteAndPreview() {
		try{		
			if(images.size()==0){
				viewPager.setAdapter(null);
				dotHolder.removeAllViews();
			}else{
				AppConstant.deleteImage(imagePos);
				images = AppConstant.getImages();
				if(imagePos==0){
					imagePos=0;
				}else{
					imagePos=imagePos-1;
				}
				implementViewPager();
			}	
		}catch(Exception e){
			
		}
	}

	/**
	 * The publish flag is 1 for publish and 0 for save, and it travels to the server as a string
	 * inside the Item. Old error markers are cleared first so only the current problem is shown.
	 */
	public void doAddNewMismar(int publish) {

		mobile.setError(null);
		price.setError(null);
		color.setError(null);

		mmobile = mobile.getText().toString();
		mprice = price.getText().toString();
		mcolor = color.getText().toString();
		mdetails = details.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// When offline, only a message is shown; nothing is validated or sent.
		if(!SharedPreferencesHelper.isOnline(activity))
			AlertMessage.showMessage(activity, "Error", "no Internet");
		else
		{
			// The checks stop at the first empty field, in the order mobile, price, color, so only
			// one error and focus are set; details may be empty.
			if (TextUtils.isEmpty(mmobile)) {
				mobile.setError(activity.getString(R.string.required_field));
				focusView = mobile;
				cancel = true;
			}else if (TextUtils.isEmpty(mprice)) {
				price.setError(activity.getString(R.string.required_field));
				focusView = price;
				cancel = true;
			}else if (TextUtils.isEmpty(mcolor)) {
				color.setError(activity.getString(R.string.required_field));
				focusView = color;
				cancel = true;
			}

			if (cancel)
				focusView.requestFocus();
			else 
				submitData(publish); 
		}
	}


	private void submitData(int publish) {
		response="";
		// The id comes from StaticItemDetails so the existing listing is targeted, and the type is
		// the spinner's current text.
		Item item = new Item(
				StaticItemDetails.getId(), "mobiles", mmobile ,mdetails , String.valueOf(publish), mprice,
				mcolor, "", "", type.getSelectedItem().toString(),"", images);

		// Submission is handed to HttpMultipartPost with execute(); this method returns without
		// waiting for the upload result.
		new HttpMultipartPost(activity, item, flipper,true).execute();
	}

	private void showCameradialog() {
		// A translucent dialog anchored to the bottom of the screen; each picker option closes the
		// dialog after launching its picker.
		final Dialog dialog 	= new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		Window window=dialog.getWindow();
		// Window features have to be requested before setContentView, as Android requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.BOTTOM);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialogcamera);
		dialog.setCancelable(true);

		Button capture 		= (Button)dialog.findViewById(R.id.DialogcapturePhotoByCamera1);
		Button gallery 		= (Button)dialog.findViewById(R.id.DialogselectPhotoFromGallery1);
		Button cancel 		= (Button)dialog.findViewById(R.id.DialogCameraCancel);

		capture.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				PictureUtils.capturePhotoByCamera(activity);
				dialog.cancel();
			}});

		gallery.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				PictureUtils.selectPhotoFromGallery(activity);
				dialog.cancel();
			}});

		cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.cancel();}});


		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// request code 1: camera capture written to AppConstant.outputFileUri
		if(requestCode == CAPTURE_IMAGE)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				try {
					// The camera result is read from the Uri stored in AppConstant.outputFileUri,
					// not from the returned intent; on failure the photo is simply not added.
					prepareImageData(AppConstant.outputFileUri);
				} catch (Exception e) {
					
				}

			}


		}
		// request code 2: image picked from the gallery
		else if(requestCode == SELECT_IMAGE)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				Uri selectedImage = data.getData();
				prepareImageData(selectedImage);
			}
		}

	}

	/**
	 * Opens the Uri through the content resolver, reads all its bytes, decodes a scaled bitmap and
	 * appends it only when at least one byte was read. All errors are ignored.
	 */
	private void prepareImageData(Uri selectedImage) {

		try {
			InputStream is = activity.getContentResolver().openInputStream(selectedImage);
			try {

				photoFileData = BitmapUtils.readAll(is);
				if(photoFileData.length > 0)
				{
					smallBitmap = BitmapUtils.decodeScaled(photoFileData);
					addAndShowPreview(smallBitmap);
				}
			} catch (IOException e) {

			}
		} catch (FileNotFoundException e) {

		} catch (Exception e) {

		}

	}

	public void addAndShowPreview(Bitmap bitmap){
		AppConstant.addImage(bitmap);
		images = AppConstant.getImages();
		// Jumps to the new photo: with 3 photos already stored, the added one is at index 3.
		imagePos=images.size()-1;
		implementViewPager();
	}


	/**
	 * Builds a new adapter instead of notifying the old one, so page count and contents always
	 * match the current images; any exception is swallowed.
	 */
	private void implementViewPager() {
		try {
			if(images.size()==0){
				viewPager.setAdapter(null);
				dotHolder.removeAllViews();
			}else{
				adapter= new ImageAdapter(activity);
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
	 * Rebuilds one dot per photo each time. Which dot is highlighted depends on the imagePos
	 * field, so callers set it before calling.
	 */
	public void showDotHolder(int position){
		dotHolder.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 0, 2);
		ImageView[] dots = new ImageView[images.size()];
		for(int i =0;i<images.size();i++){
			dots[i]= new ImageView(activity);
			// Ids are offset by 1000, so dot i gets id 1000 + i.
			dots[i].setId(i+1000);
			if(imagePos==i){
				// The current page gets loadicon and all other pages get loadiconselect.
				dots[i].setBackgroundResource(R.drawable.loadicon);
			}else{
				dots[i].setBackgroundResource(R.drawable.loadiconselect);
			}
			dots[i].setLayoutParams(params);
			dotHolder.addView(dots[i]);
		}
	}

	/**
	 * Reads the outer images field directly, which is why callers build a new instance after
	 * images is reassigned.
	 */
	public class ImageAdapter extends PagerAdapter {
		Context context;
		ImageAdapter(Context context){
			this.context=context;
		}
		@Override
		public int getCount() {
			return images.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own ImageView, so the view and the key are compared by
			// identity.
			return view == ((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is created for each page and is removed again in destroyItem.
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



	/**
	 * A centred confirmation dialog: yes saves with publish flag 0, and no only closes the dialog.
	 */
	private void showSaveDialog() {
		final Dialog dialog 	= new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		Window window=dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialogitemsave);
		dialog.setCancelable(true);
		Button yesBT 	=(Button)dialog.findViewById(R.id.DialogSaveYesBt);
		Button noBT 	=(Button)dialog.findViewById(R.id.DialogSaveNoBt);



		yesBT.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog is closed before validation runs, so any field error is visible on
				// the form.
				dialog.cancel();
				doAddNewMismar(0);
			}});
		noBT.setOnClickListener(new OnClickListener(){@Override
		public void onClick(View v) {
			dialog.cancel();
		}});


		dialog.show();
	}

}
