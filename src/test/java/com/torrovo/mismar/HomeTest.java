/*
 * Robolectric tests of the home tab of MismarTabActivity, whose ViewFlipper shows the section menu
 * at child 0 and a category list at 1. Child 2 is the property sub-list, 3 an item list and 4 item
 * details. Items are posted over HTTP first; the tests then press section entries and tap rows by
 * their visible text. They check paging by 25 with a loader row, sale and sold badges, section ad
 * banners and their cache, the back key stepping children down to 0, a pushed item opened at
 * start, and an unreachable server.
 */
package com.torrovo.mismar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BaseURL;
import com.torrovo.mismar.utils.HTTPHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends MarketTestBase {
	/**
	 * The tab host and its home child, both set by openTabs; every helper reads its views from
	 * home.
	 */
	private MismarTabActivity tabs;
	private MismarActivity home;

	/** A new user signed in; posts go out as this user. */
	private void signIn() {
		register("sara", "pw1");
		logIn("sara", "pw1");
	}

	private void openTabs() {
		tabs = Robolectric.buildActivity(MismarTabActivity.class).setup().get();
		// The home child is looked up by the tag "home" in the local activity manager, and the
		// cast fails if that tag holds another activity.
		home = (MismarActivity) tabs.getLocalActivityManager().getActivity("home");
	}

	private ViewFlipper flipper() {
		return (ViewFlipper) home.findViewById(R.id.Mismarflipper);
	}

	/** Presses the section entry of child 0 that shows the string. */
	private void press(int stringId) {
		ArrayList<View> found = new ArrayList<View>();
		// Only child 0 is searched, so a section title repeated on another child is never the one
		// pressed; the first match wins.
		flipper().getChildAt(0).findViewsWithText(found, home.getString(stringId), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Taps the row of the list that shows text. */
	private void tap(int listId, String text) {
		ListView list = (ListView) home.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter and matched on any visible text; a miss throws
			// with the text and list id, failing the test.
			View row = list.getAdapter().getView(i, null, list);
			if (visibleTexts(row).contains(text)) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError(text + " not in " + listId);
	}

	private ListView itemList() {
		return (ListView) home.findViewById(R.id.AllIteamlistview);
	}

	/** The titles of the item rows of child 3 (the loader row left out). */
	private List<String> titles() {
		return titles(itemList());
	}

	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		// A null adapter means no rows, and null items are skipped, so only real item titles are
		// collected.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) != null)
				out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.AllIteamRowTitleName))
						.getText().toString());
		return out;
	}

	/**
	 * Posts n items of a section, "#" in the name and columns standing for 0..n-1, and closes the
	 * last as sold; their names, newest first (the lists' order).
	 */
	private List<String> post(int n, String type, String name, String... cols) throws Exception {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			String[] c = new String[cols.length];
			for (int j = 0; j < cols.length; j++)
				c[j] = cols[j].replace("#", "" + i);
			String id = postItem(type, name.replace("#", "" + i), c);
			// Only the last item posted, which is the newest, is closed as sold; checkList expects
			// the Sold badge on exactly that row.
			if (i == n - 1)
				HTTPHandler.GetPostDataFromURL(AllURL.setCloseItem(id, "1"));
			// Inserting at index 0 reverses the posting order to match the newest-first lists.
			// With n = 30, the first name is the item posted last, number 29.
			names.add(0, name.replace("#", "" + i));
		}
		return names;
	}

	/**
	 * The list on child 3 shows the items expected (titles), 25 first, the rest once the loader row is
	 * reached; the newest carries the sold badge, the next openBadge (green) or none; its ad is the
	 * section's; a row opens its details.
	 */
	private void checkList(String section, String title, List<String> expected, String openBadge) {
		// The wait needs both child 3 on screen and exactly 25 titles, because the list fills
		// asynchronously.
		waitFor("first page", () -> flipper().getDisplayedChild() == 3 && titles().size() == 25);
		assertEquals(title, ((TextView) home.findViewById(R.id.AllIteamTitleText)).getText().toString());
		assertEquals(expected.subList(0, 25), titles());
		View first = itemList().getAdapter().getView(0, null, itemList());
		TextView badge = (TextView) first.findViewById(R.id.AllIteamRowSaleBt);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("Sold", badge.getText().toString());
		// Badge backgrounds are identified by the drawable resource they were created from:
		// soldbutton here, salebutton for the open badge.
		assertEquals(R.drawable.soldbutton, shadowOf(badge.getBackground()).getCreatedFromResId());
		TextView second = (TextView) itemList().getAdapter().getView(1, null, itemList()).findViewById(R.id.AllIteamRowSaleBt);
		if (openBadge == null) {
			// When no open badge is expected, any state other than VISIBLE passes, so both GONE
			// and INVISIBLE are accepted.
			assertTrue(second.getVisibility() != View.VISIBLE);
		} else {
			assertEquals(openBadge, second.getText().toString());
			assertEquals(R.drawable.salebutton, shadowOf(second.getBackground()).getCreatedFromResId());
		}
		checkAd(R.id.adViewAllIteam, section);

		ListView list = itemList();
		// Selecting the last row, which is the loader row, brings in the next page; the wait ends
		// when all expected titles, 30 in these tests, are shown.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor("second page", () -> titles().size() == expected.size());
		assertEquals(expected, titles());

		// Row 3 is tapped, so the details must show expected.get(3), the fourth-newest name.
		list.getAdapter().getView(3, null, list).performClick();
		waitForDetails(expected.get(3));
	}

	/** The ad image on view adId is loaded, and a tap on it opens the site that ads/sites.php names for section. */
	private void checkAd(int adId, String section) {
		ImageView ad = (ImageView) home.findViewById(adId);
		// the stand-in's banners are 480 wide, the placeholder 48
		waitFor("ad image", () -> ad.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 480);
		ad.performClick();
		waitFor("ad site", () -> {
			// The view intent may be recorded on the tab host or on the home child, so both are
			// checked on each poll; returning false keeps the poll going.
			Intent next = shadowOf((Activity) tabs).getNextStartedActivity();
			if (next == null)
				next = shadowOf(home).getNextStartedActivity();
			if (next == null)
				return false;
			assertEquals(Intent.ACTION_VIEW, next.getAction());
			// For example, the autos section must open the server base followed by ads/autos.html.
			assertEquals(server.base() + "ads/" + section + ".html", next.getDataString());
			return true;
		});
	}

	private void back(int expectedChild) {
		// Only KEY_DOWN is sent to the host, and the flipper is checked right away, so the back
		// step must change the displayed child synchronously.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(expectedChild, flipper().getDisplayedChild());
	}

	@Test
	public void autosByCountry() throws Exception {
		signIn();
		// 30 Japanese cars, the last one sold, plus a German car posted after them; being German,
		// it must not appear in the Japanese list.
		List<String> japanese = post(30, "autos", "car #", "1000", "2010", "5000", "Red", "Japanese", "Car");
		postItem("autos", "german car", "900", "2011", "10", "Blue", "Germany", "Car");
		openTabs();
		press(R.string.autos_amp_motor_bikes);
		// Pressing a section shows child 1, its category list, whose ad belongs to the section.
		assertEquals(1, flipper().getDisplayedChild());
		checkAd(R.id.adViewAutosAndMotor, "autos");
		tap(R.id.AutomotoBikeslistview, "Japanese");
		checkList("autos", "Japanese", japanese, null);
		// back(3) leaves the details that checkList opened, and each further back steps down to
		// the menu.
		back(3);
		back(1);
		back(0);
	}

	@Test
	public void numbersByType() throws Exception {
		signIn();
		// Number items carry their number as the title too; the plate posted last is "7729", and
		// it is the one marked sold.
		List<String> plates = post(30, "numbers", "77#", "500", "77#", "A", "Private", "Car Plate", "");
		postItem("numbers", "99123456", "300", "99123456", "", "Private", "Mobile Number", "");
		openTabs();
		press(R.string.numbers);
		checkAd(R.id.adViewAutosAndMotor, "numbers");
		tap(R.id.AutomotoBikeslistview, "Car Plate");
		checkList("numbers", "Car Plate", plates, null);
		back(3);
		back(1);
		back(0);
	}

	@Test
	public void propertyByLocationThenKind() throws Exception {
		signIn();
		// All 30 houses have "Sale::للبيع" as the last column, and checkList expects the
		// second-newest to show the open badge "Sale".
		List<String> homes = post(30, "property", "house #", "90000", "Residential", "Yes::نعم", "", "Muscat", "Sale::للبيع");
		// The shop is a different kind and the farm house is in a different location, so neither
		// may appear in the Muscat Residential list.
		postItem("property", "shop", "5000", "Residential and Commercial", "No::لا", "", "Muscat", "Rent::للإيجار");
		postItem("property", "farm house", "7000", "Residential", "No::لا", "", "Others", "Sale::للبيع");
		openTabs();
		press(R.string.property);
		checkAd(R.id.adViewAutosAndMotor, "property");
		tap(R.id.AutomotoBikeslistview, "Muscat");
		// Only property has a second level: choosing a location leads to child 2, the kind list,
		// before the item list.
		assertEquals(2, flipper().getDisplayedChild());
		checkAd(R.id.adViewPropertySub, "property");
		tap(R.id.PropertySublistview, "Residential");
		checkList("property", "Residential", homes, "Sale");
		back(3);
		back(2);
		back(1);
		back(0);
	}

	@Test
	public void mobilesByBrand() throws Exception {
		signIn();
		List<String> apples = post(30, "mobiles", "phone #", "200", "Black", "", "", "Apple", "");
		postItem("mobiles", "galaxy", "150", "White", "", "", "Samsung", "");
		openTabs();
		press(R.string.mobiles);
		checkAd(R.id.adViewAutosAndMotor, "mobiles");
		tap(R.id.AutomotoBikeslistview, "Apple");
		checkList("mobiles", "Apple", apples, null);
		back(3);
		back(1);
		back(0);
	}

	@Test
	public void jobs() throws Exception {
		signIn();
		// Jobs have no category level, so the section press opens child 3 directly, and the
		// classifieds item posted next must stay out of it.
		List<String> jobs = post(30, "jobs", "job #", "400", "None", "", "", "", "");
		postItem("classifieds", "job board", "5", "", "", "", "Books", "");
		openTabs();
		press(R.string.jobs);
		checkList("jobs", home.getString(R.string.jobs), jobs, null);
		// Without a category level, back from the jobs list returns straight to child 0.
		back(3);
		back(0);
	}

	@Test
	public void classifiedsByCategory() throws Exception {
		signIn();
		List<String> salons = post(30, "classifieds", "dryer #", "20", "", "", "", "Salons & Cosmetics", "");
		postItem("classifieds", "stroller", "30", "", "", "", "Baby Items", "");
		openTabs();
		press(R.string.classifields);
		checkAd(R.id.adViewAutosAndMotor, "classifieds");
		tap(R.id.AutomotoBikeslistview, "Salons & Cosmetics");
		checkList("classifieds", "Salons & Cosmetics", salons, null);
		back(3);
		back(1);
		back(0);
	}

	/** The name the details on child 4 show once loaded. */
	private void waitForDetails(String name) {
		// Child 4, a visible title and a matching text are required together, so stale details
		// from an earlier item cannot satisfy the wait.
		TextView title = (TextView) home.findViewById(R.id.ItemDetailsBarTitletext);
		// the title stays hidden until the details are loaded
		waitFor("details of " + name, () -> flipper().getDisplayedChild() == 4
				&& title.getVisibility() == View.VISIBLE && title.getText().toString().equals(name));
	}

	@Test
	public void recentItemsOpenTheirDetails() throws Exception {
		signIn();
		postItem("autos", "old car", "1000", "2010", "5000", "Red", "Japanese", "Car");
		postItem("jobs", "driver", "300", "None", "", "", "", "");
		postItem("mobiles", "new phone", "200", "Black", "", "", "Apple", "");
		openTabs();
		ListView recent = (ListView) home.findViewById(R.id.MismarRecentListview);
		waitFor("recent items", () -> recent.getAdapter() != null && recent.getAdapter().getCount() == 3);
		// Recent items come newest first across all sections, so the phone posted last leads the
		// list.
		assertEquals(List.of("new phone", "driver", "old car"), titles(recent));
		tap(R.id.MismarRecentListview, "driver");
		waitForDetails("driver");
		back(0);
	}

	@Test
	public void pushedItemOpensOnStartOnce() throws Exception {
		signIn();
		String id = postItem("numbers", "99887766", "800", "99887766", "", "Private", "Mobile Number", "");
		// Set before the tabs open; home must open this item's details at start and then reset
		// lanuchType to "", so the second openTabs stays on child 0.
		AppConstant.lanuchType = AppConstant.pushItem;
		AppConstant.pushItemId = id;
		openTabs();
		waitForDetails("99887766");
		assertEquals("", AppConstant.lanuchType);
		back(0);
		openTabs();
		assertEquals(0, flipper().getDisplayedChild());
	}

	@Test
	public void backOnHomeAsksBeforeLeaving() {
		signIn();
		openTabs();
		// Back on child 0 opens an exit dialog instead of leaving; cancel keeps home open, and ok
		// finishes it.
		back(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertFalse(home.isFinishing());
		back(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		// finish() of a tab child ends its host on a device; Robolectric's Activity shadow stops at the child
		assertTrue(home.isFinishing());
	}

	/** A list item opened after a recent one: deleting it goes back to its list, not home. */
	@Test
	public void deletingAListItemAfterARecentOneReturnsToTheList() throws Exception {
		signIn();
		postItem("autos", "my car", "1000", "2010", "5000", "Red", "Korean", "Car");
		openTabs();
		ListView recent = (ListView) home.findViewById(R.id.MismarRecentListview);
		waitFor("recent items", () -> recent.getAdapter() != null && recent.getAdapter().getCount() == 1);
		tap(R.id.MismarRecentListview, "my car");
		waitForDetails("my car");
		back(0);
		press(R.string.autos_amp_motor_bikes);
		tap(R.id.AutomotoBikeslistview, "Korean");
		waitFor("list", () -> titles().equals(List.of("my car")));
		tap(R.id.AllIteamlistview, "my car");
		waitForDetails("my car");
		// On the user's own item, this button leads to a confirmation dialog whose Yes deletes the
		// item. Afterwards the flipper must be on child 3, the list the item came from, not child
		// 0, where the earlier recent item returned.
		home.findViewById(R.id.ItemDetailsCallBt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.DialoginaaropriatecontentYesBt).performClick();
		waitFor("back on the list", () -> flipper().getDisplayedChild() == 3);
	}

	/** A category with no items: an empty list without a loader row. */
	@Test
	public void emptyCategoryShowsNoRows() throws Exception {
		signIn();
		postItem("autos", "my car", "1000", "2010", "5000", "Red", "Korean", "Car");
		openTabs();
		press(R.string.autos_amp_motor_bikes);
		// No French car was posted, so this category's list is shown with count 0, which means no
		// loader row either.
		tap(R.id.AutomotoBikeslistview, "French");
		waitFor("list", () -> itemList().getVisibility() == View.VISIBLE);
		assertEquals(0, itemList().getAdapter().getCount());
	}

	/**
	 * The list on child 3 holds exactly the 25 items expected and a loader row, which asks for the
	 * next page while a finger drags the list; that page is empty, and the loader row goes, with no
	 * page asked for again.
	 */
	private void endsAfterTheFullPage(List<String> expected) throws Exception {
		// titles() leaves out the loader row, so this compares the 25 items, while the adapter
		// count below includes that row.
		waitFor("first page", () -> flipper().getDisplayedChild() == 3 && titles().equals(expected));
		ListView list = itemList();
		assertEquals("25 rows and the loader row", 26, list.getAdapter().getCount());
		// After the drag, the wait also requires the latest dialog to be closed and the count to
		// drop from 26 to 25.
		dragWhileTheNextPageLands(list);
		waitFor("no loader row", () -> list.getAdapter().getCount() == 25 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(expected, titles());
	}

	@Test
	public void listsOfExactlyFullPagesEndAtTheEmptyNextPage() throws Exception {
		signIn();
		// Exactly 25 items per section make one full page each, so every list's second page is
		// empty.
		List<String> cars = post(25, "autos", "car #", "1000", "2010", "5000", "Red", "Japanese", "Car");
		List<String> plates = post(25, "numbers", "77#", "500", "77#", "A", "Private", "Car Plate", "");
		List<String> homes = post(25, "property", "house #", "90000", "Residential", "Yes::نعم", "", "Muscat", "Sale::للبيع");
		List<String> apples = post(25, "mobiles", "phone #", "200", "Black", "", "", "Apple", "");
		List<String> jobs = post(25, "jobs", "job #", "400", "None", "", "", "", "");
		List<String> salons = post(25, "classifieds", "dryer #", "20", "", "", "", "Salons & Cosmetics", "");
		openTabs();
		press(R.string.autos_amp_motor_bikes);
		tap(R.id.AutomotoBikeslistview, "Japanese");
		endsAfterTheFullPage(cars);
		// From the item list, back goes to the category list at 1; only property passes through
		// child 2 on the way.
		back(1);
		back(0);
		press(R.string.numbers);
		tap(R.id.AutomotoBikeslistview, "Car Plate");
		endsAfterTheFullPage(plates);
		back(1);
		back(0);
		press(R.string.property);
		tap(R.id.AutomotoBikeslistview, "Muscat");
		tap(R.id.PropertySublistview, "Residential");
		endsAfterTheFullPage(homes);
		back(2);
		back(1);
		back(0);
		press(R.string.mobiles);
		tap(R.id.AutomotoBikeslistview, "Apple");
		endsAfterTheFullPage(apples);
		back(1);
		back(0);
		press(R.string.jobs);
		endsAfterTheFullPage(jobs);
		back(0);
		press(R.string.classifields);
		tap(R.id.AutomotoBikeslistview, "Salons & Cosmetics");
		endsAfterTheFullPage(salons);
	}

	/** With the server out of reach, the jobs list says so instead of showing an empty list. */
	@Test
	public void jobsSayWhenTheServerCannotBeReached() {
		signIn();
		openTabs();
		// The server is stopped after the tabs open, so the jobs request fails; the list must stay
		// INVISIBLE while an alert says "no Internet".
		server.stop();
		press(R.string.jobs);
		waitFor("the message", () -> "no Internet".equals(alertMessage()));
		assertEquals(View.INVISIBLE, itemList().getVisibility());
	}

	/**
	 * The banners' image cache is cleared when five hours have passed since it last was (or never
	 * was), and kept within them.
	 */
	@Test
	public void adBannersAreFetchedAgainOnlyAfterFiveHours() {
		signIn();
		openTabs();
		// The cache file is named by the hash code of the trimmed autos banner URL, inside the
		// images folder of the cache directory.
		File banner = new File(new File(context().getCacheDir(), "images"), String.valueOf(BaseURL.autoAd.trim().hashCode()));
		press(R.string.autos_amp_motor_bikes);
		waitFor("the cached banner", banner::exists);
		// Backdating the file to 1000 ms marks this copy, so the test can tell whether it is
		// written again.
		assertTrue(banner.setLastModified(1000));
		back(0);
		press(R.string.autos_amp_motor_bikes);
		ImageView ad = (ImageView) home.findViewById(R.id.adViewAutosAndMotor);
		waitFor("the banner", () -> ad.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 480);
		// The banner was shown again, but the file kept its mark, so it was served from the cache
		// within five hours.
		assertEquals("kept within five hours", 1000, banner.lastModified());
		back(0);
		// Writes straight to SharedPreferencesHelper's file and key names, setting ads_time six
		// hours back, past the five-hour limit, so the next visit must write a new file.
		context().getSharedPreferences("mismar_settings", Context.MODE_PRIVATE).edit()
				.putLong("ads_time", System.currentTimeMillis() - 6 * 3600 * 1000L).commit();
		press(R.string.autos_amp_motor_bikes);
		waitFor("a fresh banner", () -> banner.exists() && banner.lastModified() != 1000);
	}
}
