/*
 * Lists property items for the category and sub-category stored in AllControlActivity on child 3
 * of the shared ViewFlipper, fetching more pages as the list end is reached. getItemList requests
 * a page on a worker thread using the static offset. Back on the UI thread, it passes the reply
 * and isLoad to the parser, which fills the shared AllPropertyIteamsWithLocation vector. The first
 * load binds a new adapter through updateUI, while later loads only run UpdateLoader and notify.
 * UpdateLoader sets isLoad and the next offset. When isLoad is true, the adapter adds one extra
 * loader row, and binding that row starts the next fetch, guarded by refreshing.
 */
package com.torrovo.mismar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovo.imageloader.ImageLoader;
import com.torrovo.mismar.holder.AllPropertyIteamsWithLocation;
import com.torrovo.mismar.model.PropertyIteamsWithLocation;
import com.torrovo.mismar.parser.PropertyWithLocationIteamParser;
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

public class PropertyWithLocationIteam {
	/**
	 * Static, so the value is shared across instances. The constructor resets it and UpdateLoader
	 * advances it.
	 */
	static String offset = "0";
	private Activity activity;
	ViewFlipper flipper;
	private TextView title;
	private android.widget.ListView listView;
	private IconicAdapter adpter;
	private String response = "";
	BusyDialog busyNow = null;

	ProgressDialog pDialog = null;

	/**
	 * True while a loader row is appended after the items, which means another page may follow.
	 */
	boolean isLoad = false;
	private ImageLoader imgLoader;
	int loader;
	/**
	 * The number of extra pages requested since the screen opened. It is 0 on the first load.
	 */
	int loadNumber = 0;
	/**
	 * True from the moment the loader row starts a fetch until its reply has been applied. This
	 * stops repeated binds from starting duplicate fetches, and it picks the refresh path in the
	 * callback.
	 */
	private boolean refreshing=false;

	public PropertyWithLocationIteam(Activity activity, ViewFlipper flipper) {
		this.activity = activity;
		this.flipper = flipper;
		SlideAnimation.flipperNextAnimation(flipper);
		flipper.setDisplayedChild(3);
		isLoad = false;
		offset = "0";
		// Reset together with isLoad and offset, so reopening the screen starts paging from the
		// first page.
		loadNumber = 0;
		imgLoader = new ImageLoader(activity);
		loader = R.drawable.imageloader;
		title = (TextView) this.activity.findViewById(R.id.AllIteamTitleText);
		listView = (android.widget.ListView) this.activity
				.findViewById(R.id.AllIteamlistview);
		// Kept hidden until updateUI has bound the first page.
		listView.setVisibility(View.INVISIBLE);
		ImageView adView = (ImageView)activity.findViewById(R.id.adViewAllIteam);
		AdLoader.loadAd(activity, adView, BaseURL.propertyAd, "property");
		title.setText(AllControlActivity.getSubCategoyName());
		getItemList(AllControlActivity.getCategoyName(),
				AllControlActivity.getSubCategoyName());

	}

	private void getItemList(final String location, final String sub) {
		busyNow = new BusyDialog(activity, true);
		busyNow.show();

		response = "";

		final Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// On a network failure the reply stays "", and the parser is still called with
					// it; the user is then told.
					response = HTTPHandler.GetDataFromURL(AllURL
							.getPropertyItems(location, sub, offset));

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
						// The parser runs before the empty-reply check, so an empty reply still
						// goes through parsing and the list is still updated.
						PropertyWithLocationIteamParser.XMLparse(response, isLoad);
						if (busyNow != null) {
							busyNow.dismis();
						}
						if (response.length() == 0)
							AlertMessage.showMessage(activity, "Error", "no Internet");
						// A refresh only notifies the adapter that already exists, once the loader
						// row is settled. The first load builds the adapter and binds it to the list.
						if (refreshing == false)
							updateUI();
						else {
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

	private void updateUI() {

		listView.setVisibility(View.VISIBLE);

		adpter = new IconicAdapter(activity,
				AllPropertyIteamsWithLocation.getAllPropertyIteams());

		listView.setAdapter(adpter);
		// UpdateLoader must run before notifying, because getCount and getItemViewType read
		// isLoad.
		UpdateLoader();
		adpter.notifyDataSetChanged();
		// The wave runs only for the first page, not when a later page is bound.
		if (loadNumber == 0)
			ListWaveAnimation.showTheWave(activity, listView);

	}

	public void UpdateLoader() {
		try {
			// 25 items for each page asked for is taken to mean full pages, so another page may
			// exist. For example, 50 items after two pages set the offset to the 50th item's id,
			// while 37 items, an empty list or a page that added nothing end paging.
			if (AllPropertyIteamsWithLocation.getAllPropertyIteams().size() > AppConstant.maxLoad * loadNumber
					&& AllPropertyIteamsWithLocation.getAllPropertyIteams().size() % AppConstant.maxLoad == 0) {
				isLoad = true;
				// The next request starts after the id of the last item held, and the value is
				// sent as the offset.
				offset = AllPropertyIteamsWithLocation
						.getAllPropertyIteams().elementAt(
								AllPropertyIteamsWithLocation.getAllPropertyIteams()
										.size() - 1).getId();
			} else {
				isLoad = false;
			}

		} catch (Exception e) {
			isLoad = false;
		}
	}

	// Adapter class for listing
	class IconicAdapter extends ArrayAdapter<PropertyIteamsWithLocation> {
		Context context = null;
		Vector<PropertyIteamsWithLocation> items = null;

		IconicAdapter(Context context, Vector<PropertyIteamsWithLocation> data) {
			super(context, R.layout.iteamrow, data);
			this.items = data;
			this.context = context;

		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Type 0 is returned only for the extra last row, and only while isLoad is true.
			if (getItemViewType(position) == 0) {
				if (refreshing == false) {
					refreshing = true;
					Log.v("Infinite", "#########load next page############");
					// The count goes up before the fetch, so UpdateLoader then needs more than
					// maxLoad times this count. For example, with maxLoad at 25 the count becomes
					// 1 after the first page: 50 items continue paging, while 25 items, meaning
					// nothing was added, stop it.
					loadNumber++;
					getItemList(AllControlActivity.getCategoyName(),
							AllControlActivity.getSubCategoyName());

				}
				if (convertView == null) {
					LayoutInflater inflater = ((Activity) context)
							.getLayoutInflater();
					convertView = inflater.inflate(R.layout.loadnext, parent,
							false);
				}
			} else {
				// The holder is stored in the row's tag, so recycled item rows skip the view
				// lookups.
				ItemListHolder viewHolder = null;
				if (convertView == null) {
					LayoutInflater inflater = ((Activity) context)
							.getLayoutInflater();
					convertView = inflater.inflate(R.layout.iteamrow, parent,
							false);
					viewHolder = new ItemListHolder();
					viewHolder.title = (TextView) convertView
							.findViewById(R.id.AllIteamRowTitleName);
					viewHolder.price = (TextView) convertView
							.findViewById(R.id.AllIteamRowPrice);

					viewHolder.date = (TextView) convertView
							.findViewById(R.id.AllIteamRowCDate);
					viewHolder.comments = (TextView) convertView
							.findViewById(R.id.AllIteamRowComments);

					viewHolder.sale = (Button) convertView
							.findViewById(R.id.AllIteamRowSaleBt);

					viewHolder.icon = (ImageView) convertView
							.findViewById(R.id.AllIteamRowIcon);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ItemListHolder) convertView.getTag();
				}

				// Guards against a position past the vector, which leaves the row as it was
				// recycled.
				if (position < items.size()) {
					final PropertyIteamsWithLocation item = items
							.elementAt(position);

					viewHolder.title.setText(item.getName());

					viewHolder.price.setText(activity
							.getString(R.string.price)
							+ ": "
							+ item.getPrice());
					viewHolder.date.setText(activity.getString(R.string.date)
							+ ": " + item.getDate());
					viewHolder.comments.setText(activity
							.getString(R.string.comments)
							+ ": "
							+ item.getComment());
					
					
					String curr_lang=SharedPreferencesHelper.getSelectedLangauge(activity);

					
					
					String showText = item.getShow();
					
					try{
					// The show value holds two labels around "::". Arabic shows the second, every
					// other language shows the first, and the background always follows the first.
					// For example, "Rented::X" shows "X" in Arabic and "Rented" otherwise, both on
					// the sold background.
					if (showText.contains("::")) {
						viewHolder.sale.setVisibility(View.VISIBLE);
						
						String texts[] = showText.split("::");
						if(curr_lang.equalsIgnoreCase("Arabic"))
							viewHolder.sale.setText(texts[1]);
						else 
							viewHolder.sale.setText(texts[0]);
						
						String statusForSold = texts[0].toLowerCase();
						if (statusForSold.equals("sold") || statusForSold.equals("rented") || statusForSold.equals("closed")) {
							viewHolder.sale
									.setBackgroundResource(R.drawable.soldbutton);
						} else {
							viewHolder.sale
									.setBackgroundResource(R.drawable.salebutton);
						}
					} else {
						viewHolder.sale.setVisibility(View.INVISIBLE);
					}
					}
					catch(Exception ex){
						viewHolder.sale.setVisibility(View.INVISIBLE);
					}

					// The URL is trimmed before the image loader receives it.
					try {
						// A missing icon URL throws here, and the row shows the placeholder.
						imgLoader.DisplayImage(item.getIcon().trim(), loader,
								viewHolder.icon);
					} catch (Exception ex) {
						viewHolder.icon.setImageResource(loader);
					}

					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The category name is stored as the back-button text before the
							// details screen is built.
							AppConstant.backButtonText=AllControlActivity.getCategoyName();
							new ItemDetails(activity,flipper,4,item.getId());
							
						}
					});
				}
			}
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Two extra types are reserved: 0 for the loader row and 1 for the last item row when
			// no loader follows. Every other item row's base type is shifted by 2.
			return super.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Only the last position is special. It is the loader when isLoad is true, and
			// otherwise it is a normal item given type 1, which is still bound as an item.
			return (position == getCount() - 1) ? (isLoad ? 0 : 1) : super
					.getItemViewType(position) + 2;
		}

		@Override
		public int getCount() {
			// Adds one slot for the loader row while another page may follow.
			return isLoad ? super.getCount() + 1 : super.getCount();
		}

		@Override
		public PropertyIteamsWithLocation getItem(int position) {
			// The loader slot has no item behind it, so it returns null.
			return (isLoad && position == getCount() - 1) ? null : super
					.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			// The loader slot gets id 0 rather than an index past the items.
			return (isLoad && position == getCount() - 1) ? 0L
					: super.getItemId(position);
		}
	}

}
