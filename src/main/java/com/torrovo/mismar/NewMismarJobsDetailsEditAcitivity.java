/*
 * Edits an existing job listing: the text fields and experience spinner are filled from
 * StaticItemDetails, and photos come from the shared list in AppConstant, shown in a swipeable
 * ViewPager with a row of dot indicators. A photo is added through a camera/gallery dialog, then
 * onActivityResult, prepareImageData and addAndShowPreview; deleting removes the image on the
 * current page. After every add or delete the list is re-read from AppConstant into images and the
 * pager adapter is rebuilt, because ImageAdapter reads images directly. Save (flag 0, after a
 * confirm dialog) and publish (flag 1) both check connectivity and the title, then post an Item
 * through HttpMultipartPost.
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
import com.torrovo.mismar.utils.PictureUtils;
import com.torrovo.mismar.utils.SharedPreferencesHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class NewMismarJobsDetailsEditAcitivity extends Activity implements OnClickListener {
	/**
	 * Bytes of the photo read most recently; prepareImageData replaces them on each pick.
	 */
	private byte[] photoFileData = new byte[]{};

	private Activity activity;
	private EditText jobtitle,salary,details;
	private Spinner experience;
	private Button save,publish,cancel,addPhoto,deletePhoto;
	private String mjobtitle,msalary,mdetails;
	
	Context context;
	Bitmap defBitmap;
	ViewFlipper flipper;
	int loader;
	private ImageLoader imgLoader;
	private LinearLayout swipeLay,dotHolder;
	/**
	 * onClick checks this cap before offering the photo dialog; with 10 images a toast is shown
	 * instead.
	 */
	int Images_Max_Number=10;
	final int DIALOG_PHOTO = 1;
	/**
	 * onActivityResult compares requestCode with these two values to tell a camera result from a
	 * gallery result.
	 */
	final int CAPTURE_IMAGE = 1;
	final int SELECT_IMAGE = 2;
	private InputStream imageStream = null;
	/**
	 * The list that ImageAdapter and showDotHolder read; it is reassigned from
	 * AppConstant.getImages() after each change, so the page count follows the shared list.
	 */
	Vector<Bitmap> images = null;
	Bitmap smallBitmap;
	private String response = "";
	private TextView titletext;
	/**
	 * Index of the page on screen; delete uses it to choose which image to remove, and
	 * showDotHolder uses it to choose which dot to highlight.
	 */
	private int imagePos=0;
	ViewPager viewPager=null;
	ImageAdapter adapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.newmismarjobdetails);


		activity = this;
		context=this;
		images = new Vector<Bitmap>();
		dotHolder=(LinearLayout)activity.findViewById(R.id.Linear5);
		viewPager=(ViewPager) activity.findViewById(R.id.view_pager5);
		imagePos=0;
		// The pager starts with an adapter over the empty list; resetViews later loads the real
		// images.
		adapter = new ImageAdapter(activity);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePos,true);
		viewPager.setOnPageChangeListener (new OnPageChangeListener(){
 
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
 
 
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }
 
 
                    @Override
                    public void onPageSelected(int position) {
                    	 // Keeping imagePos in step with swipes makes delete remove the visible
                    	 // image.
                    	 imagePos=position;
                    	 showDotHolder(position);
                    }
            });
		
		
		jobtitle = (EditText)activity.findViewById(R.id.newmismarJobdetailsJobtile);
		salary = (EditText)activity.findViewById(R.id.newmismarJobdetailsSalary);
		details = (EditText)activity.findViewById(R.id.newmismarJobdetailsDetails);
		experience = (Spinner) activity.findViewById(R.id.newmismarJobdetailsExperience);


		save = (Button)activity.findViewById(R.id.newmismarJobdetailsSave);
		publish = (Button)activity.findViewById(R.id.newmismarJobdetailsPublish);
		cancel = (Button)activity.findViewById(R.id.newmismarJobdetailsCancel);
		addPhoto = (Button) activity.findViewById(R.id.newmismarJobdetailsAddPhotoBt);
		deletePhoto = (Button) activity.findViewById(R.id.newmismarJobdetailsDeletePhotoBt);
		titletext=(TextView) activity.findViewById(R.id.newmismarJobdetailsTitleText);

		save.setOnClickListener(this);
		publish.setOnClickListener(this);
		cancel.setOnClickListener(this);
		addPhoto.setOnClickListener(this);
		deletePhoto.setOnClickListener(this);
		// Must run after every view above is bound, since it writes into them.
		resetViews();
	}
	private void resetViews() {
		  jobtitle.setText(StaticItemDetails.getName());
		  salary.setText(StaticItemDetails.getCol_1());
		  details.setText(StaticItemDetails.getDesc());
		  // The stored col_2 value is looked up in the hidden values array; submitData reads the
		  // same array by position, so the stored value round-trips.
		  experience.setSelection(AppConstant.getSelectedPosition(activity,R.array.job_experience_hidden, StaticItemDetails.getCol_2()));
		  setUpImagesViews();
	}
	private void setUpImagesViews() {
		imgLoader = new ImageLoader(activity);
		loader=R.drawable.imageloader;//loading images show
			images = new Vector<Bitmap>();
			images = AppConstant.getImages();
			imagePos=0;
			// No images: detach the adapter and clear the dots; otherwise a fresh adapter opens on
			// the first page.
			if(images.size()==0){
				viewPager.setAdapter(null);
				dotHolder.removeAllViews();
			}
			else{
				viewPager.setAdapter(null);
				adapter = new ImageAdapter(activity);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(imagePos,true);
				showDotHolder(imagePos);
			}
		}

	@Override
	public void onClick(View v) {
		// Views are matched by reference; only one button can match, so the separate ifs act as
		// alternatives.
		if (v==addPhoto) {
			if(images.size() >= Images_Max_Number){
				Toast.makeText(activity,activity.getString(R.string.images_max_number), 1000).show();
			}else{
				showCameradialog();
			}
		} 
		if (v==deletePhoto) {
			deleteAndPreview();
		} 
		if (v==save) {
			showSaveDialog();
		}
		if (v==publish) {
			doAddNewMismar(1);
		}
		if (v==cancel) {
			finish();
		}
	}
	

		
	private void deleteAndPreview() {
		try{
		// Nothing to delete; the pager and dots are just cleared.
		if(images.size()==0){
			viewPager.setAdapter(null);
			dotHolder.removeAllViews();
		}else{
			AppConstant.deleteImage(imagePos);
			images = AppConstant.getImages();
			
			// Stepping back keeps the index in range: with 3 images, deleting at 2 leaves 2 and
			// imagePos 1; deleting at 0 stays at 0, which now shows the former second image.
			if(imagePos==0)imagePos=0;
			else imagePos--;
			
			implementViewPager();
		}
		}
		catch(Exception e){}
	}

	/**
	 * publish is 1 from the publish button and 0 from the save dialog; it is sent as a string
	 * inside the Item.
	 */
	public void doAddNewMismar(int publish) {
		jobtitle.setError(null);
		details.setError(null);
			

		mjobtitle = jobtitle.getText().toString();
		msalary = salary.getText().toString();
		mdetails = details.getText().toString();
		
		boolean cancel = false;
		View focusView = null;

		// When offline only a message is shown; no validation runs and nothing is sent.
		if (!SharedPreferencesHelper.isOnline(activity)) {
			AlertMessage.showMessage(activity, "Error", "no Internet");
		} else{

			// Only the title is required; salary and details may be empty.
			if (TextUtils.isEmpty(mjobtitle)){
				jobtitle.setError(activity.getString(R.string.required_field));
				focusView = jobtitle;
				cancel = true;
			}
			
	
			// focusView is set whenever cancel is true, so requestFocus has a view to act on.
			if (cancel) {
				focusView.requestFocus();
			}else {
				submitData(publish);
			}
		}
	}
	private void submitData(int publish) {
		response = "";

		int selectedPos = experience.getSelectedItemPosition();
		// The spinner position indexes the hidden values array, so the stored value is sent rather
		// than the displayed label.
		String mexperience = activity.getResources().getStringArray(R.array.job_experience_hidden)[selectedPos];
	
	 // Unused item columns are filled with empty strings; the images passed are the list currently
	 // shown in the pager.
	 Item item = new Item(StaticItemDetails.getId(),"jobs",mjobtitle,mdetails,String.valueOf(publish),msalary,mexperience,"","","","",images);
	 new HttpMultipartPost(activity,item, flipper, true).execute();
	}
	
	
	/**
	 * Bottom-anchored picker; each button closes the dialog, and picked photos are handled in
	 * onActivityResult under CAPTURE_IMAGE or SELECT_IMAGE.
	 */
	private void showCameradialog() {
		
		
		// custom dialog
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
		if (requestCode == CAPTURE_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					// A camera result is read from AppConstant.outputFileUri rather than the
					// intent; any exception is swallowed, so a failed capture adds nothing.
					prepareImageData(AppConstant.outputFileUri);
				} catch (Exception e) {
				}
			}
		}
		if (requestCode == SELECT_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				// A gallery result carries the picked image's URI in the intent data.
				Uri selectedImage = data.getData();
				prepareImageData(selectedImage);
			}
		}
	}		
	/**
	 * Any failure while opening, reading or decoding leaves the image list unchanged.
	 */
	private void prepareImageData (Uri selectedImage) {
		InputStream is;
		try {
			is = activity.getContentResolver().openInputStream(selectedImage);
			try {
				// The stream is read to its end, since available() may report less than the whole
				// image; an empty one adds nothing.
				photoFileData = BitmapUtils.readAll(is);
				if (photoFileData.length > 0) {
					// The pager shows the scaled bitmap decoded from the read bytes.
					smallBitmap = BitmapUtils.decodeScaled(photoFileData);
					addAndShowPreview(smallBitmap);
				}
			} catch (IOException e) {
			}
		} catch (FileNotFoundException e) {
		} catch (Exception e){
			
		}
	}
	public void addAndShowPreview(Bitmap bitmap){
		AppConstant.addImage(bitmap); 
		images = AppConstant.getImages(); 
		// Moves to the newly added image, which is last in the list.
		imagePos=images.size()-1;
		implementViewPager();
	}
	/**
	 * Shared by add and delete: a new adapter is set so the pager asks for the count again, then
	 * the pager jumps to imagePos and the dots are redrawn; exceptions are swallowed.
	 */
	private void implementViewPager()  {
		try{
		if(images.size()==0){ 
			viewPager.setAdapter(null);
			dotHolder.removeAllViews();
		}
		else{
			adapter = new ImageAdapter(activity);
			viewPager.setAdapter(adapter);
			viewPager.invalidate();
			viewPager.setCurrentItem(imagePos,true);
			viewPager.setVisibility(View.VISIBLE);
			showDotHolder(imagePos);
		}
		}
		catch(Exception e){}
	}
	
	/**
	 * Pages one ImageView per bitmap in the outer images list; getCount reads its size on each
	 * call.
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
           // Each page's key object is its ImageView, so matching is by identity.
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
	 * Rebuilds every dot on each call; the highlight follows imagePos, and each caller sets
	 * imagePos to the shown page before calling.
	 */
	public void showDotHolder(int position) {
		dotHolder.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// One params object is shared by every dot, giving each a 5px left and 2px bottom margin.
		params.setMargins(5,0,0,2);
   	 ImageView[] dots;
   	 dots = new ImageView[images.size()];

		// loops to add the imageviews
	        for (int i = 0; i < images.size(); i++) {

	        	 dots[i] = new ImageView(activity);
	        	 // Dot ids run from 1000, so the third dot gets 1002.
	        	 dots[i].setId(1000+i);
	            if(imagePos == i)
	            	dots[i].setBackgroundResource(R.drawable.loadicon);
	            else
	            	dots[i].setBackgroundResource(R.drawable.loadiconselect);
	            
	            dots[i].setLayoutParams(params);
	            dotHolder.addView(dots[i]);
	        }
	}
	/**
	 * Asks for confirmation before saving; yes submits with publish flag 0.
	 */
	private void showSaveDialog() {
		// custom dialog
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
				// The dialog is closed before submitting, so error messages or field errors appear
				// on the activity.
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
