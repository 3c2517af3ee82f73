/*
 * Shows a paged list of auto listings for the category name held by AllControlActivity, on flipper
 * child 3. The constructor resets paging state, loads an ad and calls getItemList. getItemList
 * fetches on a background thread, then on the UI thread parses into the shared vector from
 * AllAutoSectionItems and either builds a new adapter or refreshes the current one. UpdateLoader
 * uses the vector's size to set isLoad and offset. While isLoad is true the adapter adds a loader
 * row, and drawing that row starts the next getItemList. Tapping an item row opens ItemDetails.
 */
package com.torrovo.mismar;

import android.annotation.SuppressLint;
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
import com.torrovo.mismar.holder.AllAutoSectionItems;
import com.torrovo.mismar.model.AutoSectionItems;
import com.torrovo.mismar.parser.AutoSectionIteamParser;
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

@SuppressLint("NewApi")
public class AutoSectionIteam {

	private Activity activity;
	ViewFlipper flipper;
	private IconicAdapter adpter;
	private TextView title;
	private String response = "";
	BusyDialog busyNow = null;
	ProgressDialog pDialog = null;
	/**
	 * True while another page may exist; it adds the loader row to the adapter's count and is
	 * passed to the parser.
	 */
	boolean isLoad = false;
	/**
	 * Static, so it is shared by every instance; each constructor resets it to "0". Afterwards it
	 * holds the id of the last item, sent as the paging parameter.
	 */
	static String offset = "0";
	/**
	 * Set when the loader row starts a fetch, so repeated draws of that row before the response
	 * arrives do not start more requests.
	 */
	private boolean refreshing = false;
	/**
	 * Counts follow-up pages requested. Zero means the first load, which alone plays the wave
	 * animation.
	 */
	private int loadNumber;
	private ListView listView;
	private ImageLoader imgLoader;
	/**
	 * Drawable id shown while an icon loads or when it fails.
	 */
	int loader;

	public AutoSectionIteam(Activity activity, ViewFlipper flipper) {
		this.activity = activity;
		this.flipper = flipper;
		this.flipper.setInAnimation(SlideAnimation.inFromRightAnimation());
		this.flipper.setOutAnimation(SlideAnimation.outToLeftAnimation());

		// The findViewById calls below look up views in the activity, expected inside this child.
		flipper.setDisplayedChild(3);

		isLoad = false;
		offset = "0";
		loadNumber = 0;
		imgLoader = new ImageLoader(activity);
		loader = R.drawable.imageloader;
		title = (TextView) this.activity.findViewById(R.id.AllIteamTitleText);
		listView = (ListView) this.activity.findViewById(R.id.AllIteamlistview);
		// Stays hidden until the first result arrives and updateUI shows it.
		listView.setVisibility(View.INVISIBLE);
		ImageView adView = (ImageView) activity.findViewById(R.id.adViewAllIteam);
		AdLoader.loadAd(activity, adView, BaseURL.autoAd, "autos");
		title.setText(AllControlActivity.getCategoyName());
		// The category name is both the heading and the query key for the request.
		getItemList(AllControlActivity.getCategoyName());
	}

	private void getItemList(final String countyname) {
		busyNow = new BusyDialog(activity, true);
		busyNow.show();
		// Cleared so that a failed request leaves an empty string rather than the previous page's
		// text.
		response = "";
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// On any request failure the exception is only printed, and the parse below
					// still runs on the empty response; the user is then told.
					response = HTTPHandler.GetDataFromURL(AllURL.getAutoSectionItems(countyname, offset));
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The response is written on the worker thread and read only in this runnable,
				// which is posted after the write.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						AutoSectionIteamParser.XMLparse(response, isLoad);
						if (busyNow != null)
							busyNow.dismis();
						if (response.length() == 0)
							AlertMessage.showMessage(activity, "Error", "no Internet");
						// refreshing is set only by the "load next page" row, so on that path the
						// existing adapter is just notified instead of being rebuilt; UpdateLoader
						// runs first, so that the notification counts the loader row as drawn.
						if (!refreshing)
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
		// A fresh adapter over the shared vector each time. UpdateLoader runs before the notify so
		// that getCount already includes any loader row.
		adpter = new IconicAdapter(activity, AllAutoSectionItems.getAllAutoSectionItems());
		listView.setAdapter(adpter);
		UpdateLoader();
		adpter.notifyDataSetChanged();
		// Only the first load animates the list, not appended pages.
		if (loadNumber == 0)
			ListWaveAnimation.showTheWave(activity, listView);

	}

	/**
	 * Example with maxLoad 25: loadNumber 1 and 50 items gives 50 > 25 and 50 % 25 == 0, so paging
	 * continues from item 50's id. With 43 items the remainder is 18, so paging ends. An empty
	 * vector never reaches elementAt, because 0 > 0 is false.
	 */
	public void UpdateLoader() {
		try {
			// a full page of 25 items for each page asked for means more may follow; continue
			// from the last id. A page that added nothing ends paging.
			if (AllAutoSectionItems.getAllAutoSectionItems().size() > AppConstant.maxLoad * loadNumber
					&& AllAutoSectionItems.getAllAutoSectionItems().size() % AppConstant.maxLoad == 0) {
				isLoad = true;
				offset = AllAutoSectionItems.getAllAutoSectionItems().elementAt(AllAutoSectionItems.getAllAutoSectionItems().size() - 1).getId();
			} else
				isLoad = false;
		} catch (Exception e) {
			// Any exception here hides the loader row rather than leaving a stale state.
			isLoad = false;
		}

	}

	/**
	 * Wraps the shared vector and adds one extra position at the end while isLoad is true.
	 */
	class IconicAdapter extends ArrayAdapter<AutoSectionItems> {
		Vector<AutoSectionItems> items;
		Context context;

		IconicAdapter(Context context, Vector<AutoSectionItems> data) {
			super(context, R.layout.iteamrow, data);
			items = data;
			this.context = context;
		}

		public int getViewTypeCount() {
			// Two extra types: 0 for the loader row, 1 for the last item when no loader is shown,
			// and 2 plus the base type for the others.
			return super.getViewTypeCount() + 2;
		}

		// type 0 is the extra "load next page" row shown last while more items can be loaded
		public int getItemViewType(int position) {
			// Example: 25 items with isLoad true gives a count of 26, position 25 is type 0 and
			// position 24 is type 2. With isLoad false the count is 25 and position 24 is type 1.
			return (position == getCount() - 1) ? (isLoad) ? 0 : 1 : 2 + super.getItemViewType(position);
		}

		public int getCount() {
			return (isLoad) ? super.getCount() + 1 : super.getCount();
		}

		public AutoSectionItems getItem(int position) {
			// The loader position has no backing item, so it yields null and id 0.
			return (isLoad && position == getCount() - 1) ? null : super.getItem(position);
		}

		public long getItemId(int position) {
			return (isLoad && position == getCount() - 1) ? 0 : super.getItemId(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			ItemListHolder iteamholder = null;
			// The first draw of the loader row starts the next page. The list reuses a view only
			// within the same type, so convertView here is a loadnext row or null.
			if (getItemViewType(position) == 0) {
				if (!refreshing) {
					refreshing = true;
					Log.v("Infinite", "#########load next page############");
					loadNumber++;
					getItemList(AllControlActivity.getCategoyName());
				}
				if (row == null) {
					LayoutInflater inflater = ((Activity) context).getLayoutInflater();
					row = inflater.inflate(R.layout.loadnext, parent, false);
				}
			} else {
				// Holder pattern: the child views are looked up once per inflated row and kept in
				// its tag.
				if (row == null) {
					LayoutInflater inflater = ((Activity) context).getLayoutInflater();
					row = inflater.inflate(R.layout.iteamrow, parent, false);
					iteamholder = new ItemListHolder();
					iteamholder.title = (TextView) row.findViewById(R.id.AllIteamRowTitleName);
					iteamholder.price = (TextView) row.findViewById(R.id.AllIteamRowPrice);
					iteamholder.date = (TextView) row.findViewById(R.id.AllIteamRowCDate);
					iteamholder.comments = (TextView) row.findViewById(R.id.AllIteamRowComments);
					iteamholder.sale = (Button) row.findViewById(R.id.AllIteamRowSaleBt);
					iteamholder.icon = (ImageView) row.findViewById(R.id.AllIteamRowIcon);
					row.setTag(iteamholder);
				} else {
					iteamholder = (ItemListHolder) row.getTag();
				}

				// Guards against positions beyond the vector, such as the loader slot.
				if (position < items.size()) {
					final AutoSectionItems item = items.elementAt(position);
					iteamholder.title.setText(item.getName());
					iteamholder.price.setText(activity.getString(R.string.price) + ": " + item.getPrice());
					iteamholder.date.setText(activity.getString(R.string.date) + ": " + item.getDate());
					iteamholder.comments.setText(activity.getString(R.string.comments) + ": " + item.getComment());
					String curr_lang = SharedPreferencesHelper.getSelectedLangauge(activity);
					String showText = item.getShow();
					try {
						// The show value is "first::second": Arabic shows the second part, others
						// the first. The lowercased first part picks the background, so "Sold::x"
						// gets soldbutton. "Sold::" splits to one part, so Arabic throws and the
						// button is hidden. A null value is also caught and hidden.
						if (showText.contains("::")) {
							iteamholder.sale.setVisibility(View.VISIBLE);
							String[] texts = showText.split("::");
							if (curr_lang.equalsIgnoreCase("Arabic"))
								iteamholder.sale.setText(texts[1]);
							else
								iteamholder.sale.setText(texts[0]);
							String statusForSold = texts[0].toLowerCase();
							if (statusForSold.equals("sold") || statusForSold.equals("rent") || statusForSold.equals("closed"))
								iteamholder.sale.setBackgroundResource(R.drawable.soldbutton);
							else
								iteamholder.sale.setBackgroundResource(R.drawable.salebutton);
						} else
							iteamholder.sale.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						iteamholder.sale.setVisibility(View.INVISIBLE);
					}
					try {
						// A missing or bad icon value shows the placeholder, not whatever image
						// the reused row last held.
						imgLoader.DisplayImage(item.getIcon().trim(), loader, iteamholder.icon);
					} catch (Exception e) {
						iteamholder.icon.setImageResource(loader);
					}
					// The listener captures this row's item. It sets the back button text to the
					// category, then builds ItemDetails with 4 and the item's id.
					row.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AppConstant.backButtonText = AllControlActivity.getCategoyName();
							new ItemDetails(activity, flipper, 4, item.getId());
						}
					});
				}
			}
			return row;
		}
	}

}
