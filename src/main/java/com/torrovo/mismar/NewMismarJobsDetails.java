/*
 * Runs a job-ad entry form shown inside a ViewFlipper. The constructor switches the flipper to
 * this form, binds its fields and buttons, and wires an image ViewPager whose pages and dot row
 * both read the photo list held in AppConstant. Adding or deleting a photo re-reads that shared
 * list and rebuilds the pager and dots. Save (after a confirm dialog) and publish both go through
 * doAddNewMismar, which checks connectivity and a non-empty title before submitData builds an Item
 * and posts it with HttpMultipartPost.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.torrovo.imageloader.ImageLoader;
import com.torrovo.mismar.holder.Item;
import com.torrovo.mismar.holder.StaticItemDetails;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPPostWithMultipart;
import com.torrovo.mismar.utils.PictureUtils;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.SlideAnimation;

import java.io.InputStream;
import java.util.Vector;

public class NewMismarJobsDetails 
				implements OnClickListener {
	
	Handler customHandler = new Handler();
	BusyDialog busyNow;
	private Activity activity;
	Context context;

	long timeToRun = 500;
	Runnable updateTimerThread = null;
	boolean start = true;
	private byte[] photoFileData = new byte[0];
	final int DIALOG_PHOTO = 1;
	private String mdetails,msalary,mjobtitle;
	HTTPPostWithMultipart helper = null;

	private Button save, publish, cancel, addPhoto, deletePhoto;
	private Spinner experience;
	private EditText details, salary, jobtitle; 

	ViewFlipper flipper;
	private InputStream imageStream = null;
	int loader,numBytes;
	int publish_result;
	Bitmap smallBitmap;
	Bitmap defBitmap;
	/**
	 * Upper bound checked in onClick: once the list holds 10 images, the add button only shows a
	 * toast.
	 */
	int  Images_Max_Number = 10 ;		
	/**
	 * Reassigned from AppConstant.getImages() after each change, so the adapter count and the dot
	 * row follow the shared list as last read.
	 */
	Vector<Bitmap> images = null;
	
	ImageAdapter adapter;
	ViewPager viewPager;
	/**
	 * Index of the photo on screen. The page listener updates it so that delete removes the photo
	 * the user is looking at, and showDotHolder uses it to pick the highlighted dot.
	 */
	private int imagePos=0;
	private LinearLayout dotHolder,swipeLay;
	private ImageLoader imgLoader;
	private String response;
	private TextView titletext;

	@SuppressWarnings("deprecation")
	public  NewMismarJobsDetails(Activity act, ViewFlipper viewFlipper) 
	{
		// Child 5 of the flipper holds this form; cancel flips back to child 0. The adapter set
		// here is detached again by resetView below.
		activity=act;
		context=act;
		response = "";
		imagePos=0;
		viewPager = null;	
		adapter=null;
		flipper=viewFlipper;

		images = new Vector<Bitmap>();
		
		flipper.setInAnimation(SlideAnimation.inFromRightAnimation());
		flipper.setOutAnimation(SlideAnimation.outToLeftAnimation());
		flipper.setDisplayedChild(5);
		
		dotHolder = (LinearLayout)activity.findViewById(R.id.Linear5);
		
		viewPager = (ViewPager)activity.findViewById(R.id.view_pager5);	
		imagePos=0;
		adapter=new ImageAdapter(act);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imagePos, true);
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int position) {
				imagePos = position;	
				showDotHolder(position);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageScrollStateChanged(int state) {}
		});
		
		jobtitle=(EditText)activity.findViewById(R.id.newmismarJobdetailsJobtile);
		salary=(EditText)activity.findViewById(R.id.newmismarJobdetailsSalary);
		details=(EditText)activity.findViewById(R.id.newmismarJobdetailsDetails);
		
		experience=(Spinner)activity.findViewById(R.id.newmismarJobdetailsExperience);
		
		save=(Button)activity.findViewById(R.id.newmismarJobdetailsSave);
		publish=(Button)activity.findViewById(R.id.newmismarJobdetailsPublish);
		cancel=(Button)activity.findViewById(R.id.newmismarJobdetailsCancel);
		addPhoto=(Button)activity.findViewById(R.id.newmismarJobdetailsAddPhotoBt);
		deletePhoto=(Button)activity.findViewById(R.id.newmismarJobdetailsDeletePhotoBt);
		
		titletext = (TextView)activity.findViewById(R.id.newmismarJobdetailsTitleText);
		
		save.setOnClickListener(this);
		publish.setOnClickListener(this);
		cancel.setOnClickListener(this);
		addPhoto.setOnClickListener(this);
		deletePhoto.setOnClickListener(this);
		
		// Every new instance starts with empty fields and no shared images. ItemDetails is
		// cleared, so the detail refresh after a post runs only if something sets it again.
		resetView();
		AppConstant.ItemDetails = null;	
	}

	/**
	 * Clears the text fields, selects the first experience entry, empties the shared image list
	 * and detaches the pager. The local images field is left as it is.
	 */
	private void resetView() {
		jobtitle.setText("");
		salary.setText("");
		experience.setSelection(0);
		details.setText("");
		
		AppConstant.resetImage();	
		viewPager.setAdapter(null);	
		dotHolder.removeAllViews();
	}

	/**
	 * Rebuilds the pager from the shared list starting at page 0. With no images it only detaches
	 * the adapter and clears the dots.
	 */
	private void setUpImagesViews(){
		imgLoader=new ImageLoader(activity);
		loader = R.drawable.imageloader;
		images = new Vector<Bitmap>();
		images = AppConstant.getImages();
		imagePos=0;

		if (images.size() == 0){
			viewPager.setAdapter(null);		
			dotHolder.removeAllViews();
		}
		else {				
			viewPager.setAdapter(null);					
			adapter = new ImageAdapter(activity);
			viewPager.setAdapter(adapter);			
			viewPager.setCurrentItem(imagePos, true);			
			showDotHolder(imagePos);
		}
	}

	/**
	 * Matches the clicked view by identity against each button. Only one branch can match a given
	 * click.
	 */
	public void onClick(View v) {
		if(v==addPhoto){
			if(images.size()>=Images_Max_Number)
				Toast.makeText(activity, activity.getString(R.string.images_max_number), 1000).show();
			else{
				// Tags the shared state with "jobs" before the camera or gallery picker is
				// offered.
				AppConstant.CameraFor = "jobs";
				showCameradialog();
			}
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
		// Discards the collected photos and detaches the pager before returning to child 0. The
		// text fields are cleared by the constructor the next time the form is created.
		if(v==cancel){
			AppConstant.resetImage();
			viewPager.setAdapter(null);
			SlideAnimation.flipperBackAnimation(flipper);
			flipper.setDisplayedChild(0);
		}
	}	
	
	/**
	 * Removes the photo on screen and steps back one page. With three photos on page 2, index 2 is
	 * deleted and imagePos becomes 1, the new last page. On page 0 the position stays 0.
	 * Exceptions are swallowed.
	 */
	private void deleteAndPreview(){
		try{
			if(images.size() == 0){
				viewPager.setAdapter(null);
				dotHolder.removeAllViews();
			}
			else{
				AppConstant.deleteImage(imagePos);
				images = AppConstant.getImages();
				if(imagePos==0)
					imagePos = 0;
				else
					imagePos = imagePos - 1;
				implementViewPager();
			}
		}catch (Exception e) {}		
	}

	/**
	 * The publish flag is 1 from the publish button and 0 from the save dialog. Only the job title
	 * is required; salary and details may be empty. Errors are cleared first so marks from an
	 * earlier attempt disappear. When offline it only shows an alert.
	 */
	public void doAddNewMismar(int publish){
		jobtitle.setError(null);		
		details.setError(null);
		boolean cancel = false;
		View focusView = null;		
		mjobtitle=jobtitle.getText().toString();
		msalary=salary.getText().toString();
		mdetails=details.getText().toString();
		
		if(!SharedPreferencesHelper.isOnline(activity))
			AlertMessage.showMessage(activity, "Error", "no Internet");
		else{
			if (TextUtils.isEmpty(mjobtitle)) {
				jobtitle.setError(activity.getString(R.string.required_field));
				focusView = jobtitle;
				cancel = true;
			} 
			if (cancel) {
				focusView.requestFocus();
			}
			else{
			  	submitData(publish);
			}
		}		
	}
	private void submitData(int publish) {
		
		// The busy dialog is created here only when no photos are attached; onPostExecute
		// dismisses whichever dialog busyNow holds.
		if(images.size()==0){
			busyNow = new BusyDialog(activity,true,"Ad is posting...");
			busyNow.show();
		}
		response = "";
		
		int experienceInt = experience.getSelectedItemPosition();
		// The spinner position indexes the hidden string array, so both lists must have the same
		// order. Position 2 sends the array's third entry.
		String experienceSelected = activity.getResources().getStringArray(R.array.job_experience_hidden)[experienceInt];
		
		// The flag travels as the string "1" or "0", and the unused text fields are sent as empty
		// strings.
		Item item = new Item("jobs", mjobtitle, mdetails, String.valueOf(publish), msalary, experienceSelected,"","","","",images);
	
		// Runs asynchronously. Uploading and flipping the view after the post are handled by
		// HttpMultipartPost; the busy dialog and the result below wait for its end.
		new HttpMultipartPost(activity,item,flipper){
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				response = result;
				if(busyNow != null)
					busyNow.dismis();
				// No response, or a literal "false" (trimmed, ignoring case), counts as
				// failure, as in HttpMultipartPost.
				if(response == null || response.trim().equalsIgnoreCase("false")){
					Toast.makeText(activity, activity.getString(R.string.post_error),2000).show();
				}
				else{	
					// On success the back-button marker is set to "jobs", and the detail view
					// reloads only when ItemDetails is set. Errors from that reload are ignored.
					AppConstant.backButtonSign = "jobs";
					try{
						if(AppConstant.ItemDetails != null)
							AppConstant.ItemDetails.getItemDetails(StaticItemDetails.getId());
					}catch(Exception e){}					
				}				
			}
		}.execute();
	}
		
	//show camera dialog
	private void showCameradialog() {
		// A translucent dialog pinned to the bottom edge. Each button closes it after handing off
		// to PictureUtils.
		final Dialog dialog =new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		Window window =dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.BOTTOM);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialogcamera);
		dialog.setCancelable(true);

		Button capture=(Button)dialog.findViewById(R.id.DialogcapturePhotoByCamera1);
		Button gallery=(Button)dialog.findViewById(R.id.DialogselectPhotoFromGallery1);
		Button cancel=(Button)dialog.findViewById(R.id.DialogCameraCancel);
		
		capture.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {
				PictureUtils.capturePhotoByCamera(activity);
				dialog.cancel();
			}
		});

		gallery.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {		
				PictureUtils.selectPhotoFromGallery(activity);
				dialog.cancel();			
			}
		}); 	

		cancel.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {	
				dialog.cancel();					
			}
		});		

		dialog.show();
	}

	/**
	 * Starts the system picker with the SELECT_IMAGE request code, so the result arrives in the
	 * host activity's onActivityResult.
	 */
	public void selectPhotoFromGallery() {
		activity.startActivityForResult(
				new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), AppConstant.SELECT_IMAGE);
	}

	/**
	 * Exceptions are ignored here, for example the ActivityNotFoundException thrown when no camera
	 * app can handle the intent.
	 */
	public void capturePhotoByCamera() {
		try {
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			activity.startActivityForResult(i, AppConstant.CAPTURE_IMAGE);
		} catch (Exception ex) {
		}
	}

	/**
	 * Shows the newest photo: with 4 photos the pager opens on position 3. An empty list gives -1,
	 * but implementViewPager then takes its empty branch.
	 */
	public void addAndShowPreview(){
		images = AppConstant.getImages();		
		imagePos = images.size() - 1;
		implementViewPager();
	}
	
	/**
	 * A new adapter is set each time, so the pager drops its old pages and rebuilds from the
	 * current vector. Exceptions are swallowed.
	 */
	private void implementViewPager(){
		try{
			if (images.size() == 0){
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
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Reads the outer images field on every call, so the page count changes as soon as that field
	 * is reassigned.
	 */
	public  class ImageAdapter extends PagerAdapter{		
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
		        // instantiateItem returns the ImageView itself as the page key, so plain identity
		        // tells whether a view belongs to a page.
		        return view==((ImageView)object); 
		   }
		    @SuppressWarnings("deprecation")
			@Override
		    public Object instantiateItem(ViewGroup container, int position){
				ImageView imageView=new ImageView(context);	
				AppConstant.applyLayParams(imageView);		
				imageView.setImageBitmap(images.elementAt(position));		
			    ((ViewPager) container).addView(imageView,0);
			    return imageView;            			
		    }
		    @Override
		    public void destroyItem(ViewGroup container, int position, Object object) {
		        ((ViewPager) container).removeView((ImageView)object);	         
		    }		    
	}
	
	/**
	 * Rebuilds every dot on each call. The highlight follows the imagePos field, not the argument,
	 * which is why the listener sets imagePos before calling.
	 */
	public void showDotHolder(int position){
		dotHolder.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels: 5 on the left and 2 below each dot.
		params.setMargins(5, 0, 0, 2);	

		ImageView[] dots = new ImageView[images.size()];
		for (int i = 0; i < images.size(); i++) {
			dots[i] = new ImageView(activity);
			// Offsetting the ids by 1000 keeps dot i at id 1000+i.
			dots[i].setId(i+1000);
			if(imagePos == i)
				dots[i].setBackgroundResource(R.drawable.loadicon);
			else
				dots[i].setBackgroundResource(R.drawable.loadiconselect);

			dots[i].setLayoutParams(params);
			dotHolder.addView(dots[i]);				
		}		
	}
		
	/**
	 * A centred confirm dialog. Yes posts with flag 0 through the same validation as publish; No
	 * only closes it.
	 */
	private void showSaveDialog() {
		final Dialog dialog =new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		Window window =dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialogitemsave);
		dialog.setCancelable(true);

		Button okBtn=(Button)dialog.findViewById(R.id.DialogSaveYesBt);
		Button noBtn=(Button)dialog.findViewById(R.id.DialogSaveNoBt);				

		okBtn.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				doAddNewMismar(0); 
			}
		});

		noBtn.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}

}
