/*
 * Uploads an item to the server as a multipart POST in the background while a horizontal progress
 * dialog shows the upload. doInBackground either uses a ready HTTPPostWithMultipart passed to the
 * constructor or builds one from the Item with insetOrUpdateItem, then sends its entity to its URL
 * through HTTPHandler and keeps the reply in response. The multipart entity reports bytes sent,
 * and its listener turns them into percentages of totalSize for onProgressUpdate. onPostExecute
 * treats a null or "false" reply as failure and shows a toast; otherwise it opens or refreshes the
 * item details, fills the bar and closes the dialog half a second later.
 */
package com.torrovo.imageloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.torrovo.mismar.ItemDetails;
import com.torrovo.mismar.R;
import com.torrovo.mismar.holder.Item;
import com.torrovo.mismar.holder.StaticItemDetails;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BaseURL;
import com.torrovo.mismar.utils.BitmapUtils;
import com.torrovo.mismar.utils.CustomMultiPartEntity;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.HTTPPostWithMultipart;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	int numBytes;
	int publish_result;
	Handler customHandler = new Handler();
	ProgressDialog pd;

	long timeToRun = 500;
	boolean start = true;

	/**
	 * Set by doInBackground and read by onPostExecute in place of its result argument; it stays
	 * null when the post throws before a reply arrives.
	 */
	private String response;
	/**
	 * Held as a Context but cast to Activity in onPostExecute, both for ItemDetails and for finish
	 * when isEdit is set.
	 */
	Context activity;
	Item item;
	/**
	 * Null after the Item constructors, so doInBackground builds it from the item.
	 */
	private HTTPPostWithMultipart helper;
	ViewFlipper flipper;
	int i = 0;
	boolean isEdit = false;

	/**
	 * These two constructors keep an Item and leave helper null, so the request is built from the
	 * item's fields.
	 */
	public HttpMultipartPost(Activity act, Item item, ViewFlipper mViewFlipper) {
		this.activity = act;
		this.item = item;
		this.flipper = mViewFlipper;
	}

	public HttpMultipartPost(Activity act, Item item,
			ViewFlipper mViewFlipper, boolean isEdit) {
		this.activity = act;
		this.item = item;
		this.flipper = mViewFlipper;
		this.isEdit = isEdit;
	}

	/**
	 * These two constructors take a request that is already built, so item stays null and
	 * insetOrUpdateItem is never reached.
	 */
	public HttpMultipartPost(Context act, HTTPPostWithMultipart helper, ViewFlipper mViewFlipper) {
		this.activity = act;
		this.helper = helper;
		this.flipper = mViewFlipper;
	}
	
	public HttpMultipartPost(Context act, HTTPPostWithMultipart helper, ViewFlipper mViewFlipper, boolean isEdit) {
		this.activity = act;
		this.helper = helper;
		this.flipper = mViewFlipper;
		this.isEdit = isEdit;
	}
	
	@Override
	protected void onPreExecute() {
		// The dialog is made here on the UI thread before the background work, because
		// onProgressUpdate and onPostExecute use pd.
		pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(activity.getString(R.string.uploading));
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpPost postRequest = null;

			try {
				// A task given a helper posts it as it is; one given an item builds it here.
				if (helper == null)
					helper = insetOrUpdateItem();
				postRequest = new HttpPost(helper.getURL().trim());

				postRequest.setEntity(helper.getEntity());
				
				response = HTTPHandler.getData(postRequest);
				

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		return response;

	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// progress[0] is a percentage: from the entity's listener during the upload, or 100 set in
		// onPostExecute.
		pd.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(final String result) {
		// A reply of "false", in any case and with any surrounding whitespace, counts as a failure
		// just like no reply.
		if (response == null || response.trim().equalsIgnoreCase("false")) {
			Toast.makeText(activity, activity.getString(R.string.post_error),
					2000).show();
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
		else{
			try{
				if(AppConstant.ItemDetails==null){
					// With no details screen held in AppConstant, a new ItemDetails is built from
					// the trimmed reply; otherwise the existing one reloads the item whose id
					// StaticItemDetails holds.
					new ItemDetails((Activity)activity, this.flipper, 7, response.trim());
				} else {
					AppConstant.ItemDetails.getItemDetails(StaticItemDetails.getId());
				}
			}catch(Exception ex){
				
			}
			publishProgress(100);	
			// The dialog stays up for 500 ms after the bar is set to 100, and only then does an
			// edit close its activity.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (pd.isShowing()) {
						pd.dismiss();
					}
					if(isEdit)
						((Activity)activity).finish();
				}
			}, 500);
		}
	}

	/**
	 * Filled at the end of insetOrUpdateItem; the listener divides by it, so 250000 of 1000000
	 * bytes sent gives (int)(0.25 * 100) = 25.
	 */
	public long totalSize;

	public HTTPPostWithMultipart insetOrUpdateItem() {

		CustomMultiPartEntity entity = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {

			@Override
			public void transferred(long num) {
				publishProgress((int) ((num / (float) totalSize) * 100));
			}
		});

		// Typed text may be Arabic, so it goes as UTF-8 (a plain StringBody is US-ASCII).
		Charset utf8 = Charset.forName("UTF-8");
		try {
			// An id of "-1" marks a new item: no id part is sent and the post goes to insert.php;
			// any other id is sent and the post goes to edit.php.
			if(!item.getId().equalsIgnoreCase("-1")){
				entity.addPart("id", new StringBody(item.getId()));
			}
			entity.addPart("type", new StringBody(item.getType()));
			entity.addPart("name", new StringBody(item.getName(), utf8));
			entity.addPart("owner", new StringBody(AppConstant.userName));
			entity.addPart("password", new StringBody(AppConstant.password));
			entity.addPart("desc", new StringBody(item.getDesc(), utf8));
			entity.addPart("publish", new StringBody(item.getPublish()));
			entity.addPart("col_1", new StringBody(item.getCol_1(), utf8));
			entity.addPart("col_2", new StringBody(item.getCol_2(), utf8));
			entity.addPart("col_3", new StringBody(item.getCol_3(), utf8));
			entity.addPart("col_4", new StringBody(item.getCol_4(), utf8));
			entity.addPart("col_5", new StringBody(item.getCol_5(), utf8));
			entity.addPart("col_6", new StringBody(item.getCol_6(), utf8));
			
			Vector<Bitmap> images = item.getImages();
			if (images != null && images.size()!=0) {
				int i = 0;
				// Each bitmap becomes its own part, numbered from zero: for type "car" the second
				// image is part "media1" with file name "car1.jpg".
				for (Bitmap input : images) {
					entity.addPart("media" + i, new ByteArrayBody(BitmapUtils.bitmapToByteArray(input), "image/jpg", item.getType()+ i + ".jpg"));
					i++;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HTTPPostWithMultipart http ;
		
		if(!item.getId().equalsIgnoreCase("-1")){
			http = new HTTPPostWithMultipart(
					BaseURL.HTTP
					+ "items/edit.php",
					entity);
		} else {
			http = new HTTPPostWithMultipart(
					BaseURL.HTTP
					+ "items/insert.php",
					entity);
		}

		// The length is read only after every part is added, so the percentages cover the whole
		// body, images included.
		totalSize = entity.getContentLength();

		return http;
	}

}
