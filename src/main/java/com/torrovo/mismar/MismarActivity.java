/*
 * Home tab of the item browser. A ViewFlipper holds the menu, categories, property kinds, item
 * list and item details, and each section helper is built with this activity and that flipper. On
 * start, a worker thread fetches the recent items, parses them into AllRecentItems and hands a
 * copy of that list to RecentAdapter on the UI thread. Opening a section records its name in two
 * places: in section, for this tab's Back handling, and in AppConstant.backButtonSign, which other
 * tabs also use. onKeyDown reads section to choose which child Back returns to.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovo.imageloader.ImageLoader;
import com.torrovo.mismar.holder.AllRecentItems;
import com.torrovo.mismar.model.JobsItams;
import com.torrovo.mismar.parser.RecentParser;
import com.torrovo.mismar.utils.AllControlActivity;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.OmegasInformationDialog;
import com.torrovo.mismar.utils.SlideAnimation;

import java.util.Vector;

/**
 * The home tab. Flipper child 0 is the menu of the six sections with the recent items, 1 a
 * section's categories, 2 the property kinds, 3 an item list and 4 the item details.
 */
public class MismarActivity extends Activity {
	private Activity activity;
	private ViewFlipper flipper;
	private ListView recentList;
	/**
	 * The ImageLoader's threads and memory cache are static, so this instance only fixes the
	 * decode size, the default 100, and the file cache folder.
	 */
	private ImageLoader imgLoader;
	/**
	 * The section last opened from the menu, or "main" for an item opened from the menu itself;
	 * Back reads it, since AppConstant.backButtonSign is shared with the other tabs.
	 */
	private String section = "main";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mismarflipper);

		activity = MismarActivity.this;
		flipper = (ViewFlipper) findViewById(R.id.Mismarflipper);
		flipper.setDisplayedChild(0);
		imgLoader = new ImageLoader(activity);
		recentList = (ListView) findViewById(R.id.MismarRecentListview);
		// The fetch runs on its own thread, so a pushed item opened on the next lines shows child
		// 4 at once while the recent list fills in behind it.
		getRecentItems();

		// A pushed item or a "mismar" link opens that item straight away; the tab host then clears
		// the launch type.
		if (AppConstant.pushItem.equalsIgnoreCase(AppConstant.lanuchType))
			openItem(AppConstant.pushItemId);
	}

	private void openSection(String name) {
		section = name;
		AppConstant.backButtonSign = name;
	}

	/**
	 * Marking the section "main" makes Back from the details go straight to the menu, child 0, not
	 * to an item list.
	 */
	private void openItem(String id) {
		openSection("main");
		AppConstant.backButtonText = getString(R.string.home);
		new ItemDetails(activity, flipper, 4, id);
	}

	/**
	 * Each open method has the View parameter of a click handler, and it records the section
	 * before the helper switches the flipper.
	 */
	public void openAutoList(View v) {
		openSection(AppConstant.AUTOS);
		new AutosandMotorBikes(activity, flipper);
	}

	public void openNumberList(View v) {
		openSection(AppConstant.NUMBER);
		new Numbers(activity, flipper);
	}

	public void openPropertyList(View v) {
		openSection(AppConstant.PROPERTY);
		new Property(activity, flipper);
	}

	public void openMobileList(View v) {
		openSection(AppConstant.MOBILE);
		new Mobiles(activity, flipper);
	}

	public void openJobsList(View v) {
		openSection(AppConstant.JOBS);
		// The jobs helper shows its item list without a category step, so it sets the category
		// name to the jobs label here.
		AllControlActivity.setCategoyName(getString(R.string.jobs));
		new JobsItem(activity, flipper);
	}

	public void openClassifiedList(View v) {
		openSection(AppConstant.CLASSIFIED);
		new Classifields(activity, flipper);
	}

	private void getRecentItems() {
		new Thread(new Runnable() {
			public void run() {
				// If the request throws, response stays "" and is still parsed, so the list then
				// shows whatever AllRecentItems holds.
				String response = "";
				try {
					response = HTTPHandler.GetDataFromURL(AllURL.getRecentItems());
				} catch (Exception e) {
					e.printStackTrace();
				}
				RecentParser.XMLparse(response);
				final Vector<JobsItams> items = new Vector<JobsItams>(AllRecentItems.getAllJobsItams());
				runOnUiThread(new Runnable() {
					public void run() {
						recentList.setAdapter(new RecentAdapter(activity, items));
					}
				});
			}
		}).start();
	}

	/**
	 * Worked paths from the details, child 4: PROPERTY goes 4, 3, 2, 1, 0; JOBS goes 4, 3, 0;
	 * "main" goes 4, 0; every other section goes 4, 3, 1, 0.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);

		int pos = flipper.getDisplayedChild();
		int newPos;
		if (pos == 0) {
			// Back on the menu shows a dialog, and returning true keeps Android from closing the
			// activity.
			new OmegasInformationDialog().showDialog(this);
			return true;
		} else if (pos == 4) {
			newPos = section.equals("main") ? 0 : 3;
		} else if (pos == 3) {
			newPos = section.equals(AppConstant.PROPERTY) ? 2 : section.equals(AppConstant.JOBS) ? 0 : 1;
		} else {
			newPos = pos - 1;
		}
		// The back animation is set before the child changes, so the switch slides in the reverse
		// direction.
		SlideAnimation.flipperBackAnimation(flipper);
		flipper.setDisplayedChild(newPos);
		return true;
	}

	class RecentAdapter extends ArrayAdapter<JobsItams> {

		RecentAdapter(Context context, Vector<JobsItams> items) {
			super(context, R.layout.iteamrow, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				convertView = inflater.inflate(R.layout.iteamrow, parent, false);
				// A recycled row keeps these visibility changes, so they are made only when a row
				// is inflated.
				convertView.findViewById(R.id.AllIteamRowCDate).setVisibility(View.GONE);
				convertView.findViewById(R.id.AllIteamRowComments).setVisibility(View.GONE);
				convertView.findViewById(R.id.AllIteamRowSaleBt).setVisibility(View.INVISIBLE);
			}
			final JobsItams item = getItem(position);
			((TextView) convertView.findViewById(R.id.AllIteamRowTitleName)).setText(item.getName());
			((TextView) convertView.findViewById(R.id.AllIteamRowPrice)).setText(getString(R.string.price) + ": " + item.getPrice());
			// The loader links this ImageView to the URL, so a recycled row never ends up showing
			// an older row's image.
			imgLoader.DisplayImage(item.getIcon(), R.drawable.imageloader,
					(ImageView) convertView.findViewById(R.id.AllIteamRowIcon));
			// The listener is set again on every call because a recycled row now stands for a
			// different item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openItem(item.getId());
				}
			});
			return convertView;
		}
	}
}
