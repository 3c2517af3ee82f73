/*
 * Shows the jobs category as a paged list inside a view flipper. The constructor switches the
 * flipper, resets the paging state and starts getItemList. getItemList fetches one page on a
 * worker thread and parses it into the shared AllJobsIteams store. Back on the UI thread it either
 * builds the adapter through updateUI or, during paging, refreshes the existing one. The adapter's
 * extra loading row triggers the next getItemList call, and UpdateLoader decides after each load
 * whether that row exists and from which id the next page starts.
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
import com.torrovo.mismar.holder.AllJobsIteams;
import com.torrovo.mismar.model.JobsItams;
import com.torrovo.mismar.parser.JobsItamsParser;
import com.torrovo.mismar.utils.AdLoader;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllControlActivity;
import com.torrovo.mismar.utils.AllURL;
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

public class JobsItem {
	private Activity activity;
	private ListView listView;
	private TextView title;
	private String response="";
	BusyDialog busyNow=null;
	ProgressDialog pDialog=null;
	/**
	 * Static, so every instance shares it; the constructor resets it to 0 so a new list starts
	 * from the first page.
	 */
	static String offset="0";
	private IconicAdapter adpter;
	/**
	 * Counts the page requests made from the loading row; 0 means the first load, which is the
	 * only one that plays the wave animation.
	 */
	private int loadNumber;
	 /**
	  * True while more pages may exist. It adds the loading row to the adapter and is passed to
	  * the parser with each response.
	  */
	 boolean isLoad=false;
	   private boolean refreshing=false;
	   private ImageLoader imgLoader;
		int loader;
		ViewFlipper flipper;

	public JobsItem(final Activity activity,ViewFlipper flipper) {

		this.activity=activity;
		this.flipper=flipper;
		// The flipper moves to child 3 with the next-slide animation before anything loads.
		SlideAnimation.flipperNextAnimation(flipper);
		flipper.setDisplayedChild(3);
		isLoad=false;
		offset="0";
		loadNumber=0;

		ImageView adView=(ImageView)activity.findViewById(R.id.adViewAllIteam);
		AdLoader.loadAd(activity, adView,BaseURL.jobsAd,"jobs");
		imgLoader = new ImageLoader(activity);
		loader = R.drawable.imageloader;
		
		title=(TextView)this.activity.findViewById(R.id.AllIteamTitleText);
		listView=(ListView)this.activity.findViewById(R.id.AllIteamlistview);
		// Stays hidden until updateUI finds items to show.
		listView.setVisibility(View.INVISIBLE);
		title.setText(AllControlActivity.getCategoyName());
		getItemList();

		


	}
	
	
	
	
	//*************************** Get Item List******************************
	private void getItemList() {
		busyNow = new BusyDialog(activity, true);
		busyNow.show();
		
		response = "";

		Thread thread = new Thread(new Runnable() {
			public void run() {

				try {
					// Fetches the page after offset; if any of these exceptions is thrown,
					// response stays empty.
					response =HTTPHandler.GetDataFromURL(AllURL.getJobItems(offset));
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Runs even when the request failed, and then parses an empty response
						// and tells the user.
						JobsItamsParser.XMLparse(response,isLoad);
						if(busyNow!=null)busyNow.dismis();
						if(response.length()==0)AlertMessage.showMessage(activity, "Error", "no Internet");
						// The first load builds and sets the adapter; later pages only refresh the
						// existing one once UpdateLoader has settled the loading row, then reset
						// refreshing so the loading row can ask again.
						if(!refreshing){
							updateUI();
						}
						else{
							  UpdateLoader();
							adpter.notifyDataSetChanged();
					    	   refreshing=false;
						    }
					
					}
				});

			}
		});
		thread.start();
	}
	
	
	
	
	private void updateUI(){
		// An empty store hides the list and clears isLoad, so no loading row is offered.
		if(AllJobsIteams.getAllJobsItams().size()==0){
			 listView.setVisibility(View.INVISIBLE);
			 isLoad=false;
		
		}
		else{
			listView.setVisibility(View.VISIBLE);
			
			
			 // Builds the adapter over the shared store's vector and sets it on the list;
			 // UpdateLoader then decides whether the adapter shows a loading row.
			 adpter = new IconicAdapter(
					activity, AllJobsIteams.getAllJobsItams());

			  listView.setAdapter(adpter);
			  UpdateLoader();
			  adpter.notifyDataSetChanged();
			  
			  if(loadNumber==0){
				  ListWaveAnimation.showTheWave(activity, listView);
				}
			  
			
			
		}
	}
	
	class IconicAdapter extends ArrayAdapter<JobsItams>
	{
		Vector<JobsItams> items;
		Context context;
		 
		
		IconicAdapter(Context context,Vector<JobsItams> jobsItams)
		{
			super(context, R.layout.followingrow, jobsItams);
		    items=jobsItams;
		    this.context=context;
		}
	
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (getItemViewType(position) == 0) {

				// refreshing is set before getItemList, so repeated draws of the loading row while
				// scrolling start no second request until the response handler clears it.
				if (!refreshing) {
					refreshing = true;
					Log.v("Infinite", "#########load next page############");
					// Counted before the request, so UpdateLoader's size test expects one more
					// full page.
					loadNumber++;
					getItemList();
				}

				if (convertView == null) {
					LayoutInflater inflater = ((Activity) context)
							.getLayoutInflater();
					convertView = inflater
							.inflate(R.layout.loadnext, parent, false);
				}

				return (convertView);
			} else {
				if (convertView == null) {
					LayoutInflater inflater = ((Activity) context)
							.getLayoutInflater();
					convertView = inflater.inflate(R.layout.iteamrow, parent,
							false);
					ItemListHolder viewHolder = new ItemListHolder();
					viewHolder.title = (TextView) convertView
							.findViewById(R.id.AllIteamRowTitleName);
					viewHolder.price = (TextView) convertView
							.findViewById(R.id.AllIteamRowPrice);
					viewHolder.date = (TextView) convertView
							.findViewById(R.id.AllIteamRowCDate);
					viewHolder.comments = (TextView) convertView
							.findViewById(R.id.AllIteamRowComments);
					viewHolder.sale = (Button) convertView.findViewById(R.id.AllIteamRowSaleBt);
					viewHolder.icon = (ImageView) convertView.findViewById(R.id.AllIteamRowIcon);
					convertView.setTag(viewHolder);
				}

				ItemListHolder holder = (ItemListHolder) convertView.getTag();
				if(position<items.size()){
					
					final JobsItams item=items.elementAt(position);
					
					holder.title.setText(item.getName());
					holder.price.setText(activity.getString(R.string.salary)+": "+item.getPrice());
					holder.date.setText(activity.getString(R.string.date)+": "+item.getDate());
					holder.comments.setText(activity.getString(R.string.comments)+": "+item.getComment());
					String curr_lang= SharedPreferencesHelper.getSelectedLangauge(activity);

					
							 String show = item.getShow(); 
							  try {
								  if(show.contains("::")){
										  holder.sale.setVisibility(View.VISIBLE);
										  String[] texts = show.split("::");
										  // Same badge rule as the infinite list: Arabic takes the
										  // text after the separator and other languages the text
										  // before it. Only sold, rent or closed keep the badge
										  // visible.
										  if(curr_lang.equalsIgnoreCase("Arabic"))
											holder.sale.setText(texts[1]);
										else
											holder.sale.setText(texts[0]);
										  String statusForSold = texts[0].toLowerCase();
										  if(statusForSold.equals("sold") ||
												  statusForSold.equals("rent") ||	
												  statusForSold.equals("closed")){
												holder.sale.setBackgroundResource(R.drawable.soldbutton);
										  }else{
											  holder.sale.setVisibility(View.INVISIBLE);
										  }
								  
								  }else{
									  holder.sale.setVisibility(View.INVISIBLE);
								  }
							  }catch (Exception e) {
								  holder.sale.setVisibility(View.INVISIBLE);		
							}
							  
							  
							try {
								imgLoader.DisplayImage(item.getIcon().trim(),loader, holder.icon);
							} catch (Exception e) {
								holder.icon.setImageResource(loader);
							}

					
							convertView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
								   
									AppConstant.backButtonText=AllControlActivity.getCategoyName();		
									// Also sets backButtonSign to jobs, which the infinite list
									// doesn't do.
									AppConstant.backButtonSign="jobs";
									new ItemDetails(activity, flipper, 4, item.getId());
						
								}
							});
							
						}
				
				return (convertView);

			}

		}

		@Override
		public int getViewTypeCount() {
			return super.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			// The last position is type 0, the loading row, only while isLoad is true. Otherwise
			// it is type 1, and getView draws it as an ordinary item, as it does every type except
			// 0.
			return position == getCount() - 1 ? (!isLoad ? 1 : 0) : super
					.getItemViewType(position) + 2;
		}

		@Override
		public int getCount() {
			// Adds one position for the loading row only while isLoad is true; getItem and
			// getItemId return null and 0 for that row.
			return isLoad ? super.getCount() + 1 : super.getCount();
		}

		@Override
		public JobsItams getItem(int position) {
			return isLoad && position == getCount() - 1 ? null : super
					.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return isLoad && position == getCount() - 1 ? 0 : super
					.getItemId(position);
		}

	  
		
	  
	   
	}
	
	public void UpdateLoader (){
		  
			try {
				// a full page of 25 for each page asked for means more items may follow; continue
				// from the last id. A page that added nothing ends paging.
				if (AllJobsIteams.getAllJobsItams().size()>AppConstant.maxLoad*loadNumber && AllJobsIteams.getAllJobsItams().size()%AppConstant.maxLoad==0) {
					isLoad = true;
					offset = AllJobsIteams.getAllJobsItams().elementAt(AllJobsIteams.getAllJobsItams().size()-1).getId();
				}
				else
					isLoad = false;

			} catch (Exception e) {

				// Any exception in the size test or the id lookup ends paging.
				isLoad = false;
			}
			}
	
	

}
