/*
 * Runs the new-property form shown as child 3 of a ViewFlipper. It binds the form's text fields,
 * spinners and buttons from the host activity, and shows attached photos in a ViewPager with a row
 * of position dots underneath. Photos live in AppConstant's shared image store, and after every
 * add or delete the store is reread into images, imagePos is adjusted and the pager and dots are
 * rebuilt. Publish sends flag 1 at once, while Save asks for confirmation and sends 0; both pass
 * through doAddNewMismar's connectivity and field checks before submitData starts the background
 * multipart post.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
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
import android.widget.LinearLayout.LayoutParams;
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

public class NewMismarPropertyDetails implements OnClickListener {
	private Activity activity;
	private ProgressDialog pd;
	private String mprice, maddress, mdetails;
	private TextView titletext;

	private Button save, publish, cancel, addPhoto, deletePhoto;
	private EditText address, price, details;
	private Spinner type, negotiate,showtype, location;
	private LinearLayout swipeLay;

	/**
	 * Only one of busyNow and pd is created per submission: busyNow when no photos are attached,
	 * pd otherwise. onPostExecute dismisses whichever one is non-null.
	 */
	BusyDialog busyNow;
	private HTTPPostWithMultipart helper;
	Bitmap smallBitmap, defBitmap;

	private byte[] photoFileData = new byte[0];
	final int DIALOG_PHOTO = 1;
	final int CAPTURE_IMAGE = 1;
	final int SELECT_IMAGE = 2;
	private InputStream imageStream = null;

	/**
	 * Checked before the photo picker opens. With 10 photos attached, pressing add photo shows a
	 * toast and does nothing else.
	 */
	int Images_Max_Number = 10;
	/**
	 * A copy of the reference from AppConstant.getImages(), reassigned after each add or delete.
	 * ImageAdapter and showDotHolder read its size directly, so it must be refreshed before
	 * implementViewPager runs.
	 */
	Vector<Bitmap> images = null;
	ViewFlipper flipper;
	
	private String response = "";
	/**
	 * The index of the page shown in the pager. The page-change listener keeps it current, so
	 * deletePhoto removes the visible photo and the matching dot is highlighted.
	 */
	private int imagePos = 0;

	private LinearLayout dotHolder;
	ViewPager viewPager = null;
	ImageAdapter adapter = null;
	Context context;
	
	public NewMismarPropertyDetails(Activity activity, ViewFlipper flipper) {
		this.activity = activity;
		this.context = activity;
		this.flipper = flipper;
		images = new Vector<Bitmap>();
		
		// flipper animation
		this.flipper.setInAnimation(SlideAnimation.inFromRightAnimation());
		this.flipper.setOutAnimation(SlideAnimation.outToLeftAnimation());
		// Index 3 is the form page; the cancel button returns to child 0.
		this.flipper.setDisplayedChild(3);
		
		dotHolder = (LinearLayout) activity.findViewById(R.id.Linear3);
		viewPager = (ViewPager) activity.findViewById(R.id.view_pager3);
		
		imagePos = 0;
		adapter = new ImageAdapter(activity);
		// resetView at the end of the constructor sets the adapter to null again, so the pager
		// stays empty until a photo is added.
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePos, true);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				imagePos = position;
				showDotHolder(imagePos);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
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
		
		resetView();
		AppConstant.ItemDetails = null;
	}

	/**
	 * Clears the text fields, the shared images and the preview. Spinner selections keep their
	 * current values.
	 */
	private void resetView() {
		address.setText("");
		price.setText("");
		details.setText("");
		AppConstant.resetImage();
		viewPager.setAdapter(null);
		dotHolder.removeAllViews();
	}

	@Override
	public void onClick(View v) {
		// Each click is matched by comparing view references. The checks are separate ifs, but a
		// view can equal only one button, so one branch runs.
		if (v == addPhoto) {
			// check the number
			if (images.size() >= Images_Max_Number) {
				Toast.makeText(activity, activity.getString(R.string.images_max_number), 1000).show();
				return;
			}
			
			// Stored in shared AppConstant state before the picker dialog opens.
			AppConstant.CameraFor = "property";
			this.showCameradialog();
		}
		if (v == deletePhoto) {
			deleteAndPreview();
		}
		if (v == save) {
			this.showSaveDialog();
		}
		if (v == publish) {
			doAddNewMismar(1);
		}
		// Drops the shared images and the preview, then slides back to child 0. The text fields
		// are not cleared here.
		if (v == cancel) {
			AppConstant.resetImage();
			viewPager.setAdapter(null);
			SlideAnimation.flipperBackAnimation(flipper);
			flipper.setDisplayedChild(0);
			
		}
	}

	/**
	 * Removes the photo at imagePos from the shared store and rereads the list. imagePos then
	 * steps back one unless it is already 0. Example: with 3 photos, deleting index 2 leaves 2
	 * photos with index 1 shown; deleting index 0 keeps index 0, which now shows the former second
	 * photo. Any exception is swallowed.
	 */
	private void deleteAndPreview() {
		try
		{
			if (images.size() == 0)
			{
				return;
			}
			
			AppConstant.deleteImage(imagePos);

			images = AppConstant.getImages();
			if (imagePos == 0)
			{
				imagePos = 0;
			} else {
				imagePos -- ;
			}
			implementViewPager();
		} catch (Exception e) {
			;
		}
	}

	/**
	 * publish is 1 for publishing and 0 for saving. When offline, an alert is shown and no field
	 * checks run. The address is checked before the price, and only the first empty one gets an
	 * error and focus; details may be empty.
	 */
	public void doAddNewMismar(int publish) {
		boolean cancel = false;
		View focusView = null;

		// Reset errors.
		address.setError(null);
		price.setError(null);
	

		// get values from fields.
		maddress = address.getText().toString();
		mprice = price.getText().toString();
		mdetails = details.getText().toString();
	

		if (SharedPreferencesHelper.isOnline(activity) == false) {
			AlertMessage.showMessage(activity, "Error", "no Internet");
			return;
		} else {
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
				// There was an error; don't submit and focus the first
				// form field with an error.
				focusView.requestFocus();
			} else {
				// show busy dialog window.
				this.submitData(publish);
			}
		}
	}
	private void submitData(int publish)
	{
		// With photos attached, a ProgressDialog is used; its final two false arguments make it
		// non-indeterminate and not cancellable by the user.
		if (images.size() == 0) {
			busyNow = new BusyDialog(activity, true, "Ad is posting...");
			busyNow.show();
		} else {
			pd = ProgressDialog.show(activity, "Please wait...",
					"Posting images...", false, false);
		}
		response = "";
		
		// Each spinner position indexes a parallel hidden string array, so every array needs at
		// least as many entries as its spinner. For example, location position 2 sends the third
		// entry of property_location_hidden.
		int loationInt = location.getSelectedItemPosition();
		int typeInt = type.getSelectedItemPosition();
		int showInt = showtype.getSelectedItemPosition();
		int negotiateInt = negotiate.getSelectedItemPosition();
		
		String locationStr = activity.getResources().getStringArray(R.array.property_location_hidden)[loationInt];
		String typeStr = activity.getResources().getStringArray(R.array.property_types_hidden)[typeInt];
		String showStr = activity.getResources().getStringArray(R.array.property_show_hidden)[showInt];
		String negotiateStr = activity.getResources().getStringArray(R.array.property_negotiate_hidden)[negotiateInt];
		
		// The publish flag becomes the string "1" or "0", and the images Vector itself is handed
		// to the Item.
		Item item = new Item("property", maddress,  mdetails,
				String.valueOf(publish), mprice, typeStr, negotiateStr, "", locationStr, showStr, images);
		// The post runs in the background; the dialogs below are closed when it finishes.
		new HttpMultipartPost(activity, item, flipper) {
			@Override
			protected void onPostExecute(String result) {
				// Runs after the post finishes. It closes the dialog that was opened, clears the
				// preview, and sets the shared back-button state to point at this form.
				super.onPostExecute(result);
				if (busyNow != null)
					busyNow.dismis();
				if (pd != null)
					pd.dismiss(); // hide busy dialog
				viewPager.setAdapter(null);
				AppConstant.backButtonSign = "property";
				AppConstant.backButtonText = "New Mismar";
			}
		}.execute();
		
	
		
		}
	/**
	 * Opens a translucent, bottom-aligned dialog with camera, gallery and cancel buttons. Each
	 * button closes the dialog after starting its action, and the picking is delegated to
	 * PictureUtils rather than to this class's own launch methods.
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

		// set up button
		Button capture = (Button) dialog
				.findViewById(R.id.DialogcapturePhotoByCamera1);
		capture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureUtils.capturePhotoByCamera(activity);
				dialog.cancel();
			}
		});

		Button gallery = (Button) dialog
				.findViewById(R.id.DialogselectPhotoFromGallery1);
		gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureUtils.selectPhotoFromGallery(activity);
				dialog.cancel();
			}
		});

		Button cancel = (Button) dialog
				.findViewById(R.id.DialogCameraCancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Launched from the activity, so the picked image comes back to the activity's
	 * onActivityResult with request code SELECT_IMAGE (2).
	 */
	public void selectPhotoFromGallery() 
	{ 
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
				Media.EXTERNAL_CONTENT_URI), SELECT_IMAGE); 
	} 

	/**
	 * Any exception while launching, such as having no camera app, is swallowed, and nothing is
	 * shown to the user.
	 */
	public void capturePhotoByCamera() 
	{ 
		try { 
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 		
			activity.startActivityForResult(i, CAPTURE_IMAGE); 
		} catch (Exception e) { 
			;
		} 
	}
	
	/**
	 * Rereads the shared store and selects the last photo, so the newest one is displayed. If the
	 * store is empty, imagePos becomes -1 and implementViewPager clears the preview.
	 */
	public void addAndShowPreview() {
		images = AppConstant.getImages();
		imagePos = images.size() - 1;
		implementViewPager();
	}
	

	/**
	 * A new adapter is built on each rebuild, so the pager picks up the current images list and
	 * count. Exceptions are swallowed and leave the old preview in place.
	 */
	private void implementViewPager()
	{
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
				this.showDotHolder(imagePos);
			}
		} catch (Exception e) {
			;
		}
	}

    /**
     * Draws one dot per photo, with ids starting at 1000. The dot at imagePos gets the loadicon
     * drawable and the rest get loadiconselect. Both callers pass imagePos, so the argument and
     * the field agree.
     */
    public void showDotHolder(int position ) {
    	dotHolder.removeAllViews();
    	LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 0, 0, 2);
    	ImageView[] dots = new ImageView[images.size()];
    	for (int i = 0; i < images.size(); i ++) {
    		dots[i] = new ImageView(activity);
    		dots[i].setId(1000 + i);
    		if (imagePos == i) {
    			dots[i].setBackgroundResource(R.drawable.loadicon);
    		} else {
    			dots[i].setBackgroundResource(R.drawable.loadiconselect);
    		}
    		dots[i].setLayoutParams(layoutParams);
			dotHolder.addView(dots[i]);
    	}
    }
    
 //ImageViewpagerAdapter
 	public class ImageAdapter extends PagerAdapter {
 	    Context context;

 	    /**
 	     * getCount and instantiateItem read the outer images field live, which is why
 	     * implementViewPager replaces the adapter after images is reassigned.
 	     */
 	    ImageAdapter(Context context){
 	        this.context = context;
 	        
 	    }

 	    @Override
 	    public int getCount() {
 	    	return images.size();
 	    }

 	    @Override
 	    public boolean isViewFromObject(View view, Object object) {
 	        // Each page's key object is its ImageView, as returned by instantiateItem.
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

 	/**
 	 * Centered confirmation dialog. Yes closes it and submits with publish flag 0; No only closes
 	 * it.
 	 */
 	private void showSaveDialog() {
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);

		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialogitemsave);
		dialog.setCancelable(true);
		
		Button yes = (Button) dialog.findViewById(R.id.DialogSaveYesBt);
		Button no = (Button) dialog
				.findViewById(R.id.DialogSaveNoBt);
		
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
