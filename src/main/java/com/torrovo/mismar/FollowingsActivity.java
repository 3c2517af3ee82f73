/*
 * Drives a paged, endlessly scrolling list of followed items inside a view of the host activity,
 * without being an activity itself. The constructor switches the ViewFlipper to its second child,
 * hides the list and starts the first load. Each load fetches from offset on a worker thread,
 * parses into the AllFollowing vector on the UI thread, and then either builds the adapter or
 * refreshes it. While isLoad is true the adapter adds one extra last row, and binding that row
 * starts the next load, while refreshing keeps a second one from starting. UpdateLoader sets
 * isLoad and offset after each page.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovo.imageloader.ImageLoader;
import com.torrovo.mismar.holder.AllFollowing;
import com.torrovo.mismar.model.Following;
import com.torrovo.mismar.parser.FollowingListParser;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.ListWaveAnimation;

import java.util.Vector;

public class FollowingsActivity {
	private String response = "";
	BusyDialog busyNow = null;
	ProgressDialog pDialog = null;
	static String offset = "0";
	boolean isLoad = false;
	private int loadNumber;
	private ListView listView;
	private Activity activity;
	private IconicAdapter adpter;
	/**
	 * True from the moment the footer row starts a load until that load's reply is handled, and it
	 * blocks further loads in the meantime.
	 */
	private boolean refreshing = false;
	private ImageLoader imgLoader;
	/**
	 * Drawable id shown while an icon loads or when the icon cannot be shown.
	 */
	int loader;
	ViewFlipper flipper;

	public FollowingsActivity(Activity activity, ViewFlipper flipper) {
		super();
		this.activity = activity;
		this.flipper = flipper;
		// Index 1 selects the flipper's second child.
		this.flipper.setDisplayedChild(1);
		AppConstant.isFollowChange = false;
		isLoad = false;
		offset = "0";
		loadNumber = 0;
		imgLoader = new ImageLoader(activity);
		loader = R.drawable.imageloader;
		listView = (ListView) this.activity.findViewById(R.id.allprofilelistview);
		// Stays invisible until updateUI has data to show.
		listView.setVisibility(View.INVISIBLE);
		// Disabling transcript mode and stacking rows from the top keep the list from jumping to
		// its end when pages are appended.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		listView.setStackFromBottom(false);
		this.activity.findViewById(R.id.bottom_write_bar).setVisibility(View.GONE);
		getFollowingList();
	}

	
	private void getFollowingList() {
		busyNow = new BusyDialog(activity, true);
		busyNow.show();
		response = "";
		Thread thread = new Thread(new Runnable() {
			public void run() {
				response = HTTPHandler.GetPostDataFromURL(AllURL.getFollowingList(offset));

				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Parsed here: the list's adapter holds the same vector.
						FollowingListParser.XMLparse(response, isLoad);
						if (busyNow != null) {
							busyNow.dismis();
						}
						// A failed request gives an empty response.
						if (response.length() == 0)
							AlertMessage.showMessage(activity, "Error", "no Internet");
						// The first load builds the adapter; a scroll-triggered load only
						// refreshes the existing one, once paging is settled.
						if (!refreshing) {
							updateUI();
						} else {
							UpdateLoader();
							adpter.notifyDataSetChanged();
							// Cleared only after the new page has been counted, so a later bind of
							// the footer row can start the next page.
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
		// The adapter is built only on the first load, over the AllFollowing vector.
		adpter = new IconicAdapter(activity, AllFollowing.getAllFollowing());
		listView.setAdapter(adpter);
		UpdateLoader();
		adpter.notifyDataSetChanged();
		if (loadNumber == 0)
			ListWaveAnimation.showTheWave(activity, listView);

	}

	/**
	 * Worked example with a page size of 25: after the second page loadNumber is 1 and 50 items
	 * pass both tests, so isLoad turns true and the 50th item's id becomes the offset. If that
	 * page had added nothing, the size would stay at 25, which is not above 25, and paging would
	 * stop.
	 */
	public void UpdateLoader() {
		// a full page of 25 for each page asked for means there may be more to load; a page that
		// added nothing ends paging
		if (AllFollowing.getAllFollowing().size() > AppConstant.maxLoad * loadNumber && AllFollowing.getAllFollowing().size() % AppConstant.maxLoad == 0) {
			isLoad = true;
			offset = AllFollowing.getAllFollowing().elementAt(AllFollowing.getAllFollowing().size() - 1).getId();
		} else {
			isLoad = false;
		}
	}

	class IconicAdapter extends ArrayAdapter<Following> {
		Vector<Following> items;
		Context context;

		IconicAdapter(Context context, Vector<Following> items) {
			super(context, R.layout.followingrow, items);
			this.items = items;
			this.context = context;

		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			TextView title, price, addedtime, comments;
			ImageView img;

			// Binding the footer row triggers the next page, and refreshing stops repeated binds
			// from sending duplicate requests.
			if (getItemViewType(position) == 0) {
				if (!refreshing) {
					refreshing = true;
					Log.v("Infinite", "#########load next page############");
					loadNumber += 1;
					getFollowingList();
				}
				if (row == null) {

					LayoutInflater inflater = ((Activity) context).getLayoutInflater();

					row = inflater.inflate(R.layout.loadnext, parent, false);

				}
			} else {

				// Type 1, the last real row once paging has ended, and type 2, every other regular
				// row, are both bound here.
				if (row == null) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					row = inflater.inflate(R.layout.followingrow, null);

				}
				if (position < items.size()) {
					final Following item = items.elementAt(position);
					title = (TextView) row.findViewById(R.id.RowTitleName);
					price = (TextView) row.findViewById(R.id.RowPrice);
					addedtime = (TextView) row.findViewById(R.id.RowDateAndtime);
					comments = (TextView) row.findViewById(R.id.RowComments);
					img = (ImageView) row.findViewById(R.id.RowImageIcon);

					title.setText(item.getName());
					price.setText(activity.getString(R.string.price) + ": " + item.getPrice());
					addedtime.setText(activity.getString(R.string.date) + ": " + item.getDate());
					comments.setText(activity.getString(R.string.comments) + ": " + item.getComment());

					try {
						// A null icon makes trim throw, and the catch then shows the placeholder
						// drawable instead.
						imgLoader.DisplayImage(item.getIcon().trim(), loader, img);
					} catch (Exception e) {
						img.setImageResource(loader);
					}
					row.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AppConstant.backButtonText = "Followings";
							// Back from the details reads "Followings" to return to this list.
							new ItemDetails(activity, flipper, 5, item.getId());
						}
					});

				}
			}
			return row;
		}

		// infinite scrolling
		@Override
		public int getViewTypeCount() {
			// ArrayAdapter reports one type, so this gives three: 0 and 1 at the last position,
			// and 2 for every other row.
			return super.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int pos) {
			// Last position: 0 is the "load more" row, 1 a regular last row when nothing more loads.
			// Regular rows are shifted past these two types.
			if (pos == (getCount() - 1))
				return (isLoad == false) ? 1 : 0;
			return super.getItemViewType(pos) + 2;
		}

		@Override
		public int getCount() {
			// The extra position is the footer row, which appears only while more may load;
			// getItem returns null and getItemId returns 0 for it.
			return isLoad ? super.getCount() + 1 : super.getCount();
		}

		@Override
		public Following getItem(int position) {
			if (isLoad && position == getCount() - 1)
				return null;
			else
				return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			if (isLoad && position == (getCount() - 1))
				return 0;
			else
				return super.getItemId(position);
		}

	}

}
