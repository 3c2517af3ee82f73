/*
 * Holds app-wide static state that screens read and write directly: request codes for the image
 * pickers, category keys and the option lists for each category, the signed-in user's details,
 * values handed from one screen to the next, and one shared list of bitmaps with helper methods.
 * No instances are made, and nothing here is final except the constants, so a value set by one
 * screen stays until another screen changes it.
 */
package com.torrovo.mismar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrovo.mismar.ItemDetails;
import com.torrovo.mismar.model.Message;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

public class AppConstant {

	/**
	 * Request codes that PictureUtils passes to startActivityForResult, so onActivityResult can
	 * tell a camera result from a gallery pick.
	 */
	public static final int CAPTURE_IMAGE = 1;
	public static final int SELECT_IMAGE = 2;

//categories
public static final String AUTOS="autos";
public static final String MOBILE="mobiles";
public static final String NUMBER="numbers";
public static final String JOBS="jobs";
public static final String PROPERTY="property";
public static final String CLASSIFIED="classifieds";

public static final int maxLoad=25;


	/**
	 * Fixed option lists for the category filters, in display order.
	 */
	public final static String[] AUTOSCountries = {"Japanese", "Germany", "American",
		"British", "French", "Korean", "Others"};


	public final static String[] MobilesTypes = {
								"Samsung",
								"Apple",
								"Blackberry",
								"HTC",
								"Nokia",
								"Others"};

public final static String[] NumbersType = {"Car Plate","Mobile Number"};

public final static String[] PROPERTYSubQuery = {"Residential","Residential and Commercial","Agricultural and Industrial"};
public final static String[] PROPERTYLocations = {"Muscat","Others"};

public static final String[] ClassifiedsTypes = 
	{"Baby Items","Salons & Cosmetics","Jewelry & Watches",
	"Perfumes and Incense","Clothing & Accessories",
	"Decoration & Furniture","foods","Computers",
	"Cameras & Imaging", "Electronic Home Appliances", 
	"Boats", "Books", "Business & Industrial", "Bring Labor", "Items Wanted", 
	"Movies & Music", "Musical Instruments", "Sporting Goods", "Tickets & Vouchers",
	"Toys & Collectibles", "Video Games & Consoles", "Pets", "Others"};
	


/**
 * Mutable static fields that live for the whole process and start at the values shown.
 */
public static File filepath = null;
public static InputStream imageStream;

//save user profile
public static String userName=null;
public static String password=null;
public static String backButtonText="";
public static String backButtonSign="";
public static String lanuchType="";
public static String pushMessage="message";
public static String pushItem="item";


public static Message Message=null;
public static final String Type="autos";

//to store selected croped set images
static private Vector<Bitmap> images=new Vector<Bitmap>();


public static String CameraFor="";

/**
 * Scans the string-array resource in order and returns the index of the first entry that equals
 * value, ignoring case. For example, with {"Apple","Nokia"} and "nokia", Apple fails, the counter
 * becomes 1, and 1 is returned. If nothing matches it returns 0, which looks the same as a match
 * on the first entry.
 */
public static int getSelectedPosition(Context con,int array,String value){
	int postition=0;String[] datas=con.getResources().getStringArray(array);
	for(String s:datas){
		if(s.equalsIgnoreCase(value)){
			return postition;
		}
		postition++;
	}
	return 0;
}



public static void resetImage(){
	images.removeAllElements();
}
/**
 * Returns the live shared Vector, not a copy, so any change a caller makes shows up for every
 * other user of the list.
 */
public static Vector<Bitmap> getImages(){
	return images;
}
public static void addImage(Bitmap b){
	images.addElement(b);
}
/**
 * Throws ArrayIndexOutOfBoundsException if pos is outside 0..size-1, and later images move down
 * one index.
 */
public static void deleteImage(int pos){
	images.remove(pos);
}

public static int currentImageIndex=0;
public static String languageCode="en_GB";
public static ItemDetails ItemDetails=null;
public static final String URLDELIMITER="?";

/**
 * Set by PictureUtils.capturePhotoByCamera to the file the camera app writes, so the result
 * handler can read the photo from it.
 */
public static Uri outputFileUri=null;

public static String newMessageType="";

/**
 * Replaces any layout params already on the view with a fixed 200 by 200 pixel size, and adds 5
 * pixels of padding at the top and bottom.
 */
public static void applyLayParams(ImageView imageView){
	ViewGroup.LayoutParams lparam=new ViewGroup.LayoutParams(200, 200);
	imageView.setLayoutParams(lparam);
	imageView.setPadding(0, 5, 0, 5);
}

//activity to Activity data;
public static String pushItemId="";
public static String pushdata="";
public static boolean isDeleteFromList=false;
public static boolean isFollowChange=false;
}
