/*
 * Shows one classified category as a paged list. The constructor switches the flipper to child 3
 * and starts getItemList, which fetches a page on a background thread and, back on the UI thread,
 * parses it into the shared AllClassifiedItems vector. It then either builds the adapter through
 * updateUI or refreshes the existing one. UpdateLoader uses the item count to decide whether a
 * footer row follows the items, and if so it stores the last item's id in the static offset that
 * the next request sends. When the adapter draws that footer it raises loadNumber and refreshing
 * and calls getItemList again, and tapping an item opens ItemDetails on flipper child 4.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovo.imageloader.ImageLoader;
import com.torrovo.mismar.holder.AllClassifiedItems;
import com.torrovo.mismar.model.ClassifiedItems;
import com.torrovo.mismar.parser.ClassifieldsIteamParser;
import com.torrovo.mismar.utils.AdLoader;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllControlActivity;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AndroidUtils;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BaseURL;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.ListWaveAnimation;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.SlideAnimation;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Vector;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class ClassiFiedsIteams {
	private Activity activity;

	private TextView title;
	private ListView  listView;
	private ImageLoader imgLoader;
	/**
	 * Written by the worker thread in getItemList and read by the UI-thread runnable it posts
	 * afterwards; it is reset to "" before each request so that a failed fetch is seen as empty.
	 */
	private String response ="";
	private IconicAdapter adpter;
	/**
	 * Created and shown for each request in getItemList and dismissed once that response is
	 * handled.
	 */
	BusyDialog busyNow = null;
	ProgressDialog pDialog = null;
	 ViewFlipper flipper;
    
	public ClassiFiedsIteams(Activity activity, ViewFlipper flipper) {
		this.activity = activity;
		this.flipper = flipper;
		SlideAnimation.flipperNextAnimation(flipper);
		flipper.setDisplayedChild(3);
		// Paging state is reset before the first fetch. offset is static and would otherwise keep
		// the last id from an earlier category, and loadNumber 0 marks the first page for
		// UpdateLoader and the wave animation.
		isLoad = false;
		this.offset = "0";
		loadNumber =0;
		ImageView image =(ImageView)activity.findViewById(R.id.adViewAllIteam);
		AdLoader.loadAd(activity, image, BaseURL.classifiedAd, "classifieds");
		imgLoader = new ImageLoader(activity);
		// Placeholder drawable passed to the image loader while an icon downloads, and set
		// directly when an icon cannot be shown.
		loader = R.drawable.imageloader;
		title =(TextView)this.activity.findViewById(R.id.AllIteamTitleText);
		listView =(ListView)this.activity.findViewById(R.id.AllIteamlistview);
		// Stays hidden until updateUI fills it with the first page.
		listView.setVisibility(View.INVISIBLE);
		title.setText(AllControlActivity.getCategoyName());
		getItemList(AllControlActivity.getCategoyName());
	}

	/**
	 * Shows the classifieds banner and, on tap, asks the ad-site endpoint for a JSON object whose
	 * site field is then opened; the request runs off the UI thread and the open is posted back to
	 * it.
	 */
	private void loadAdd(ImageView image) {
		ImageLoader adsLoader= new ImageLoader(activity);
		adsLoader.DisplayImage(BaseURL.classifiedAd, R.drawable.digital, image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thread thread = new Thread(new Runnable() {
					private String adSite = "";
					@Override
					public void run() {
						try {
							String tempResponse =HTTPHandler.GetDataFromURL(BaseURL.AdSiteURL+"classifieds");
							JSONObject  jOb = new JSONObject(tempResponse);
							// optString yields an empty string when site is absent, and if any
							// step throws, adSite keeps its initial empty value, which is what
							// gets opened.
							adSite = jOb.optString("site");
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}catch(Exception e){e.printStackTrace();}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								AndroidUtils.openWebsite(adSite.trim(),activity);
							}
						});
					}
				});
				thread.start(); 
			}
		});
		
		
	}

	/**
	 * Shows a busy dialog, clears response and requests the page for the category starting at the
	 * current offset. The network call runs on a new thread, while parsing and adapter work are
	 * posted to the UI thread because they touch views.
	 */
	private void getItemList(final String iteamName) {
		busyNow =  new BusyDialog(activity, true);
		busyNow.show();
		response ="";
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// If any of these exceptions is thrown, response stays "" and the parser below
					// still runs with an empty string; the user is then told.
					response =HTTPHandler.GetDataFromURL(AllURL.getClassifiedItems(iteamName, ClassiFiedsIteams.offset));
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// At this point isLoad still holds the value UpdateLoader set after the
						// previous page, or false from the constructor for the first page, so the
						// parser is told whether this response follows an earlier one.
						ClassifieldsIteamParser.XMLparse(response, isLoad);
						if(busyNow!=null)busyNow.dismis();
						// The alert comes after parsing, so an empty response has already gone
						// through the parser.
						if(response.length()==0)AlertMessage.showMessage(activity, "Error", "no Internet");
						// refreshing is set only by the footer row. A first load builds a new
						// adapter, while a next-page load recomputes the offset and then only
						// refreshes the existing one.
						if(!refreshing){
							updateUI();
						}else{
							UpdateLoader();
							adpter.notifyDataSetChanged();
							refreshing = false;
						}
						
					}
				});
			}

			
		});
		thread.start();
		
	}
	 /**
	  * True from the moment the footer row starts a next-page request until its response is
	  * handled; it stops getView from starting a second request while one is in flight and selects
	  * the refresh branch in getItemList.
	  */
	 private boolean refreshing = false;
	/**
	 * Creates a fresh adapter over the shared item vector, then calls UpdateLoader before
	 * notifyDataSetChanged so that getCount already knows whether to add the footer row.
	 */
	private void updateUI() {
		listView.setVisibility(View.VISIBLE);
	
		adpter = new IconicAdapter(this.activity,AllClassifiedItems.getAllClassifiedItems());
		listView.setAdapter(adpter);
		UpdateLoader();
		adpter.notifyDataSetChanged();
	// Only the first page, loadNumber 0, plays the list animation.
	if(loadNumber == 0)	{
		ListWaveAnimation.showTheWave(this.activity, listView);
		}
		
	}
	/**
	 * Static, so every instance shares it; holds the id of the last loaded item, or "0" for the
	 * first page.
	 */
	static String offset="0";
	/**
	 * Drives getCount and getItemViewType: when true, the adapter reports one extra row at the end
	 * for the footer.
	 */
	boolean isLoad = false;
	/**
	 * isLoad decides whether the footer row exists. If the size is 25 for each page asked for, for
	 * example 50 items after two pages, another page is assumed and offset becomes the id of item
	 * 49. If the size is 37, the list is empty, or a page added nothing, the footer is dropped.
	 */
	public void UpdateLoader() {
		try {
			// a full page of 25 items for each page asked for means more may follow; the last id
			// becomes the next offset
			if(AllClassifiedItems.getAllClassifiedItems().size() > AppConstant.maxLoad * loadNumber && AllClassifiedItems.getAllClassifiedItems().size() % AppConstant.maxLoad == 0)
				isLoad = true;
			else 
				isLoad = false;
			if(isLoad)
			offset = AllClassifiedItems.getAllClassifiedItems().elementAt(AllClassifiedItems.getAllClassifiedItems().size()-1).getId();
		} catch (Exception e) {
			isLoad = false;
		}

	}
	int loader;
	/**
	 * Counts the next-page loads started from the footer row; UpdateLoader compares it against the
	 * item count.
	 */
	private int loadNumber;
	/**
	 * Adapter over the shared item vector. It adds the footer row by overriding the count and
	 * view-type methods, and getView turns the drawing of that row into the next-page request.
	 */
	class IconicAdapter extends ArrayAdapter<ClassifiedItems> 
	{	
		
		Vector<ClassifiedItems> items ;
		Context context;
		IconicAdapter(Context context, Vector<ClassifiedItems>  data) 
		{	       
			super(context, R.layout.followingrow, data);
			items = data;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			// Drawing the footer means the user has reached the end, so it starts the next page;
			// the refreshing flag allows one request per footer until getItemList clears it.
			if(getItemViewType(position)==0){
				if(!refreshing){
					refreshing  = true;
					Log.v("Infinite","#########load next page############");
					loadNumber++;
					getItemList(AllControlActivity.getCategoyName());
				}
				// A recycled view only comes from a row of the same view type, so a non-null view
				// here is already the footer layout.
				if(v==null){
					LayoutInflater inflater = ((Activity) context).getLayoutInflater();
					v=inflater.inflate(R.layout.loadnext, parent, false);
				}
			}
			else{

				ItemListHolder viewHolder;
				
				if(v==null){
					LayoutInflater inflater = ((Activity) context).getLayoutInflater();
					v=inflater.inflate(R.layout.iteamrow, parent, false);
					viewHolder =new ItemListHolder(); 
					viewHolder.title = (TextView)v.findViewById(R.id.AllIteamRowTitleName);
					viewHolder.price = (TextView)v.findViewById(R.id.AllIteamRowPrice);
					viewHolder.date = (TextView)v.findViewById(R.id.AllIteamRowCDate);
					viewHolder.comments = (TextView)v.findViewById(R.id.AllIteamRowComments);
					viewHolder.sale =(Button)v.findViewById(R.id.AllIteamRowSaleBt);
					viewHolder.icon = (ImageView)v.findViewById(R.id.AllIteamRowIcon);
					v.setTag(viewHolder);
				}else {
					viewHolder =(ItemListHolder)v.getTag();
				}
				// A position past the vector skips binding, which leaves a recycled row's old
				// content in place.
				if(position  < items.size()){
					final ClassifiedItems item  = items.elementAt(position);
					viewHolder.title.setText(item.getName());
					String label = activity.getString(R.string.price)+": ";
					viewHolder.price.setText(label + item.getPrice());
					label = activity.getString(R.string.date)+": ";
					viewHolder.date.setText(label +item.getDate());
					label = activity.getString(R.string.comments)+": ";
					viewHolder.comments.setText(label+ item.getComment());
					String curr_lang = SharedPreferencesHelper.getSelectedLangauge(activity);
					String showText = item.getShow();
				
					// show is expected as two labels joined by "::". The second is displayed for
					// Arabic and the first otherwise, and the first decides the badge: "Sold::x"
					// shows the sold background, while a first part other than sold, rent or
					// closed hides it. A null show text, a missing language or nothing after "::"
					// throws here and only hides the badge.
					try{
						if(showText.contains("::")){
							viewHolder.sale.setVisibility(View.VISIBLE);
							String[] texts = showText.split("::");
						
							if(curr_lang.equalsIgnoreCase("Arabic")){
							viewHolder.sale.setText(texts[1]);
							}else{viewHolder.sale.setText(texts[0]);}
							String statusForSold = texts[0].toLowerCase();
							if(statusForSold.equals("sold") || statusForSold.equals("rent") || statusForSold.equals("closed"))
								viewHolder.sale.setBackgroundResource(R.drawable.soldbutton);
							else
								viewHolder.sale.setVisibility(View.INVISIBLE);
						}else{viewHolder.sale.setVisibility(View.INVISIBLE);}
					}catch(Exception e){viewHolder.sale.setVisibility(View.INVISIBLE);}
					
					// A null icon URL throws on trim and falls back to the placeholder.
					try {
						imgLoader.DisplayImage(item.getIcon().trim(), loader, viewHolder.icon);
					} catch (Exception e) {
						viewHolder.icon.setImageResource(loader);
					}
					
				// The listener is reattached on every bind, so a recycled row opens the item it
				// now shows.
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stores the category name as the back-button label before ItemDetails
						// opens flipper child 4 for this item id.
						AppConstant.backButtonText = AllControlActivity.getCategoyName(); 
						new ItemDetails(activity, flipper, 4, item.getId());
					}
				});
				}
			}
			return(v);
		}
		
		@Override
		public int getViewTypeCount() {
						// Allows three types: 0 for the footer, 1 for the last item when no footer
						// exists, and the base type 0 plus 2, which is 2, for every other item.
						return super.getViewTypeCount()+2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// type 0 is the "load next page" footer row
			if(position == getCount()-1 ){
				// When isLoad is false the last position is a real item, and it gets type 1 so it
				// is never treated as the footer.
				if(!isLoad)
					return 1;
				else
					return 0;
				
			}
			return super.getItemViewType(position) +2;
		}

		@Override
		public int getCount() {
			// The extra position has no item behind it, so getItem and getItemId below return null
			// and 0 for it instead of reading past the vector.
			if(ClassiFiedsIteams.this.isLoad) return super.getCount()+1;
			return super.getCount();
		}

		@Override
		public ClassifiedItems getItem(int position) {
			 if(ClassiFiedsIteams.this.isLoad && position == getCount()-1) return null;
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			 if(ClassiFiedsIteams.this.isLoad && position == getCount()-1) return 0;
			return super.getItemId(position);
		}
		
	}
	
}
