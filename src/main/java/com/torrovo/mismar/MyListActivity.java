/*
 * Drives the My List page of a ViewFlipper owned by the host activity; the class is not an
 * activity itself. The constructor shows flipper child 1, resets the paging state and starts the
 * first fetch. Each fetch runs on a worker thread, then parses and updates the list on the UI
 * thread. UpdateLoader decides from the item count whether IconicAdapter adds a footer row.
 * Drawing that footer requests the next page, and the refreshing guard keeps a second fetch from
 * starting meanwhile. Tapping an item opens ItemDetails on the same flipper.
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
import com.torrovo.mismar.holder.AllMyList;
import com.torrovo.mismar.model.MyList;
import com.torrovo.mismar.parser.MyListParser;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.ListWaveAnimation;

import java.util.Vector;

public class MyListActivity {
	private Activity activity;
	ViewFlipper flipper;

	/**
	 * Static, so all instances share it. The constructor resets it to "0" and UpdateLoader moves
	 * it to the last item's id.
	 */
	static String offset = "0";
	private ListView listView;
	private IconicAdapter adpter;
	int loader;
	private ImageLoader imgLoader;
	private String response = "";
	BusyDialog busyNow = null;
	ProgressDialog pDialog = null;
	/**
	 * True when a footer row should follow the items. It is also passed to MyListParser.XMLparse
	 * on every fetch.
	 */
	boolean isLoad = false;
	/**
	 * Counts page requests started by the footer; 0 means only the first page has been asked for.
	 */
	int loadNumber = 0;
	/**
	 * Set when the footer starts a fetch and cleared when that fetch's UI step runs, so redrawing
	 * the footer in between starts no second request.
	 */
	private boolean refreshing = false;

	public MyListActivity(Activity activity, ViewFlipper flipper) {
		this.activity = activity;
		this.flipper = flipper;
		this.flipper.setDisplayedChild(1);

		isLoad = false;
		offset = "0";
		loadNumber = 0;
		AppConstant.isDeleteFromList=false;
		imgLoader = new ImageLoader(activity);
		loader = R.drawable.imageloader;
		listView = (ListView) this.activity.findViewById(R.id.allprofilelistview);
		// Stays hidden until updateUI attaches the first adapter.
		listView.setVisibility(View.INVISIBLE);
		this.activity.findViewById(R.id.bottom_write_bar).setVisibility(View.GONE);
		getItemList();
	}

	private void getItemList() {

		busyNow = new BusyDialog(activity, true);
		busyNow.show();
		response = "";
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread; parsing and all view work are posted back through
				// runOnUiThread.
				response = HTTPHandler.GetPostDataFromURL(AllURL.getMyList(offset));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyListParser.XMLparse(response, isLoad);
						if (busyNow != null) {
							busyNow.dismis();
						}
						// A failed request gives an empty response.
						if (response.length() == 0)
							AlertMessage.showMessage(activity, "Error", "no Internet");
						// The first fetch builds the adapter. A fetch triggered by the footer row
						// recomputes paging, then only refreshes the adapter and clears the
						// refreshing guard.
						if (!refreshing) {
							updateUI();
						} else {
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
		// The adapter holds the vector returned by AllMyList.getAllMyList(). Later fetches only
		// call notifyDataSetChanged instead of building a new adapter.
		adpter = new IconicAdapter(activity, AllMyList.getAllMyList());
		listView.setAdapter(adpter);
		UpdateLoader();

		adpter.notifyDataSetChanged();
		// The wave animation plays only on the first page.
		if (loadNumber == 0) {
			ListWaveAnimation.showTheWave(activity, listView);
		}
	}

	// A full page of 25 items for each page asked for means there may be more to load
	public void UpdateLoader() {
		// For example, 50 items after two pages means more may follow, and the next request starts
		// after the last item's id. 37 items, an empty list, or a page that added nothing means the
		// last page was reached, so no footer row is shown.
		if (AllMyList.getAllMyList().size() > AppConstant.maxLoad * loadNumber && AllMyList.getAllMyList().size() % AppConstant.maxLoad == 0) {
			// isLoad true makes getCount add the footer row after the items.
			isLoad = true;
			offset = AllMyList.getAllMyList().elementAt(AllMyList.getAllMyList().size() - 1).getId();
		} else {
			isLoad = false;
		}
	}

	/**
	 * Adds an optional footer row after the items while isLoad is true. The footer has its own
	 * view type so that a recycled footer view is never given to an item row, or the other way
	 * round.
	 */
	class IconicAdapter extends ArrayAdapter<MyList> {
		Vector<MyList> items = new Vector<MyList>();
		Context context;

		IconicAdapter(Context context, Vector<MyList> data) {
			super(context, R.layout.iteamrow, data);
			items = data;
			this.context = context;

		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Type 0 is given only to the footer, so drawing the footer is what triggers the next
			// page.
			if (getItemViewType(position) == 0) {
				if (!refreshing) {
					refreshing = true;
					Log.v("Infinite", "#########load next page############");
					// loadNumber rises before the fetch, so UpdateLoader then expects one more
					// full page.
					loadNumber = loadNumber + 1;
					getItemList();
				}
				if (v == null) {
					LayoutInflater inflater = ((Activity) context).getLayoutInflater();
					v = inflater.inflate(R.layout.loadnext, parent, false);

				}
			} else {

				if (v == null) {
					LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.iteamrow, null);
				}

				// Item rows all come before the footer, whose position equals items.size().
				if (position < items.size()) {
					final MyList item = items.elementAt(position);

					TextView title = (TextView) v.findViewById(R.id.AllIteamRowTitleName);
					TextView price = (TextView) v.findViewById(R.id.AllIteamRowPrice);
					TextView addedtime = (TextView) v.findViewById(R.id.AllIteamRowCDate);
					TextView comments = (TextView) v.findViewById(R.id.AllIteamRowComments);
					ImageView icon = (ImageView) v.findViewById(R.id.AllIteamRowIcon);
					Button sale = (Button) v.findViewById(R.id.AllIteamRowSaleBt);

					title.setText(item.getName());
					price.setText(activity.getString(R.string.price) + ": " + item.getPrice());
					addedtime.setText(activity.getString(R.string.date) + ": " + item.getDate());
					comments.setText(activity.getString(R.string.comments) + ": " + item.getComment());

					sale.setBackgroundResource(R.drawable.soldbutton);
					// A publish value of "0" shows the unpublished label. Other values hide the
					// button and clear its text, since recycled rows keep whatever was set before.
					if (item.getPublish().equals("0")) {
						sale.setVisibility(View.VISIBLE);
						sale.setText(activity.getString(R.string.unpublished));

					} else {
						sale.setVisibility(View.INVISIBLE);
						sale.setText("");
					}
					// If the icon is null or loading throws, the placeholder drawable is shown
					// instead.
					try {
						imgLoader.DisplayImage(item.getIcon().trim(), loader, icon);
					} catch (Exception e) {
						icon.setImageResource(loader);
					}

					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// These shared values are set before ItemDetails is built with the
							// flipper and the item's id.
							AppConstant.backButtonText = "My List";
							AppConstant.backButtonSign = "classifieds";
							new ItemDetails(activity, flipper, 5, item.getId());
						}
					});

				}
			}
			return (v);
		}

		@Override
		public int getViewTypeCount() {
			// Gives three types. The base ArrayAdapter has one type, numbered 0, so 0 marks the
			// footer, 1 the last row when no footer is shown, and 2 every other row.
			return super.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			// For example, with 25 items and isLoad true, getCount is 26 and position 25 is the
			// footer. With isLoad false, position 24 gets type 1 and is still drawn as an item.
			if (position == getCount() - 1) {
				return isLoad ? 0 : 1;
			} else {
				return super.getItemViewType(position) + 2;
			}
		}

		@Override
		public int getCount() {
			return isLoad ? super.getCount() + 1 : super.getCount();
		}

		@Override
		public MyList getItem(int position) {
			// The footer has no MyList behind it, so it yields null here and id 0 below.
			if (isLoad && (position == getCount() - 1)) {
				return null;
			}
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			if (isLoad && position == getCount() - 1) {
				return 0;
			} else {
				return super.getItemId(position);
			}
		}

	}

}
