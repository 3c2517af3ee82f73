/*
 * Runs the form for entering a new number listing inside a ViewFlipper: the constructor finds the
 * views, wires the pager, spinner and buttons, and shows flipper child 2. Photos live in the list
 * kept by AppConstant; addAndShowPreview and deleteAndPreview copy that list into images, move
 * imagePos, and rebuild the pager and dot row through implementViewPager and showDotHolder. Save
 * (after a confirm dialog) and publish both go through doAddNewMismar, which checks connectivity
 * and a non-empty number before submitData packs the fields and images into an Item and posts it
 * with HttpMultipartPost. Cancel clears the images and flips back to child 0.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TableRow;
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

public class NewMismarNumberDetails implements OnClickListener {

	private byte[] photoFileData = new byte[0];
	final int DIALOG_PHOTO = 1;
	final int CAPTURE_IMAGE = 1;
	final int SELECT_IMAGE = 2;
	private InputStream imageStream = null;
	private ProgressDialog pd;
	/**
	 * Limit checked in onClick before the picture dialog opens; with 10 images stored, pressing
	 * add shows a toast instead.
	 */
	int Images_Max_Number = 10;
	/**
	 * Local view of the image list, replaced by AppConstant.getImages() after every add or delete;
	 * the pager adapter and the dot row both read this field directly.
	 */
	Vector<Bitmap> images = null;
	private String response = "";
	/**
	 * Index of the page on screen: set by swipes, moved by add and delete, and used both to pick
	 * the image to delete and to highlight a dot.
	 */
	private int imagePos = 0;
	ViewPager viewPager = null;
	ImageAdapter adapter = null;
	
	private Activity activity;
	Context context;
	ViewFlipper flipper;
	private LinearLayout dotHolder;
	private EditText number;
	private EditText platecode;
	private EditText price;
	private EditText details;
	final TableRow codeRow;
	final TableRow classRow;
	private Spinner type;
	private Spinner classspinner;
	private Button save;
	private Button publish;
	private Button cancel;
	private Button addPhoto;
	private Button deletePhoto;
	private TextView titletext;
	private String mnumber;
	private String mplatecode;
	private String mprice;
	private String mdetails;
	Bitmap smallBitmap;
	Bitmap defBitmap;

	private HTTPPostWithMultipart helper;

	BusyDialog busyNow;
	

	
	public NewMismarNumberDetails(Activity activity, ViewFlipper flipper) {
		
		this.activity = activity;
		this.context = activity;
		this.flipper = flipper;
		flipper.setInAnimation(SlideAnimation.inFromRightAnimation());
		flipper.setOutAnimation(SlideAnimation.outToLeftAnimation());
		// Child 2 is this form; cancel returns to child 0.
		flipper.setDisplayedChild(2);
		dotHolder = (LinearLayout)activity.findViewById(R.id.Linear2);
		viewPager = (ViewPager)activity.findViewById(R.id.view_pager2);
		AppConstant.resetImage();
		images = new Vector<Bitmap>();
		imagePos = 0;
		adapter = new ImageAdapter(activity);
		// The adapter set here is detached again by resetView at the end of the constructor, so
		// the pager stays empty until an image is added.
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePos, true);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Keeping imagePos in step with swipes makes a later delete remove the image that
				// is actually on screen.
				imagePos = position;
				showDotHolder(position);
			}
		});
		number = (EditText)activity.findViewById(R.id.newmismarnumberdetailsNumber);
		platecode = (EditText)activity.findViewById(R.id.newmismarnumberdetailsPlateCode);
		price = (EditText)activity.findViewById(R.id.newmismarnumberdetailsPrice);
		details = (EditText)activity.findViewById(R.id.newmismarnumberdetailsDetails);
		codeRow = (TableRow)activity.findViewById(R.id.newmismarnumberdetailsPlateCodeRow);
		classRow = (TableRow)activity.findViewById(R.id.newmismarnumberdetailsClassRow);
		type = (Spinner)activity.findViewById(R.id.newmismarnumberdetailsType);
		type.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				
				// Spinner position 1 hides the plate code and class rows; any other position shows
				// them, so switching from the second entry back to the first brings both rows
				// back.
				if(position == 1){
					codeRow.setVisibility(View.GONE);
					classRow.setVisibility(View.GONE);
				}else{
					codeRow.setVisibility(View.VISIBLE);
					classRow.setVisibility(View.VISIBLE);
				}
			}
			
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		classspinner = (Spinner)activity.findViewById(R.id.newmismarnumberdetailsClass);
		save = (Button)activity.findViewById(R.id.newmismarnumberdetailsSave);
		publish = (Button)activity.findViewById(R.id.newmismarnumberdetailsPublish);
		cancel = (Button)activity.findViewById(R.id.newmismarnumberdetailsCancel);
		addPhoto = (Button)activity.findViewById(R.id.newmismarnumberdetailsAddPhotoBt);
		deletePhoto = (Button)activity.findViewById(R.id.newmismarnumberdetailsDeletePhotoBt);
		titletext = (TextView)activity.findViewById(R.id.newmismarnumberdetailsTitleText);

		save.setOnClickListener(this);
		publish.setOnClickListener(this);
		cancel.setOnClickListener(this);
		addPhoto.setOnClickListener(this);
		deletePhoto.setOnClickListener(this);
		resetView();
		AppConstant.ItemDetails = null;

	}
	
	/**
	 * Empties the four text fields, the shared image list, the pager and the dots; the two
	 * spinners keep their current selection.
	 */
	private void resetView() {

		number.setText("");
		price.setText("");
		platecode.setText("");
		details.setText("");
		AppConstant.resetImage();
		viewPager.setAdapter(null);
		dotHolder.removeAllViews();
	}

	public void onClick(View view) {

		if(view == addPhoto){
			if(images.size() >= Images_Max_Number){
				Toast.makeText(activity, activity.getString(R.string.images_max_number), 1000).show();
			}else{
				// Records "numbers" in AppConstant.CameraFor before the picture dialog opens.
				AppConstant.CameraFor = "numbers";
				showCameradialog();	
			}
		}
		
		if(view == deletePhoto){
			deleteAndPreview();
		}
		
		// Save asks for confirmation and then sends publish flag 0, while publish sends 1 straight
		// away.
		if(view == save){
			showSaveDialog();
		}
		
		if(view == publish){
			doAddNewMismar(1);
		}
		
		// Only the images and pager are cleared here; the text fields keep their contents until
		// resetView runs again.
		if(view == cancel){
			AppConstant.resetImage();
			viewPager.setAdapter(null);
			SlideAnimation.flipperBackAnimation(flipper);
			flipper.setDisplayedChild(0);
		}
		
		
	}

	/**
	 * With no images this only clears the pager and dots. Otherwise it deletes the image at
	 * imagePos from the shared list, reloads images, steps imagePos back one unless it is already
	 * 0, and rebuilds the pager. With three images and index 2 on screen, two remain and index 1
	 * is shown; with index 0 on screen, it stays 0, now showing the former second image.
	 */
	private void deleteAndPreview() {
		try{
			if(images.size() == 0){
				AppConstant.resetImage();
				viewPager.setAdapter(null);
				dotHolder.removeAllViews();
			}else{
				AppConstant.deleteImage(imagePos);
				images = AppConstant.getImages();
				if(imagePos == 0){
					imagePos = 0;
				}else{
					imagePos--;
				}
				implementViewPager();	
			}
		}catch(Exception e){
			
		}
	}
	
	//************************************* Checking Part *****************************************//
	
	public void doAddNewMismar(int publish) {
		
		number.setError(null);
		platecode.setError(null);
		price.setError(null);
		details.setError(null);
		mnumber = number.getText().toString();
		mplatecode= platecode.getText().toString();
		mprice = price.getText().toString();
		mdetails = details.getText().toString();
		boolean cancel = false;
		View focusView = null;
		
		if (!SharedPreferencesHelper.isOnline(activity)) {
			AlertMessage.showMessage(activity, "Error",
					"no Internet");
		} else {

			// The number is the only required field; price, plate code and details may be empty.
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

	/**
	 * Shows a BusyDialog when there are no images, otherwise a non-cancelable ProgressDialog, then
	 * posts the listing in the background.
	 */
	private void submitData(final int publish) {

		if(images.size() == 0){
			busyNow = new BusyDialog(activity, true, "Ad is posting...");
			busyNow.show();
		}else{
			pd = ProgressDialog.show(activity, "Please wait...", "Posting images...", false, false);
		}
		response = "";
		int classInt = classspinner.getSelectedItemPosition();
		int typeInt = type.getSelectedItemPosition();
		// The spinner positions index the hidden string arrays, so each hidden array needs an
		// entry for every position its spinner can report.
		String classStr = activity.getResources().getStringArray(R.array.number_class_hidden)[classInt];
		String typeStr = activity.getResources().getStringArray(R.array.number_types_hidden)[typeInt];
		
		// mnumber fills two arguments, publish goes in as the text "0" or "1", and the images
		// vector itself is passed to the Item.
		Item item = new Item("numbers", mnumber, mdetails, String.valueOf(publish), mprice, mnumber, mplatecode, classStr, typeStr, "", images);
		// The dialogs close and the pager empties once the upload task has finished.
		new HttpMultipartPost(activity, item, flipper) {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// submitData creates only one of the two dialogs per call, so either field may
				// still be null here.
				if(busyNow != null){
					busyNow.dismis();
				}
				if(pd != null){
					pd.dismiss();
				}
				viewPager.setAdapter(null);
				AppConstant.backButtonSign = "numbers";
				AppConstant.backButtonText = activity.getString(R.string.new_mismar);
			}
		}.execute();
	}

	/**
	 * Opens a bottom-aligned translucent dialog offering camera, gallery or cancel; each button
	 * closes the dialog right after starting its action.
	 */
	private void showCameradialog() {

		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		 Window window = dialog.getWindow();   
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		    window.setGravity(Gravity.BOTTOM);   
		    dialog.setTitle(null);    
		    dialog.setContentView(R.layout.dialogcamera);     
		    dialog.setCancelable(true);  
		
		Button capturePhotoByCamera = (Button) dialog.findViewById(R.id.DialogcapturePhotoByCamera1);
		Button selectPhotoFromGallery = (Button) dialog.findViewById(R.id.DialogselectPhotoFromGallery1);
		Button cancelCamera = (Button) dialog.findViewById(R.id.DialogCameraCancel);
		
		capturePhotoByCamera.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				PictureUtils.capturePhotoByCamera(activity);
				dialog.cancel();

			}
		});
		
		selectPhotoFromGallery.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				PictureUtils.selectPhotoFromGallery(activity);
				dialog.cancel();

			}
		});
		
		cancelCamera.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				dialog.cancel();

			}
		});

		dialog.show();
	}

	//************************************* Show Images *****************************************//
	
	public class ImageAdapter extends PagerAdapter {
		
		
		Context context;
		
		ImageAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
		
			// The count follows the outer images field, which is replaced on every add or delete,
			// so implementViewPager builds a fresh adapter each time.
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			// Each page's key object is the ImageView returned by instantiateItem.
			return view == ((ImageView)object);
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
	
	/**
	 * An empty list clears the pager and dots; otherwise the pager gets a new adapter, jumps to
	 * imagePos and redraws the dots.
	 */
	private void implementViewPager(){
		
		try{
			if(images.size() == 0){
				viewPager.setAdapter(null);
				dotHolder.removeAllViews();
			}else{
				// A fresh adapter makes the pager build every page again from the current images
				// rather than keep stale pages.
				adapter = new ImageAdapter(activity);
				viewPager.setAdapter(adapter);
				viewPager.invalidate();
				viewPager.setCurrentItem(imagePos, true);
				viewPager.setVisibility(View.VISIBLE);
				showDotHolder(imagePos);
			}
		}catch(Exception e){
			
		}
		
	}
	
	/**
	 * Draws one dot per image. The current one gets loadicon and the rest get loadiconselect. It
	 * uses the field imagePos, not position, so callers must update imagePos first.
	 */
	@SuppressWarnings("deprecation")
	public void showDotHolder(int position){
		
		dotHolder.removeAllViews();
		// One LayoutParams instance is shared by every dot: 5 pixels on the left, 2 at the bottom.
		LinearLayout.LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 0, 0, 2);
        ImageView[] dots=new ImageView[images.size()];
        for(int i=0;i<images.size();i++){
        	dots[i]=new ImageView(activity);
        	// Dot i gets id i+1000, so three images give ids 1000, 1001 and 1002.
        	dots[i].setId(i+1000);
        	if(imagePos == i){
        		dots[i].setBackgroundResource(R.drawable.loadicon);
        	}else{
        		dots[i].setBackgroundResource(R.drawable.loadiconselect);
        	}
        	dots[i].setLayoutParams(layoutParams);
        	dotHolder.addView(dots[i]);
        }
	}
	
	/**
	 * Reloads the shared list and jumps to its last image: after a fourth image is added, size is
	 * 4 and imagePos becomes 3. An empty list gives imagePos -1, but implementViewPager then takes
	 * its empty branch and never uses it.
	 */
	public void addAndShowPreview(){
		
		images = AppConstant.getImages();
		imagePos = images.size() - 1;
		implementViewPager();
		
	}
	
	//************************************* Dialogs *****************************************//
	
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

	


	

}
