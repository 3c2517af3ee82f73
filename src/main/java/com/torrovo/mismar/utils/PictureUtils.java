package com.torrovo.mismar.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the image pickers; results come back to the activity tagged with the AppConstant request
 * codes.
 */
public class PictureUtils {

 /**
   * Select a photo from the gallery.
   *
   * @param activity The calling activity.
   */
  public static void selectPhotoFromGallery(Activity activity) {
    Intent action = new Intent(Intent.ACTION_PICK,
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    activity.startActivityForResult(action, AppConstant.SELECT_IMAGE);
  }

  /**
   * Capture a photo by the camera.
   *
   * @param activity The calling activity.
   */
  public static void capturePhotoByCamera(Activity activity) {
	  try{
		    Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		    
		    // The same file is used for every capture, so each new photo overwrites the last one.
		    File imageFile = 
		                   new File(Environment.getExternalStorageDirectory(), "mismartemp.jpg");

		    
		     // The URI is stored statically because the camera result does not carry it;
		     // onActivityResult reads it back from there.
		     AppConstant.outputFileUri = Uri.fromFile(imageFile);
		    i.putExtra(MediaStore.EXTRA_OUTPUT, AppConstant.outputFileUri);

		    activity.startActivityForResult(i, AppConstant.CAPTURE_IMAGE);
		  
	  }catch(Exception e){
	  }

  }

  
}
