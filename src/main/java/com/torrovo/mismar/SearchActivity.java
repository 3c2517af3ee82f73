/*
 * Activity that searches listings by keyword and shows the results in a paged, endlessly scrolling
 * list inside a ViewFlipper. An IME search action resets paging and calls performSearch, which
 * runs the HTTP request on a worker thread; the thread stores the body in response and posts
 * message 0 to the handler, which parses it on the UI thread into allMismars. The first page
 * builds a new IconicAdapter. Each time the adapter renders its trailing loader row, it sets
 * refreshing, bumps loadNumber and requests the next page, and the handler then only recomputes
 * isLoad and refreshes the list. On resume the activity re-applies the saved language, and its
 * advertisement image opens a site looked up from the server.
 */
package com.torrovo.mismar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovo.imageloader.ImageLoader;
import com.torrovo.mismar.model.Mismar;
import com.torrovo.mismar.parser.SearchItemParser;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AndroidUtils;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BaseURL;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.ListWaveAnimation;
import com.torrovo.mismar.utils.OmegasInformationDialog;
import com.torrovo.mismar.utils.PrintLog;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.SlideAnimation;

import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class SearchActivity extends Activity
{


	/**
	 * Same object as this, kept as the Context for dialogs, image loaders and inflation.
	 */
	private Context con;	
	private EditText search;
	ViewFlipper flipper;
	private ImageLoader imgLoader;
	/**
	 * Drawable id used as the placeholder while an icon loads and as the fallback when loading
	 * throws.
	 */
	int loader;

	//*****************************************


	private ListView listView; 
	private IconicAdapter adpter;
	/**
	 * Start index sent with each search; static, reset to 0 by a new search and advanced by
	 * maxLoad in UpdateLoader.
	 */
	static int offset	 = 0;

	private String response = "";
	BusyDialog busyNow=null;

	//**************************************
	private SearchActivity activity=null;
	/**
	 * True while another page may exist; it adds the loader row to the adapter and is passed to
	 * the parser.
	 */
	boolean isLoad = false;
	/**
	 * Number of extra pages requested; 0 marks a fresh search, which also gates the wave
	 * animation.
	 */
	int loadNumber	 = 0;

	private Vector<Mismar> allMismars = new Vector<Mismar>();	

	//*******************************************************************
	final Handler handler = new Handler(new Handler.Callback() {

		// The handler is created as a field on the UI thread, so this runs there and may touch
		// views.
		public boolean handleMessage(Message msg) {

			//*********************************************************************
			if(busyNow!=null){busyNow.dismis();	}
			// Message 0 means a page has arrived. The first page builds a new adapter, and
			// later pages only refresh it, once the loader row is settled, because the loader
			// row set refreshing. A failed request gives an empty response.
			if(msg.what==0){
				// The alert does not stop the flow: the empty string is still parsed and the list
				// still updates.
				if(response.length()==0)AlertMessage.showMessage(con, "Error", "no Internet");

				allMismars=SearchItemParser.XMLparse(response,isLoad);

				if (!refreshing) {

					updateUI();

				}else{

					UpdateLoader();
					adpter.notifyDataSetChanged();
					refreshing=false;

				}


			}

			//******************************************************************
			return false;
		}
	});

	/**
	 * Set by getView when the loader row is drawn and cleared by the handler, so a page request
	 * already on its way is not sent again.
	 */
	private boolean refreshing=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why the window feature is requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchflipper);

		//******************************************************]
		con=this;	
		activity=this;
		loadNumber=0;
		loader=R.drawable.imageloader;

		flipper = (ViewFlipper) findViewById(R.id.searchflipper);
		// Child 0 is the results list; detail screens occupy the other children, and the back key
		// returns to 0.
		flipper.setDisplayedChild(0);



		listView =(android.widget.ListView) findViewById(R.id.searchItemlistview);

		search=(EditText)findViewById(R.id.SearchByKeywordnametypejob);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled=false;
				// Only the keyboard's search action starts a query, and it resets paging so a new
				// keyword begins at offset 0.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					loadNumber = 0;
					isLoad = false;
					offset=0;

					performSearch();
					handled=true;

				}

				return handled;
			}
		});

		//*******************************************
		//Advertisement view 

		ImageView adView=(ImageView)findViewById(R.id.adView1);
		loadAdd(adView);

	} // end of onCreate();

	//*****************************************************************
	private void loadAdd(ImageView adView) {

		ImageLoader imgLoader = new ImageLoader(con);
		imgLoader.DisplayImage(BaseURL.searchAd, R.drawable.digital, adView);

		adView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The network lookup cannot run on the UI thread, so it runs on a worker and posts
				// the site opening back to the UI thread.
				Thread thread=new Thread(new Runnable() {
					// Stays empty if the lookup fails, and that value is still passed on to
					// openWebsite.
					String adSite = "";

					@Override
					public void run() {

						try {

							// get the advertisement site from the server
							String response = HTTPHandler.GetDataFromURL(BaseURL.AdSiteURL + "search");
							JSONObject jOb = new JSONObject(response);
							// optString returns an empty string instead of throwing when "site" is
							// missing.
							adSite = jOb.optString("site");

						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (URISyntaxException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// Open the advertisement site
								AndroidUtils.openWebsite(adSite.trim(), con);

							}
						});
					}
				});
				thread.start();

			}
		});
	}

	//***************************************************************
	public void clearText(View v){

		search.setText("");
	}

	//*********************************************************************************************
	// perform search operation
	protected void performSearch(){

		// Whitespace-only text is not empty here and is searched as is. Later pages also call
		// this, so they use whatever text the field holds at that moment.
		if(TextUtils.isEmpty(search.getText())){

			AlertMessage.showMessage(con, "Search", "Please enter search text");

		}else{

			submitData(search.getText().toString());
		}

	}

	//*******************************************************************************
	final private void submitData(final String keyword){

		// The handler dismisses this dialog whenever any message arrives.
		busyNow=new BusyDialog(con, true);
		busyNow.show();

		response="";
		Thread thread=new Thread(new Runnable() {

			public void run() {

				// offset is read when the thread runs and is sent as a decimal string with the
				// keyword.
				response=HTTPHandler.GetPostDataFromURL(AllURL.searchItem(keyword,offset+""));
				PrintLog.p("server response is "+response);
				handler.sendEmptyMessage(0);

			}
		});
		thread.start();  	
	} 

	//**************************************************************************
	/**
	 * Shows the search results in the list after the web request is complete.
	 */
	private void updateUI() {

		// A fresh adapter is set only for the first page, which resets the list to the top; later
		// pages reuse it through notifyDataSetChanged.
		adpter=new IconicAdapter(con,allMismars);
		listView.setAdapter(adpter);
		//update loader
		UpdateLoader();
		adpter.notifyDataSetChanged();

		// Only a fresh search animates the list, not appended pages.
		if (loadNumber==0) { ListWaveAnimation.showTheWave(con, listView);	}

	}

	//******************************
	public void UpdateLoader(){

		try {

			// A full page for each page asked for means more results may follow. For example, 50
			// items after two pages gives 50 % 25 = 0, so another page is allowed and offset rises
			// by 25; 37 items, 0 items, or a page that added nothing, ends paging.
			if (allMismars.size() % AppConstant.maxLoad == 0) {

				// Compares against pages already requested: on a fresh search loadNumber is 0, so
				// any full non-empty page allows more, while 0 items fails because 0 > 0 is false.
				if (allMismars.size() > AppConstant.maxLoad * loadNumber) {

					isLoad = true;
					offset+=AppConstant.maxLoad;

				}else{

					isLoad = false;

				}

			}else{

				isLoad = false;	

			}


		} catch (Exception e) {
			// Any failure turns paging off rather than leaving a loader row that could keep
			// requesting.
			isLoad = false;			
		}	

	}

	//*****************************************************************************
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves a detail child for the list; on the list it shows the information dialog
		// instead of finishing. Every other key gets the default handling.
		boolean handled=false;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// get current view
			int pos = flipper.getDisplayedChild();

			// check if it is main profile list page
			if (pos!=0){
				// show the main list page
				flipper.setDisplayedChild(0);
				SlideAnimation.flipperBackAnimation(flipper);

			}else{//end of if

				new OmegasInformationDialog().showDialog(this);

			}

			handled=true;
		}else {//end of if
			handled= super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	//*****************************************************************************
	public void exitScreen(){
		// Choosing index 1 ("Exit.") finishes the activity; index 0 just closes the dialog.
		final CharSequence[] items = {"Stay in App.", "Exit."};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Exit app?");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 1:
					finish();                

					break;
				}
			}        
		}); 
		builder.show();
		builder.create();

	}

	//***********************************************************************************************
	private Locale locale = null;

	//*****************************************************************************
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		if (locale != null) {
			newConfig.locale = locale;
			Locale.setDefault(locale);
			getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());	

		}
	}

	//**************************************************************************************
	@Override
	protected void onResume() {
		super.onResume();

		//***************************
		changeLocale();
	}

	//*******************************************************************
	private void changeLocale() {

		Configuration config = getBaseContext().getResources().getConfiguration();

		// get current language
		String lang = SharedPreferencesHelper.getSelectedLangauge(getApplicationContext());


		// Any stored name other than Arabic, compared without case, falls back to English.
		String lang_value="en";
		if (lang.equalsIgnoreCase("English")) {

			lang_value = "en";

		} else if(lang.equalsIgnoreCase("Arabic")) {

			lang_value="ar";

		} 


		locale = new Locale(lang_value);
		Locale.setDefault(locale);
		config.locale = locale;

		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());	    					
	}

	//*****************************************************************************
	class IconicAdapter extends ArrayAdapter<Mismar>{

		/**
		 * The same vector handed to the superclass; getView checks positions against it before
		 * reading an item.
		 */
		Vector<Mismar> items;
		Context context;

		//***************************************************************
		IconicAdapter(Context context, Vector<Mismar> allMismars) {

			super(context,R.layout.iteamrow,allMismars);
			this.items=allMismars;
			this.context=context;
		}


		//***************************************************************
		@SuppressLint("NewApi") 
		@Override// Inflating items from layout to list seting values and adding animation
		public View getView(int position, View convertView, ViewGroup parent) {			  	

			View v;
            ItemListHolder holder;
			// Type 0 is the loader row, which exists only at the last position while isLoad is
			// true.
			if (getItemViewType(position)==0)
			{ 
				// The loader row can be drawn several times during scrolling; the refreshing flag
				// limits this to one next-page request until the handler clears it.
				if (!refreshing) {

					refreshing=true;
					Log.v("Infinite", "#########load next page############");
					loadNumber++;
					performSearch();
				}

				// A new TextView is built each time, because the loader row is never recycled into
				// a listing row.
				TextView loadingText = new TextView(con);
				loadingText.setText("Loading...");
				v=loadingText;

			} else {

				// Inflates and caches child views in a holder on first use, then reuses them from
				// the tag when a row is recycled.
				if(convertView == null){

					LayoutInflater inflater = ((Activity)context).getLayoutInflater();

					convertView = inflater.inflate(R.layout.iteamrow, parent, false);

					holder=new ItemListHolder();
					holder.title =(TextView)convertView.findViewById(R.id.AllIteamRowTitleName);
					holder.price=(TextView)convertView.findViewById(R.id.AllIteamRowPrice);
					holder.date=(TextView)convertView.findViewById(R.id.AllIteamRowCDate);
					holder.comments=(TextView)convertView.findViewById(R.id.AllIteamRowComments);
					holder.sale=(Button)convertView.findViewById(R.id.AllIteamRowSaleBt);
					holder.icon=(ImageView)convertView.findViewById(R.id.AllIteamRowIcon);

					convertView.setTag(holder);

				}else{

					holder=(ItemListHolder)convertView.getTag();
				}

				//****************************************************************************************************
				/** get current item **/
				if (position<items.size()) 
				{
					// The item is final because the click listener below captures it.
					final Mismar item=items.elementAt(position);	

					//*****************************************				
					holder.title.setText(item.getName());

					holder.price.setText(activity.getString(R.string.price)+": "+item.getPrice());
					holder.date.setText(activity.getString(R.string.date)+": "+item.getDate());
					holder.comments.setText(activity.getString(R.string.comments)+": "+item.getComment());

					// get selected language
					String curr_lang = SharedPreferencesHelper.getSelectedLangauge(activity);

					// get the sale 
					String showText = item.getShow();

					try {

						// The show field holds two labels joined by "::", English first and Arabic
						// second. The English token decides the colour: sold, rented and closed use
						// the sold style. A missing second token ends in the catch, which hides
						// the badge.
						if (showText.contains("::")) {

							holder.sale.setVisibility(View.VISIBLE);

							// Split to split sold text
							String[] tokens = showText.split("::");

							if (curr_lang.equalsIgnoreCase("Arabic")) {

								// Arabic shows the second label; a missing one throws and lands in
								// the catch, which hides the badge.
								holder.sale.setText(tokens[1]);

							} else {

								holder.sale.setText(tokens[0]);
							}

							//change background colot
							final String saleType = tokens[0].toLowerCase();
							if (saleType.equals("sold") || saleType.equals("rented")
									|| saleType.equals("closed")) {

								holder.sale.setBackgroundResource(R.drawable.soldbutton);

							}else{

								holder.sale.setBackgroundResource(R.drawable.salebutton);
							}

						}else {


							holder.sale.setVisibility(View.INVISIBLE);
						}


					} catch (Exception e) {

						holder.sale.setVisibility(View.INVISIBLE);
					}


					//**************************************************************************************
					/** setting imagages **/		
					try{

						// A new loader is made on every bind; if getIcon returns null, trim throws
						// and the catch shows the placeholder.
						imgLoader=new ImageLoader(con);
						imgLoader.DisplayImage(item.getIcon().trim(),loader, holder.icon);

					}catch(Exception e){holder.icon.setImageResource(loader);}

					// Open the new screen upon click
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {	
							
							// Shared static labels are set before ItemDetails is built with this
							// activity's flipper, so back returns from it to child 0.
							AppConstant.backButtonText="Search";
							AppConstant.backButtonSign="classifieds";
									
							new ItemDetails(activity, flipper,1,item.getId());

						}
					});


					//************************************************************************************************
				}



				v=convertView;
			}

			//**********************************************************************************************
			return (v);
		}


		//*******************************
		@Override
		public int getViewTypeCount() {
			// Two extra types make room for the shifted ones below: 0 for the loader, 1 for a last
			// real row, and the base types offset by 2.
			return super.getViewTypeCount()+2;
		}

		//**************************************
		@Override
		public int getItemViewType(int position) {

			if (position==getCount()-1)
			{
				// With no loader row, the last real item gets type 1, so it is laid out as a
				// normal row but recycled apart from the others.
				return (isLoad ? 0 : 1);
			} else {
				return (super.getItemViewType(position)+2);	
			}

		}

		//**********************************
		@Override
		public int getCount() {
				// Adds one row for the loader, for example 25 items give 26 rows with the loader
				// at position 25.
				return (isLoad ? super.getCount()+1 : super.getCount());
		}

		//***************************************
		@Override
		public Mismar getItem(int position) {
			// The loader position has no listing behind it, so it yields null and, below, id 0.
			return (isLoad && position==getCount()-1 ? null : super.getItem(position));
		}

		//***********************************1
		@Override
		public long getItemId(int position) {
			return (isLoad && position==getCount()-1 ? 0 : super.getItemId(position));
		}




	}//end of class



	//******************************************************************************************
	public static int getResourceId(Context context, String resName, String type)
	{

		// Looks up a resource id by name and type in this app's package; getIdentifier returns 0
		// when nothing matches.
		return context.getResources().getIdentifier(resName,type,
				context.getPackageName());
	}

}
