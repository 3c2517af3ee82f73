/*
 * Edits an existing property listing. It loads the stored values from StaticItemDetails into the
 * text fields and spinners, and it shows the listing's photos, held by AppConstant, in a ViewPager
 * with a row of position dots beneath it. Photos can be added from the camera or the gallery, or
 * the shown one can be deleted. Each change goes through AppConstant first; the list is then read
 * back and the pager rebuilt. Saving and publishing both validate the form and send one multipart
 * post, marked 0 for save or 1 for publish.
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

public class NewMismarPropertyDetailsEditAcitivity extends Activity implements OnClickListener {

	private Button addPhoto, deletePhoto, save, publish, cancel;
	private TextView titletext;
	private EditText address, price, details;
	Bitmap defBitmap;
	private Spinner location, type, negotiate, showtype;
	private LinearLayout swipeLay,dotHolder;
	ViewFlipper flipper;
	private HTTPPostWithMultipart helper;
	private byte[] photoFileData = new byte[0];
	/**
	 * CAPTURE_IMAGE and SELECT_IMAGE are the values onActivityResult compares against requestCode
	 * to tell camera results from gallery results.
	 */
	final int DIALOG_PHOTO = 1, CAPTURE_IMAGE = 1, SELECT_IMAGE = 2;
	private String maddress, mprice, mdetails;
	private InputStream imageStream = null;
	/**
	 * Images_Max_Number caps the photo count for the add button: once images holds 10 bitmaps, the
	 * button shows a toast instead of opening the picker dialog.
	 */
	int Images_Max_Number = 10, loader;
	/**
	 * Holds whatever AppConstant.getImages() last returned and is re-read after every add or
	 * delete. ImageAdapter reads it directly for both its page count and its bitmaps.
	 */
	Vector<Bitmap> images = null;
	Bitmap smallBitmap;
	private String response = "";
	private ImageLoader imgLoader;
	private Activity activity;
	/**
	 * Index of the visible page. Swipes update it, deleteAndPreview removes the image at this
	 * index, and showDotHolder highlights the dot at it.
	 */
	private int imagePos = 0;
	 ViewPager viewPager = null;
	  ImageAdapter adapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws when
		// the feature is added later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newmismarpropertydetails);
		activity = this;
		
		images = new Vector<Bitmap>();
		  dotHolder=(LinearLayout)activity.findViewById(R.id.Linear3);
		 viewPager=(ViewPager)activity.findViewById(R.id.view_pager3);
		  imagePos=0;
		  // This first adapter is built before the stored photos are read; resetView, via
		  // setUpImagesViews, replaces it at the end of onCreate.
		  adapter=new ImageAdapter(activity);
	        viewPager.setAdapter(adapter);
	        viewPager.setCurrentItem(imagePos, true);
	        // Keeps imagePos in step with swipes so that delete removes the image on screen and
	        // the highlighted dot follows the page.
	        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            @Override
	            public void onPageSelected(int position) {
	            	imagePos=position;
	            	showDotHolder(position);
	              
	            }

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			
			
	        });
		
		
		address = (EditText) activity.findViewById(R.id.newmismarpropertydetailsAddress);
		price = (EditText) activity.findViewById(R.id.newmismarpropertydetailsPrice);
		details = (EditText) activity.findViewById(R.id.newmismarpropertydetailsDetails);
		location = (Spinner) activity.findViewById(R.id.newmismarpropertydetailsLocation);
		type = (Spinner) activity.findViewById(R.id.newmismarpropertydetailsType);
		negotiate = (Spinner) activity.findViewById(R.id.newmismarpropertydetailsNegotiate);
		showtype = (Spinner) activity.findViewById(R.id.newmismarpropertydetailsShowType);
		save = (Button) activity.findViewById(R.id.newmismarpropertydetailsSave);
		publish = (Button) activity.findViewById(R.id.newmismarpropertydetailsPublish);
		cancel = (Button) activity.findViewById(R.id.newmismarpropertydetailsCancel);
		addPhoto = (Button) activity.findViewById(R.id.newmismarpropertydetailsAddPhotoBt);
		deletePhoto = (Button) activity.findViewById(R.id.newmismarpropertydetailsDeletePhotoBt);
		titletext = (TextView) activity.findViewById(R.id.newmismarpropertydetailsTitleText);
		save.setOnClickListener(this);
		publish.setOnClickListener(this);
		cancel.setOnClickListener(this);
		addPhoto.setOnClickListener(this);
		deletePhoto.setOnClickListener(this);
		// Runs last so that every view it fills has already been looked up.
		resetView();

	}

	private void resetView() {
		address.setText(StaticItemDetails.getName());
		price.setText(StaticItemDetails.getCol_1());
		details.setText(StaticItemDetails.getDesc());
		setUpImagesViews();
		// Each spinner position is found by matching the stored value in a hidden array.
		// submitData later maps the selected position back through the same array, so the shown
		// entries and the hidden arrays share one index order.
		location.setSelection(AppConstant.getSelectedPosition(activity,R.array.property_location_hidden, StaticItemDetails.getCol_5()));
		negotiate.setSelection(AppConstant.getSelectedPosition(activity,R.array.property_negotiate_hidden, StaticItemDetails.getCol_3()));
		showtype.setSelection(AppConstant.getSelectedPosition( activity,R.array.property_show_hidden, StaticItemDetails.getCol_6()));
		type.setSelection(AppConstant.getSelectedPosition(activity,R.array.property_types_hidden, StaticItemDetails.getCol_2()));
	}
	private void setUpImagesViews(){
		imgLoader = new ImageLoader(activity);
		loader = R.drawable.imageloader;
		images=new Vector<Bitmap>();
		images=AppConstant.getImages();
		imagePos=0;
	    // With no photos, the adapter is detached and the dots cleared, so the pager shows
	    // nothing.
	    if(images.size()==0){
	    	viewPager.setAdapter(null);
	        dotHolder.removeAllViews();
	    }else{
	    	// Detaching the old adapter first makes the pager drop pages built from the previous
	    	// list before the new adapter is attached.
	    	viewPager.setAdapter(null);
	        adapter=new ImageAdapter(activity);
	        viewPager.setAdapter(adapter);
	        viewPager.setCurrentItem(imagePos, true);
	    	showDotHolder(imagePos);
	    
	    }
	}
	@Override
	public void onClick(View v) {
		if (v == addPhoto) {
			if (images.size() >= Images_Max_Number) {
				Toast.makeText(activity, activity.getString(R.string.images_max_number), 1000).show();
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

			// Publish passes 1; the save dialog's Yes button passes 0. The value reaches the Item
			// as a string.
			doAddNewMismar(1);

		}
		if (v == cancel) {

			finish();

		}
	}

	private void deleteAndPreview() {
		
		try {
			
			if(images.size() == 0){
				viewPager.setAdapter(null);
	            dotHolder.removeAllViews();
			}else{
			
	        	// Removal happens in AppConstant, then the local list is re-read. For example,
	        	// with three photos and index 2 shown, deleting leaves two photos and imagePos 1,
	        	// the new last page. Deleting at index 0 keeps imagePos 0, which now shows the
	        	// former second photo.
	        	AppConstant.deleteImage(imagePos);
	        	images=AppConstant.getImages();
	        	if(imagePos==0){
	        	imagePos=0;
	        	}else{
	        		imagePos--;
	        	}
	        	// Any exception during the delete is swallowed, so the list and pager are left as
	        	// far as they got.
	        	implementViewPager();
	        	}
			}
		 catch (Exception e){}
	}

	public void doAddNewMismar(int publish) {
		// Clears errors from an earlier attempt so only the current failure is marked.
		address.setError(null);
		price.setError(null);
		maddress = address.getText().toString();
		mprice = price.getText().toString();
		mdetails = details.getText().toString();
		boolean cancel = false;
		View focusView = null;
		// When offline, only an alert is shown; nothing is validated or sent.
		if (!SharedPreferencesHelper.isOnline(activity)) {
			AlertMessage.showMessage(activity, "Error", "no Internet");
		} else {
			// Address is checked before price, and the else-if flags only one field per attempt.
			// If both are empty, only the address gets the error and focus.
			if (TextUtils.isEmpty(maddress)) {
				address.setError(activity.getString(R.string.required_field));
				focusView = address;
				cancel = true;
			} else if (TextUtils.isEmpty(mprice)) {
				price.setError(activity.getString(R.string.required_field));
				focusView = price;
				cancel = true;
			}
			if (cancel) {
				focusView.requestFocus();
			} else {
				// The flag is set only together with focusView, so focusView is non-null whenever
				// the focus branch runs.
				submitData(publish);
			}

		}

	}

	private void submitData(int publish) {
		response = "";
		int loationInt = location.getSelectedItemPosition(),
				typeInt = type.getSelectedItemPosition(),
				showInt = showtype.getSelectedItemPosition(),
				negotiateInt = negotiate.getSelectedItemPosition();
		// Spinner positions index into the hidden arrays, so the values sent are the hidden codes,
		// not the shown labels.
		String locationStr = activity.getResources().getStringArray(R.array.property_location_hidden)[loationInt], typeStr = activity.getResources().getStringArray(R.array.property_types_hidden)[typeInt], showStr = activity
				.getResources().getStringArray(R.array.property_show_hidden)[showInt], negotiateStr = activity
				.getResources().getStringArray(R.array.property_negotiate_hidden)[negotiateInt];
		// The Item carries the id of the listing loaded into the form, the fixed category
		// "property", the current form values and the live images vector, so the photos sent are
		// the ones shown in the pager.
		Item item = new Item(StaticItemDetails.getId(), "property", maddress, mdetails, String.valueOf(publish),
				mprice, typeStr, negotiateStr, "", locationStr, showStr, images);
		new HttpMultipartPost(activity, item, flipper, true).execute();
	}

	private void showCameradialog() {
		// A translucent dialog pinned to the bottom of the screen. Each choice starts its picker
		// and then closes the dialog; the result arrives later in onActivityResult.
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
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
		Uri selectedImage;
		if (requestCode == SELECT_IMAGE) {
			if (resultCode == RESULT_OK) {
				// The gallery result takes its Uri from the returned Intent, while the camera
				// branch uses AppConstant.outputFileUri.
				selectedImage = data.getData();
				prepareImageData(selectedImage);
			}
		} else if (requestCode == CAPTURE_IMAGE) {
			if (resultCode == RESULT_OK) {
				// Exceptions from reading the captured photo are dropped, so a failed capture adds
				// no image.
				try {
					prepareImageData(AppConstant.outputFileUri);
				} catch (Exception e) {

				}
			}

		}
	}

	private void prepareImageData(Uri selectedImage) {
		try {
			// If the Uri cannot be opened, the FileNotFoundException is swallowed and no photo is
			// added.
			InputStream is = activity.getContentResolver().openInputStream(selectedImage);
			try {
				// The stream is read to its end, since available() may report less than the whole
				// image; an empty one adds no photo, and read failures are dropped silently.
				photoFileData = BitmapUtils.readAll(is);
				if (photoFileData.length > 0) {
					// The decoded bitmap, not the raw bytes, is what joins the image list;
					// photoFileData only keeps the bytes from the latest read.
					smallBitmap = BitmapUtils.decodeScaled(photoFileData);
					addAndShowPreview(smallBitmap);
				}
			} catch (IOException e) {

			}
		} catch (FileNotFoundException e) {
		} catch (Exception e) {

		}

	}

	/**
	 * The new bitmap is appended, and imagePos moves to the last index so the pager lands on it.
	 * For example, with two photos, adding one gives three and imagePos 2.
	 */
	public void addAndShowPreview(Bitmap bitmap) {
		AppConstant.addImage(bitmap);
	    images=AppConstant.getImages();
	    imagePos=images.size()-1;
		
		implementViewPager();
	}
	
	private void implementViewPager(){
		
		try {
		
		if(images.size() == 0){
			viewPager.setAdapter(null);
            dotHolder.removeAllViews();
		}else{
        	// A fresh adapter is built on each change so the pager recreates its pages from the
        	// updated list instead of keeping stale views.
        	adapter=new ImageAdapter(activity);
            viewPager.setAdapter(adapter);
            viewPager.invalidate();
          
            viewPager.setCurrentItem(imagePos, true);
            // Visibility is forced on so the pager appears once there is at least one image.
            viewPager.setVisibility(View.VISIBLE);
            showDotHolder(imagePos);
        	}
		}catch (Exception e) {
		}
	}
	/**
	 * One ImageView page per bitmap. Because the adapter reads the outer images field on every
	 * call, it always reflects the vector assigned last.
	 */
	public class ImageAdapter extends PagerAdapter{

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
          // The page key returned by instantiateItem is the ImageView itself, so this identity
          // check matches a page to its view.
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
	 * Rebuilds one dot per image. The highlighted dot follows the imagePos field, not the position
	 * argument; every caller sets imagePos to the same value before calling.
	 */
	public void showDotHolder(int position){
        dotHolder.removeAllViews();
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object is shared by all dots, giving each a 5 px left margin and a 2 px
        // bottom margin.
        layoutParams.setMargins(5, 0, 0, 2);
        ImageView[] dots=new ImageView[images.size()];
         for(int i=0;i<images.size();i++){
             dots[i]=new ImageView(activity);
             // Dot ids run from 1000 upward, one per image index.
             dots[i].setId(i+1000);
             // The dot at the current index gets loadicon, and all others get loadiconselect.
             if(imagePos==i){
            	 dots[i].setBackgroundResource(R.drawable.loadicon);
             }else{
            	 dots[i].setBackgroundResource(R.drawable.loadiconselect);
             }
              dots[i].setLayoutParams(layoutParams);
              dotHolder.addView(dots[i]);
         
         }
    }
	/**
	 * A confirmation dialog for saving: Yes closes it and submits with publish 0, and No only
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
