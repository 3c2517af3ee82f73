/*
 * Lists the items of the brand named by AllControlActivity's category name on flipper child 3, one
 * page at a time. getItemList fetches a page on a worker thread, then parses it into
 * AllMobilesIteams on the UI thread. The first page builds a new adapter in updateUI; a later page
 * only refreshes the existing adapter. UpdateLoader sets isLoad and offset, and while isLoad is
 * true the adapter adds a final loader row. When the list draws that row, the adapter starts the
 * next fetch. The fields refreshing, loadNumber, isLoad and the static offset carry this state
 * between those calls.
 */
package com.torrovo.mismar;

import android.app.Activity;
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
import com.torrovo.mismar.holder.AllMobilesIteams;
import com.torrovo.mismar.model.MobilesIteams;
import com.torrovo.mismar.parser.MobileIteamsParser;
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
 * The items of the chosen mobile brand on flipper child 3, paged by 25 as in NumbersIteams.
 */
public class MobilesItem {

	private ImageLoader imgLoader;
	private Activity activity;
	private ListView listView;
	private String response = "";
	private IconicAdapter adpter;
	BusyDialog busyNow = null;
	/**
	 * offset is static, so every instance shares it; the constructor resets it to "0".
	 */
	static String offset = "0";
	boolean isLoad = false;
	int loadNumber = 0;
	int loader;
	private TextView title;
	private boolean refreshing = false;
	ViewFlipper flipper;

	public MobilesItem(Activity activity, ViewFlipper flipper) {
		this.activity = activity;
		this.flipper = flipper;
		SlideAnimation.flipperNextAnimation(flipper);
		flipper.setDisplayedChild(3);
		// Paging state is reset each time a brand is opened, so a new list starts from the first
		// page.
		isLoad = false;
		offset = "0";
		loadNumber = 0;
		imgLoader = new ImageLoader(activity);
		loader = R.drawable.imageloader;
		ImageView adView = (ImageView) activity.findViewById(R.id.adViewAllIteam);
		AdLoader.loadAd(activity, adView, BaseURL.mobileAd, AppConstant.MOBILE);
		title = (TextView) activity.findViewById(R.id.AllIteamTitleText);
		listView = (ListView) activity.findViewById(R.id.AllIteamlistview);
		// The list stays hidden until the first page arrives, when updateUI shows it.
		listView.setVisibility(View.INVISIBLE);
		title.setText(AllControlActivity.getCategoyName());
		getItemList(AllControlActivity.getCategoyName());
	}

	private void getItemList(final String mobilesName) {
		busyNow = new BusyDialog(activity, true);
		busyNow.show();
		// Clearing response first means a failed request leaves it empty, which is the case that
		// raises the error message.
		response = "";
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					response = HTTPHandler.GetDataFromURL(AllURL.getMobileItems(mobilesName, offset));
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Parsing runs on the UI thread and is given isLoad as it stands when the
						// response arrives.
						MobileIteamsParser.XMLparse(response, isLoad);
						if (busyNow != null)
							busyNow.dismis();
						if (response.length() == 0)
							AlertMessage.showMessage(activity, "Error", "no Internet");
						// refreshing is set only by the loader row, so it tells a next-page load
						// apart from the first load.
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
		}).start();
	}

	private void updateUI() {
		listView.setVisibility(View.VISIBLE);
		adpter = new IconicAdapter(activity, AllMobilesIteams.getAllMobilesIteams());
		listView.setAdapter(adpter);
		UpdateLoader();
		adpter.notifyDataSetChanged();
		// The wave animation plays only for the first page, when loadNumber is still 0.
		if (loadNumber == 0)
			ListWaveAnimation.showTheWave(activity, listView);
	}

	// a full page of 25 for each page asked for means more may follow; the next page starts after
	// the last id
	public void UpdateLoader() {
		try {
			Vector<MobilesIteams> all = AllMobilesIteams.getAllMobilesIteams();
			if (all.size() > AppConstant.maxLoad * loadNumber && all.size() % AppConstant.maxLoad == 0) {
				isLoad = true;
				offset = all.elementAt(all.size() - 1).getId();
			} else
				isLoad = false;
		} catch (Exception e) {
			isLoad = false;
		}
	}

	class IconicAdapter extends ArrayAdapter<MobilesIteams> {
		Vector<MobilesIteams> items;
		Context context;

		IconicAdapter(Context context, Vector<MobilesIteams> data) {
			super(context, R.layout.iteamrow, data);
			this.items = data;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The refreshing check means that if the loader row is drawn several times, only one
			// request goes out until that page returns.
			if (getItemViewType(position) == 0) { // the "load next page" row
				if (!refreshing) {
					refreshing = true;
					Log.v("Infinite", "#########load next page############");
					loadNumber++;
					getItemList(AllControlActivity.getCategoyName());
				}
				if (convertView == null)
					convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.loadnext, parent, false);
				return convertView;
			}
			// Row views are cached in the tag, so findViewById runs only when a row is inflated.
			ItemListHolder viewHolder;
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.iteamrow, parent, false);
				viewHolder = new ItemListHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.AllIteamRowTitleName);
				viewHolder.price = (TextView) convertView.findViewById(R.id.AllIteamRowPrice);
				viewHolder.date = (TextView) convertView.findViewById(R.id.AllIteamRowCDate);
				viewHolder.comments = (TextView) convertView.findViewById(R.id.AllIteamRowComments);
				viewHolder.sale = (Button) convertView.findViewById(R.id.AllIteamRowSaleBt);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.AllIteamRowIcon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemListHolder) convertView.getTag();
			}
			if (position < items.size()) {
				final MobilesIteams item = items.elementAt(position);
				viewHolder.title.setText(item.getName());
				viewHolder.price.setText(activity.getString(R.string.price) + ": " + item.getPrice());
				viewHolder.date.setText(activity.getString(R.string.date) + ": " + item.getDate());
				viewHolder.comments.setText(activity.getString(R.string.comments) + ": " + item.getComment());
				String curr_lang = SharedPreferencesHelper.getSelectedLangauge(activity);
				try {
					// "english::arabic"; the english part picks the colour
					if (item.getShow().contains("::")) {
						viewHolder.sale.setVisibility(View.VISIBLE);
						// If Arabic is chosen and nothing follows "::", texts has a single
						// element, indexing it throws, and the catch hides the button.
						String[] texts = item.getShow().split("::");
						viewHolder.sale.setText(curr_lang.equalsIgnoreCase("Arabic") ? texts[1] : texts[0]);
						String statusForSold = texts[0].toLowerCase();
						// Sold, rent and closed get the sold background; any other English status
						// gets the sale background.
						if (statusForSold.equals("sold") || statusForSold.equals("rent") || statusForSold.equals("closed"))
							viewHolder.sale.setBackgroundResource(R.drawable.soldbutton);
						else
							viewHolder.sale.setBackgroundResource(R.drawable.salebutton);
					} else
						viewHolder.sale.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					viewHolder.sale.setVisibility(View.INVISIBLE);
				}
				try {
					// If getIcon or DisplayImage throws, for example on a null icon, the row shows
					// the placeholder instead.
					imgLoader.DisplayImage(item.getIcon().trim(), loader, viewHolder.icon);
				} catch (Exception e) {
					viewHolder.icon.setImageResource(loader);
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back text and sign are set before ItemDetails is built, so Back from the
						// details returns to this brand's list.
						AppConstant.backButtonText = AllControlActivity.getCategoyName();
						AppConstant.backButtonSign = AppConstant.MOBILE;
						new ItemDetails(activity, flipper, 4, item.getId());
					}
				});
			}
			return convertView;
		}

		// 0 is the loader row, 1 a plain last row, the others are shifted by 2
		@Override
		public int getViewTypeCount() {
			return super.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			// With 25 items and isLoad true, the count is 26, position 25 is type 0, and positions
			// 0 to 24 get the ArrayAdapter type plus 2. With isLoad false, the last item is type 1
			// but still drawn as a normal row.
			return position == getCount() - 1 ? (isLoad ? 0 : 1) : super.getItemViewType(position) + 2;
		}

		@Override
		public int getCount() {
			// The extra row exists only while isLoad is true; it is the loader row.
			return isLoad ? super.getCount() + 1 : super.getCount();
		}

		@Override
		public MobilesIteams getItem(int position) {
			// The loader row has no item behind it, so it yields null and id 0.
			return isLoad && position == getCount() - 1 ? null : super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return isLoad && position == getCount() - 1 ? 0 : super.getItemId(position);
		}
	}
}
