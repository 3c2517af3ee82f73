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
import com.torrovo.mismar.holder.AllNumbersItems;
import com.torrovo.mismar.model.NumbersItems;
import com.torrovo.mismar.parser.NumbersIteamParser;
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

/**
 * All items contains class
 */
public class NumbersIteams {

	private ImageLoader imgLoader;
	private Activity activity;
	private ListView listView;
	private String response = "";
	private IconicAdapter adpter;
	BusyDialog busyNow = null;
	static String offset = "0";
	ProgressDialog pDialog = null;
	boolean isLoad = false;
	int loadNumber = 0;
	int loader;
	private TextView title;
	private boolean refreshing = false;
	ViewFlipper flipper;

	@SuppressWarnings("deprecation")
	public NumbersIteams(Activity activity, ViewFlipper flipper) {

		// Assigning All Variables
		this.activity = activity;
		this.flipper = flipper;
		SlideAnimation.flipperNextAnimation(flipper);
		// Child 3 is the items page of the flipper.
		flipper.setDisplayedChild(3);
		isLoad = false;
		// The offset is static and shared by every instance, so it is reset here so the first
		// request starts from the beginning.
		offset = "0";
		loadNumber = 0;
		imgLoader = new ImageLoader(activity);
		loader = R.drawable.imageloader;

		ImageView adView = (ImageView) activity
				.findViewById(R.id.adViewAllIteam);
		AdLoader.loadAd(activity, adView, BaseURL.numbersAd, "numbers");

		title = (TextView) activity.findViewById(R.id.AllIteamTitleText);

		listView = (ListView) activity.findViewById(R.id.AllIteamlistview);
		listView.setVisibility(View.INVISIBLE);
		title.setText(AllControlActivity.getCategoyName());
		getItemList(AllControlActivity.getCategoyName());
	}

	// making request to get all numbers items
	private void getItemList(final String numbersName) {

		busyNow = new BusyDialog(activity, true);
		busyNow.show();
		response = "";
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					response = HTTPHandler.GetDataFromURL(AllURL
							.getNumbersItems(numbersName, offset));
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// This runs even after a failed request, so the parser receives the empty
						// response and the user is told. isLoad is passed in to choose whether to
						// append or replace.
						NumbersIteamParser.XMLparse(response, isLoad);
						if (busyNow != null) {
							busyNow.dismis();
						}
						if (response.length() == 0)
							AlertMessage.showMessage(activity, "Error", "no Internet");
						// A first load builds a fresh adapter, while a paging load only refreshes
						// the existing one once the loader row is settled.
						if (refreshing == false) {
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

	// setting Values
	private void updateUI() {
		listView.setVisibility(View.VISIBLE);
		adpter = new IconicAdapter(activity, AllNumbersItems
				.getAllNumbersItems());
		listView.setAdapter(adpter);
		UpdateLoader();
		adpter.notifyDataSetChanged();

		// The wave animation plays only before any extra page has been requested.
		if (loadNumber == 0) {
			// iteam animation
			ListWaveAnimation.showTheWave(activity, listView);
		}
	}

	// control the infinite scrolling loader
	public void UpdateLoader() {
		try {
			// A full page is assumed to hold 25 items, so 25 for each page asked for means another
			// page may exist. An empty list, or a page that added nothing, ends paging.
			if (AllNumbersItems.getAllNumbersItems().size() > AppConstant.maxLoad * loadNumber
					&& (AllNumbersItems.getAllNumbersItems().size() % AppConstant.maxLoad) == 0) {
				isLoad = true;
				NumbersItems lastItem = AllNumbersItems
						.getAllNumbersItems().elementAt(
								AllNumbersItems.getAllNumbersItems().size() - 1);
				// The next request pages from the id of the last item held, not from a numeric
				// position.
				offset = lastItem.getId();

			} else
				isLoad = false;
		} catch (Exception e) {
			isLoad = false;
		}
	}

	class IconicAdapter extends ArrayAdapter<NumbersItems> {

		Vector<NumbersItems> items;
		Context context;

		IconicAdapter(Context context, Vector<NumbersItems> data) {
			super(context, R.layout.followingrow, data);
			this.items = data;

			this.context = context;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final NumbersItems item;
			ItemListHolder viewHolder;
			switch (getItemViewType(position)) {
			case 0: // Load
				// The refreshing flag keeps the loader row from starting a second request while
				// one is running. It is cleared on the UI thread once that page has been merged.
				if (refreshing == false) {
					refreshing = true;
					Log.v("Infinite", "#########load next page############");
					loadNumber++;
					getItemList(AllControlActivity.getCategoyName());
					

				}
				if (convertView == null) {
					LayoutInflater inflater = ((Activity) context)
							.getLayoutInflater();
					convertView = inflater.inflate(R.layout.loadnext, parent,
							false);

				}

				break;
			default: // Item
				if (convertView == null) {
					// inflate the layout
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

				// This guards against a position past the backing vector, such as the extra loader
				// slot.
				if (position < items.size()) {
					item = items.elementAt(position);

					viewHolder.title.setText(item.getNumber());
					viewHolder.price.setText(activity.getString(R.string.price)
							+ ": " + item.getPrice());

					viewHolder.date.setText(activity.getString(R.string.date)
							+ ": " + item.getDate());
					viewHolder.comments.setText(activity
							.getString(R.string.comments)
							+ ": " + item.getComment());

					String curr_lang = SharedPreferencesHelper
							.getSelectedLangauge(activity);
					String showText = item.getShow();
					try {
						// The show text is expected as "english::arabic". texts[0] picks both the
						// English label and the sold, rent or closed styling, whatever the
						// language.
						if (showText.contains("::")) {
							viewHolder.sale.setVisibility(View.VISIBLE);
							String[] texts = showText.split("::");
							if (curr_lang.equalsIgnoreCase("Arabic")) {

								viewHolder.sale.setText(texts[1]);

							} else {
								viewHolder.sale.setText(texts[0]);
							}
							String statusForSold = texts[0].toLowerCase();
							if (statusForSold.equals("sold")
									|| statusForSold.equals("rent")
									|| statusForSold.equals("closed")) {
								viewHolder.sale
										.setBackgroundResource(R.drawable.soldbutton);
							} else {
								viewHolder.sale
										.setBackgroundResource(R.drawable.salebutton);

							}

						}

						else {
							viewHolder.sale.setVisibility(View.INVISIBLE);

						}
					} catch (Exception e) {
						viewHolder.sale.setVisibility(View.INVISIBLE);
					}
					try {
						// A missing icon URL shows the placeholder.
						imgLoader.DisplayImage(item.getIcon().trim(), loader,
								viewHolder.icon);
					} catch (Exception e) {
						viewHolder.icon.setImageResource(loader);
					}
					// listener for show details about the itesm
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AppConstant.backButtonText = AllControlActivity
									.getCategoyName();
							AppConstant.backButtonSign = "numbers";
							new ItemDetails(activity, flipper, 4, item.getId());

						}
					});

					}
				break;
			}

			return (convertView);
		}

		@Override
		public int getViewTypeCount() {
			// Two extra types are reserved, 0 for the loader row and 1 for a plain last row, on
			// top of the base types shifted by 2.
			return super.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			// When isLoad is set, the extra last row is type 0, the "load next" row. A last row
			// without loading is type 1, and every other row is shifted by 2 so it never clashes
			// with those two types.
			return (position == (getCount() - 1) ? isLoad ? 0 : 1
					: super.getItemViewType(position) + 2);
		}

		@Override
		public int getCount() {
			// While more pages may exist, one extra row is reported for the loader view, which has
			// no backing item.
			return (isLoad ? super.getCount() + 1 : super.getCount());
		}

		@Override
		public NumbersItems getItem(int position) {
			// return null if the last item = header
			return (isLoad && position == getCount() - 1 ? null
					: super.getItem(position));
		}

		@Override
		public long getItemId(int position) {
			return (isLoad && position == getCount() - 1 ? 0 : super
					.getItemId(position));
		}

	}

}
