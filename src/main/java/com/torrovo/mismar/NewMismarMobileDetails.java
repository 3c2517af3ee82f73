/*
 * Runs the form for posting a new mobile-phone ad: it shows the form's flipper page, gathers typed
 * fields and picked photos, and posts them in the background. Photos live in AppConstant; the
 * local images vector is only a copy, refreshed by addAndShowPreview and deleteAndPreview. Each
 * refresh rebuilds the ViewPager adapter and the row of dots, which both read images and imagePos.
 * Publish posts straight away with publish set to 1; save asks first and posts with 0.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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

/**
 * One instance serves as the click listener for all five form buttons and keeps the form's state
 * between clicks.
 */
public class NewMismarMobileDetails implements View.OnClickListener {
	private byte[] photoFileData = new byte[0];
	final int DIALOG_PHOTO = 1;
	final int CAPTURE_IMAGE = 1;
	final int SELECT_IMAGE = 2;
	
	private InputStream imageStream = null;
	private LinearLayout swipeLay;
	private Activity activity;
	/**
	 * Adding a photo is refused once the current copy of images holds this many.
	 */
	int Images_Max_Number = 10;
	private EditText mobile,price,color,details;
	private Spinner type;
	private Button save,publish,cancel,addPhoto,deletePhoto;
	private TextView titletext;
	private String mmobile,mprice,mcolor,mdetails;
	Bitmap defBitmap, smallBitmap;
	private ProgressDialog pd;
	BusyDialog busyNow;
	private HTTPPostWithMultipart helper;
	Vector<Bitmap> images = null;
	private String response = "";
	Context context;
	ViewFlipper flipper;
	private int imagePos = 0;
	private LinearLayout dotHolder;
	ViewPager viewPager = null;
	ImageAdapter adapter = null;

	/**
	 * Ready-made views are looked up in the activity's layout, so the form must already be
	 * inflated there.
	 */
	public NewMismarMobileDetails(Activity activity,
								  ViewFlipper viewFlipper) {
		this.activity = activity;
		
		this.context = activity;
		this.flipper = viewFlipper;

		images=new Vector<Bitmap>();
		viewFlipper.setInAnimation(SlideAnimation.inFromRightAnimation());
		viewFlipper.setOutAnimation(SlideAnimation.outToLeftAnimation());
		// Child index 4 of the flipper is the page this form's views sit on.
		viewFlipper.setDisplayedChild(4);
	
		dotHolder =(LinearLayout)activity.findViewById(R.id.Linear4);
		viewPager = (ViewPager) activity.findViewById(R.id.view_pager4);
		AppConstant.resetImage();
		imagePos = 0;
		adapter = new ImageAdapter(activity);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePos, true);
		// The listener sets imagePos before redrawing the dots, because showDotHolder highlights
		// by imagePos.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				imagePos = position;

				showDotHolder(position);
			}

		});
		mobile = (EditText) activity.findViewById(R.id.NewMismarMobileDetailsMobile);
		price = (EditText) activity.findViewById(R.id.NewMismarMobileDetailsPrice);
		color = (EditText) activity.findViewById(R.id.NewMismarMobileDetailsColor);
		details = (EditText) activity.findViewById(R.id.NewMismarMobileDetailsDetails);
		type = (Spinner) activity.findViewById(R.id.NewMismarMobileDetailsType);
		save= (Button) activity.findViewById(R.id.NewMismarMobileDetailsSave);
		publish= (Button) activity.findViewById(R.id.NewMismarMobileDetailsPublish);
		cancel= (Button) activity.findViewById(R.id.NewMismarMobileDetailsCancel);
		addPhoto= (Button) activity.findViewById(R.id.NewMismarMobileDetailsAddPhotoBt);
		deletePhoto= (Button) activity.findViewById(R.id.NewMismarMobileDetailsDeletePhotoBt);
		titletext=(TextView)activity.findViewById(R.id.NewMismarMobileDetailsTitleText);
		save.setOnClickListener(this);
		publish.setOnClickListener(this);
		cancel.setOnClickListener(this);
		addPhoto.setOnClickListener(this);
		deletePhoto.setOnClickListener(this);
		
		// resetView runs after the adapter is attached, so the form opens with empty fields, no
		// pager adapter and no dots.
		resetView();
		AppConstant.ItemDetails=null;
		
	}
	 private void resetView() {
		 mobile.setText("");
		 price.setText("");
		 color.setText("");
		 details.setText("");
		 AppConstant.resetImage();
		 viewPager.setAdapter(null);
		 dotHolder.removeAllViews();
		}
	 public void onClick(View v) {

			if(v==addPhoto){
				// images is the last copy taken from AppConstant, so the limit counts the photos
				// shown, not any added since the last refresh.
				if(images.size()>=Images_Max_Number){
					Toast.makeText(activity, activity.getString(R.string.images_max_number), 1000).show();
					return;
				}
				// Marks the photo for the mobiles form before the camera or gallery is opened.
				AppConstant.CameraFor = "mobiles";
				showCameradialog();
			}
			if(v==deletePhoto){
				deleteAndPreview();
			}
			if(v==save){
				showSaveDialog();
			}
			if(v==publish){
				doAddNewMismar(1);
			}
			if(v==cancel){
				AppConstant.resetImage();
				viewPager.setAdapter(null);
				SlideAnimation.flipperBackAnimation(flipper);
				flipper.setDisplayedChild(0);
			}

		}

		/**
		 * Removes the photo at imagePos and moves back one place. For example, with 3 photos and
		 * imagePos 2, index 2 is deleted and imagePos becomes 1; at imagePos 0 it stays 0.
		 */
		private void deleteAndPreview(){
			try {
				if(images.size()==0){
					AppConstant.resetImage();
					viewPager.setAdapter(null);
					dotHolder.removeAllViews();
				}
				else{
					AppConstant.deleteImage(imagePos);
					// The vector is fetched again after the delete, so the pager and dots count
					// the new total.
					images = AppConstant.getImages();
					if(imagePos == 0)
						imagePos = 0;
					else
						imagePos = imagePos -1;
					implementViewPager();
					
				}
			}
			catch(Exception e){}

		}
		/**
		 * publish is passed through to the item: 1 from the publish button, 0 from the save dialog.
		 * When offline, only a message is shown and no field is checked.
		 */
		public void doAddNewMismar(int publish) {
		// Old error marks are cleared first, so only the field that fails this time is flagged.
		mobile.setError(null);
		price.setError(null);
		color.setError(null);
		
		mmobile = mobile.getText().toString();
		mprice = price.getText().toString();
		mcolor = color.getText().toString();
		mdetails = details.getText().toString();
		boolean cancel = false;
		View focusView = null;

		if(!SharedPreferencesHelper.isOnline(activity)) {
			AlertMessage.showMessage(activity, "Error", "no Internet");
		}
		else{
			
			// The checks are chained, so only the first empty field among mobile, price and color
			// gets an error and focus. Details may stay empty.
			if (TextUtils.isEmpty(mmobile)) {
				mobile.setError(activity.getString(R.string.required_field));
				focusView = mobile;
				cancel = true;
			}else if(TextUtils.isEmpty(mprice)){
				price.setError(activity.getString(R.string.required_field));
				focusView = price;
				cancel = true;
			} 
			
			else if(TextUtils.isEmpty(mcolor)){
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
		/**
		 * Shows one of two waiting dialogs, builds the Item from the saved field values and the
		 * photos, and posts it with an HttpMultipartPost task.
		 */
		private void submitData(int publish) {
			// With no photos a busy dialog is shown; otherwise a progress dialog that cannot be
			// cancelled.
			if(images.size()==0){
				busyNow = new BusyDialog(activity, true, "Ad is posting...");
				busyNow.show();
			}
			else{
				pd = ProgressDialog.show(activity, "Please wait...", "Posting images...", false, false);
			}

			response = "";
					// publish: 1 publishes the ad, 0 only saves it
					Item item = new Item("mobiles", mmobile, mdetails, String.valueOf(publish), 
							mprice,mcolor,"","",type.getSelectedItem().toString(), "",images);

			new HttpMultipartPost(activity,item,flipper) {
				@Override
				protected void onPostExecute(String result) {
					// Each dialog field is checked for null because only one of them is created on
					// the first post.
					super.onPostExecute(result);
					if(busyNow != null)
						busyNow.dismis();
					if(pd != null)
						pd.dismiss();
					// Clears the pager after posting and stores the back-button values for the
					// mobiles section.
					viewPager.setAdapter(null);
					AppConstant.backButtonSign = "mobiles";
					AppConstant.backButtonText = "New Mismar";
				}
			}.execute();
		}

		/**
		 * Offers camera, gallery or cancel in a bottom-aligned dialog. Each choice closes the
		 * dialog, and the picked image is not handled here.
		 */
		private void showCameradialog() {
			final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			Window window = dialog.getWindow();
			// The no-title feature has to be requested before setContentView, since Android
			// rejects feature requests once content has been added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			window.setGravity(Gravity.BOTTOM);
			dialog.setTitle(null);
			dialog.setContentView(R.layout.dialogcamera);
			dialog.setCancelable(true);
			Button capture=(Button)dialog.findViewById(R.id.DialogcapturePhotoByCamera1);
			Button gallery=(Button)dialog.findViewById(R.id.DialogselectPhotoFromGallery1);
			Button cancel=(Button)dialog.findViewById(R.id.DialogCameraCancel);
			
			capture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PictureUtils.capturePhotoByCamera(activity);
					dialog.cancel();
				}
			});
			gallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PictureUtils.selectPhotoFromGallery(activity);
					dialog.cancel();	
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();
		}
		/**
		 * Reloads the photos and moves to the newest one. For example, with 4 photos imagePos
		 * becomes 3.
		 */
		public void addAndShowPreview() {
			
			images = AppConstant.getImages();
			imagePos = images.size() - 1;
			implementViewPager();
			
		}
		
		/**
		 * A new adapter is created each time, so getCount reads the fresh images vector. With no
		 * photos the pager and dots are cleared instead.
		 */
		private void implementViewPager(){

			try {
				if(images.size()==0){

					AppConstant.resetImage();
					viewPager.setAdapter(null);
					dotHolder.removeAllViews();
				}
				else{
					adapter = new ImageAdapter(activity);
					viewPager.setAdapter(adapter);
					viewPager.invalidate();
					viewPager.setCurrentItem(imagePos, true);
					viewPager.setVisibility(View.VISIBLE);
					showDotHolder(imagePos);
					
				}
			}
			catch (Exception e) {
				
			}
		}
		/**
		 * Shows one full-size ImageView per photo, reading the outer images field directly, so it
		 * must be rebuilt after images is replaced.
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
				// The ImageView itself is the page key, so pages are matched by identity.
				return view == ((ImageView) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				
				ImageView imageView = new ImageView(context);
				AppConstant.applyLayParams(imageView);

				// Each page gets a new ImageView with shared layout params from AppConstant.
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
		 * Draws one dot per image. The highlight follows imagePos, not position, so imagePos must
		 * be set before this is called.
		 */
		public void showDotHolder(int position){
			
			// The old dots are removed first so their number follows the current photo count.
			dotHolder.removeAllViews();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				      LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				    layoutParams.setMargins(5, 0, 0, 2);
			ImageView[] dots = new ImageView[images.size()];
		    for (int i = 0; i < images.size(); i++) {
		      dots[i] = new ImageView(activity);
		      // With 3 photos and imagePos 1, the dots get ids 1000, 1001 and 1002, and only the
		      // second uses loadicon. The others use loadiconselect.
		      dots[i].setId(i + 1000);
		     if(imagePos == i ) 
		      dots[i].setBackgroundResource(R.drawable.loadicon);
		     else
		    	dots[i].setBackgroundResource(R.drawable.loadiconselect); 
			    dots[i].setLayoutParams(layoutParams);
			    dotHolder.addView(dots[i]);
		   	}
		
		}
		/**
		 * Asks before saving. Yes closes the dialog and submits with publish set to 0; no only
		 * closes it.
		 */
		private void showSaveDialog() {
			final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			Window window = dialog.getWindow();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			window.setGravity(Gravity.CENTER);
			dialog.setTitle(null);
			dialog.setContentView(R.layout.dialogitemsave);
			dialog.setCancelable(true);
			Button yes=(Button)dialog.findViewById(R.id.DialogSaveYesBt);
			Button no=(Button)dialog.findViewById(R.id.DialogSaveNoBt);
			
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					doAddNewMismar(0);
				}
			});
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();
		}
}
