/*
 * Drives the item details screen on the home tab through Robolectric against a test market server,
 * checking the rows and actions a visitor sees. Each test posts items as the owner account, logs
 * in as a second account, then opens an item by setting the static push fields in AppConstant
 * before building MismarTabActivity, so those fields must be set before each build. The helpers
 * read views by generated id names, fetch the most recently started intent from the tab host or
 * its home child, and press buttons on the newest dialog.
 */
package com.torrovo.mismar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.SharedPreferencesHelper;


import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MarketServer;

/** The details of an item on the home tab and the visitor's actions there. */
public class ItemDetailsTest extends MarketTestBase {
	/** Opens the main tabs with item id pushed, as a notification or link does, once its details show. */
	static TabActivity openItem(String id) {
		// The launch type and item id are static and are read when the tab activity is set up
		// below, so they must be assigned before the build; each call overwrites the previous
		// item.
		AppConstant.lanuchType = AppConstant.pushItem;
		AppConstant.pushItemId = id;
		TabActivity tabs = Robolectric.buildActivity(MismarTabActivity.class).setup().get();
		Activity home = home(tabs);
		// The scroll view holding the details becomes visible only once the item has loaded, so
		// returning earlier would let callers read empty or stale rows.
		waitFor("the details of item " + id, () -> home.findViewById(R.id.mainscrollview).getVisibility() == View.VISIBLE);
		return tabs;
	}

	/**
	 * The home tab's child activity is looked up by its tag in the local activity manager; its
	 * views, not the host's, hold the details.
	 */
	static Activity home(TabActivity tabs) {
		return tabs.getLocalActivityManager().getActivity("home");
	}

	/** The visible rows of the details, as "label value". */
	static List<String> rows(Activity home) {
		// There are seven fixed row slots, Itemrow1 to Itemrow7; a section with fewer fields hides
		// the rest, and hidden rows are skipped, so the list length equals the number of fields
		// shown.
		List<String> rows = new ArrayList<String>();
		for (int r = 1; r <= 7; r++)
			if (home.findViewById(id(home, "Itemrow" + r)).getVisibility() == View.VISIBLE)
				rows.add(text(home, id(home, "row" + r + "text1")) + " " + text(home, id(home, "row" + r + "text2")));
		return rows;
	}

	static int id(Activity activity, String name) {
		// Row ids are built from strings such as "row3text1", so they are resolved by name at run
		// time rather than through R.id constants.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The activity the tab child started last, through its host. */
	static Intent started(TabActivity tabs) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each call
		// consumes one launch; the host is checked first, then the home child, covering launches
		// made through either.
		Intent intent = shadowOf((Activity) tabs).getNextStartedActivity();
		return intent != null ? intent : shadowOf(home(tabs)).getNextStartedActivity();
	}

	/** Presses a button of the dialog on top. */
	static void press(int button) {
		// Only the most recently shown dialog is searched, so the dialog must already be open when
		// this runs.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/**
	 * Two accounts are registered and the owner logged in, so the items posted next belong to the
	 * owner and the visitor logs in afterwards.
	 */
	private void ownerPosts() {
		register("omar", "secret1");
		register("sara", "secret2");
		logIn("omar", "secret1");
	}

	@Test
	public void eachSectionShowsItsRowsInTheChosenLanguage() throws Exception {
		ownerPosts();
		// Values given as "English::Arabic" appear as their English half by default and their
		// Arabic half once the language is switched near the end of this test.
		String autos = post("autos", "Corolla", true, 0, "3000", "2010", "90000", "White", "Korean::كوري", "Motorbike::دراجة");
		String numbers = post("numbers", "77", true, 0, "5000", "77", "A", "Commercial::تجاري", "Car Plate::لوحة سيارة");
		String property = post("property", "Villa", true, 0, "90000", "Residential::سكني", "No::لا", "", "Muscat::مسقط", "Rent::إيجار");
		String mobiles = post("mobiles", "Galaxy", true, 0, "120", "Black", "", "", "Apple");
		String jobs = post("jobs", "Driver", true, 0, "400", "3 to 5 years::3 إلى 5 سنوات");
		String classifieds = post("classifieds", "Stroller", true, 0, "45", "", "", "", "Baby Items::مستلزمات أطفال");
		logIn("sara", "secret2");

		// Row order is set per section rather than by the order of the posted values; autos fills
		// all seven slots, and the other sections show fewer rows.
		assertEquals(List.of("Type: Motorbike", "Price: 3000", "Country: Korean", "Model: 2010", "Color: White",
				"Mileage: 90000", "Details: about Corolla"), rows(home(openItem(autos))));
		assertEquals(List.of("Type: Car Plate", "Number: 77", "Plate code: A", "Class: Commercial", "Price: 5000",
				"Details: about 77"), rows(home(openItem(numbers))));
		assertEquals(List.of("Price: 90000", "Location: Muscat", "Type: Residential", "Offer: Rent",
				"Negotiable: No", "Details: about Villa"), rows(home(openItem(property))));
		assertEquals(List.of("Type: Apple", "Price: 120", "Color: Black", "Details: about Galaxy"),
				rows(home(openItem(mobiles))));
		assertEquals(List.of("Job title: Driver", "Salary: 400", "Experience: 3 to 5 years", "Details: about Driver"),
				rows(home(openItem(jobs))));
		Activity home = home(openItem(classifieds));
		assertEquals(List.of("Title: Stroller", "Category: Baby Items", "Price: 45", "Details: about Stroller"), rows(home));
		assertEquals("Stroller", text(home, R.id.ItemDetailsBarTitletext));
		assertEquals("0", text(home, R.id.ItemDetailsLikestext));
		assertEquals("omar", text(home, R.id.ItemDetailsOwnertext));
		// The date must show a four-digit year, two-digit month and day, then hours and minutes.
		assertTrue(text(home, R.id.ItemDetailsDatetext).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("Message", text(home, R.id.CardetailsMessage));
		assertEquals("Follow", text(home, R.id.ItemDetailsFollowBt));
		assertEquals("Call", text(home, R.id.ItemDetailsCallBt));

		// Both the app's stored language and the resource qualifier are switched, so the screen
		// selects the Arabic halves and loads Arabic resources.
		SharedPreferencesHelper.setSelectedLangugae(context(), "Arabic");
		RuntimeEnvironment.setQualifiers("ar");
		// Rows are joined with "|" so that a failing assertion prints every row at once; only the
		// Arabic values are checked, not the labels.
		String numbersInArabic = String.join("|", rows(home(openItem(numbers))));
		assertTrue(numbersInArabic, numbersInArabic.contains("تجاري") && numbersInArabic.contains("لوحة سيارة"));
		String autosInArabic = String.join("|", rows(home(openItem(autos))));
		assertTrue(autosInArabic, autosInArabic.contains("دراجة") && autosInArabic.contains("كوري"));
	}

	@Test
	public void photosShowWithDotsAndADoubleTapOpensTheGalleryThere() throws Exception {
		ownerPosts();
		String id = post("autos", "Corolla", true, 3, "3000", "2010", "90000", "White", "Korean", "Car");
		logIn("sara", "secret2");
		TabActivity tabs = openItem(id);
		Activity home = home(tabs);
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.Lineardotdetails);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// The dot for the page on screen uses loadicon and the other dots use loadiconselect; the
		// first page starts out current.
		assertEquals(R.drawable.loadicon, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		// After moving to the third page, dot 2 takes loadicon and dot 0 switches to
		// loadiconselect.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.loadicon, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.loadiconselect, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		// The pager adds page views after layout, so the test waits for them before touching one.
		waitFor("the pages", () -> pager.getChildCount() > 0);
		View page = pager.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Two down/up pairs 100 ms apart at the same point count as a double tap; each up comes 50
		// ms after its down.
		for (long at : new long[] { t, t + 100 }) {
			page.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 50, 0));
			page.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		}
		Intent gallery = started(tabs);
		assertEquals(ShowGalleryImageActivity.class.getName(), gallery.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(ShowGalleryImageActivity.class, gallery).setup().get();
		ViewPager full = (ViewPager) shown.<ViewGroup> findViewById(android.R.id.content).getChildAt(0);
		assertEquals(3, full.getAdapter().getCount());
		// The gallery opens on page 2, the page the pager was moved to, not on the page that was
		// tapped.
		assertEquals(2, full.getCurrentItem());
	}

	@Test
	public void followAndUnfollowMoveTheLikes() throws Exception {
		ownerPosts();
		String id = post("jobs", "Driver", true, 0, "400", "None");
		logIn("sara", "secret2");
		Activity home = home(openItem(id));
		TextView follow = (TextView) home.findViewById(R.id.ItemDetailsFollowBt);

		// The like count changes only after the server replies, so the test waits for "1" instead
		// of reading it at once.
		follow.performClick();
		waitFor("a like", () -> text(home, R.id.ItemDetailsLikestext).equals("1"));
		assertEquals("Unfollow", follow.getText().toString());

		// Reopening the item shows that both the like and the Unfollow state come back from the
		// server rather than living only in the first screen.
		Activity again = home(openItem(id));
		assertEquals("1", text(again, R.id.ItemDetailsLikestext));
		TextView unfollow = (TextView) again.findViewById(R.id.ItemDetailsFollowBt);
		assertEquals("Unfollow", unfollow.getText().toString());
		unfollow.performClick();
		waitFor("the like gone", () -> text(again, R.id.ItemDetailsLikestext).equals("0"));
		assertEquals("Follow", unfollow.getText().toString());
	}

	@Test
	public void callDialsTheOwnerOrSaysThereIsNoNumber() throws Exception {
		ownerPosts();
		String id = post("jobs", "Driver", true, 0, "400", "None");
		logIn("sara", "secret2");
		TabActivity tabs = openItem(id);
		home(tabs).findViewById(R.id.ItemDetailsCallBt).performClick();
		Intent call = started(tabs);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:99001122"), call.getData());
		// A successful call shows no alert, so the missing-number message below is tied to the
		// failed launch.
		assertNull(alertMessage());

		// With activity checking on, Robolectric makes startActivity throw when no installed
		// activity resolves the intent, and the app answers with its no-number alert.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a device that cannot call
		home(tabs).findViewById(R.id.ItemDetailsCallBt).performClick();
		assertEquals("User does not provide his number", alertMessage());
	}

	@Test
	public void sharesBySmsCopyWhatsAppFacebookAndTwitter() throws Exception {
		ownerPosts();
		String id = post("mobiles", "Galaxy", true, 0, "120", "Black", "", "", "Apple");
		logIn("sara", "secret2");
		TabActivity tabs = openItem(id);
		Activity home = home(tabs);
		// The shared text is the item title, a newline, and the item's link carrying its id.
		String text = "Galaxy\nhttp://shop.example/market/?id=" + id;

		home.findViewById(R.id.ItemDetailsShareWithFriendstext).performClick();
		press(R.id.DialogShareViaSMS12);
		Intent sms = started(tabs);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(text, sms.getStringExtra("sms_body"));

		home.findViewById(R.id.ItemDetailsShareWithFriendstext).performClick();
		press(R.id.DialogShareCopy);
		ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied", ShadowToast.getTextOfLatestToast());

		// The postComment view opens a dialog that also has the WhatsApp choice; WhatsApp is
		// reached through a chooser that wraps an intent aimed at its package.
		home.findViewById(R.id.postComment).performClick();
		press(R.id.DialogShareViaWA);
		Intent chooser = started(tabs);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent whatsApp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", whatsApp.getPackage());
		assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).startsWith(text + "\n\nfacebook.com/"));

		// The Facebook fields are static, so clearing the action first keeps a value from an
		// earlier test from satisfying the assertions below.
		Facebook.lastDialogAction = null;
		home.findViewById(R.id.ItemDetailsShareWithFriendstext).performClick();
		press(R.id.DialogShareViaFacebook);
		assertEquals("feed", Facebook.lastDialogAction);
		assertEquals(text, Facebook.lastDialogParameters.getString("caption"));
		assertEquals("http://shop.example/market/?id=" + id, Facebook.lastDialogParameters.getString("link"));

		home.findViewById(R.id.ItemDetailsShareWithFriendstext).performClick();
		press(R.id.DialogShareViaTwitter);
		Intent twitter = started(tabs);
		assertEquals(TwitterAcitivity.class.getName(), twitter.getComponent().getClassName());
		Activity tweet = Robolectric.buildActivity(TwitterAcitivity.class, twitter).setup().get();
		// The Twitter activity hands the text on as the status query parameter of the intent it
		// starts, then finishes itself.
		Intent status = shadowOf(tweet).getNextStartedActivity();
		assertEquals(text, status.getData().getQueryParameter("status"));
		assertTrue(tweet.isFinishing());
	}

	@Test
	public void flagsOnceThenSaysAlreadyFlagged() throws Exception {
		ownerPosts();
		String id = post("classifieds", "Stroller", true, 0, "45", "", "", "", "Baby Items");
		logIn("sara", "secret2");
		Activity home = home(openItem(id));
		home.findViewById(R.id.ItemDetailsDeleteBt12).performClick();
		// Answering No closes the dialog without flagging, so the first Yes below still counts as
		// the first flag.
		press(R.id.DialoginaaropriatecontentNoBt);
		home.findViewById(R.id.ItemDetailsDeleteBt12).performClick();
		press(R.id.DialoginaaropriatecontentYesBt);
		waitFor("the flag answer", () -> "successfully flagged.".equals(alertMessage()));
		home.findViewById(R.id.ItemDetailsDeleteBt12).performClick();
		press(R.id.DialoginaaropriatecontentYesBt);
		// The server remembers the visitor's flag, so a second Yes gets the already-flagged answer
		// instead of success.
		waitFor("the second flag answer", () -> "You already flagged.".equals(alertMessage()));
	}

	@Test
	public void messagesTheOwnerWithOlderPagesOnAPull() throws Exception {
		ownerPosts();
		String id = post("numbers", "77", true, 0, "5000", "77", "A", "Private", "Car Plate");
		// Eighteen messages alternate between the accounts: odd numbers come from the visitor and
		// even numbers from the owner.
		for (int i = 1; i <= 18; i++) {
			boolean fromOwner = i % 2 == 0;
			logIn(fromOwner ? "omar" : "sara", fromOwner ? "secret1" : "secret2");
			HTTPHandler.GetPostDataFromURL(AllURL.sendMessage(fromOwner ? "sara" : "omar", "note " + i));
		}
		logIn("sara", "secret2");
		TabActivity tabs = openItem(id);
		home(tabs).findViewById(R.id.CardetailsMessage).performClick();
		Intent open = started(tabs);
		NewMessageActivity chat = Robolectric.buildActivity(NewMessageActivity.class, open).setup().get();
		assertEquals("77", text(chat, R.id.BartitleforFollowings12));
		PullToRefreshListView pull = (PullToRefreshListView) chat.findViewById(R.id.msglist);
		ListView list = pull.getRefreshableView();
		// The first page holds the newest 15 messages, notes 4 to 18, oldest at the top.
		waitFor("the latest page", () -> list.getAdapter().getCount() == 15);
		assertEquals("note 4", bubble(list, 0).comment);
		// Note 18 came from the owner and is drawn on the left; note 17 came from the visitor and
		// is drawn on the right.
		assertTrue(bubble(list, 14).left); // the owner's
		assertFalse(bubble(list, 13).left); // the visitor's

		// Pulling fetches the 3 older notes and puts them before the existing ones, so note 4
		// moves from index 0 to index 3.
		pull(pull);
		waitFor("the older page", () -> list.getAdapter().getCount() == 18);
		assertEquals("note 1", bubble(list, 0).comment);
		assertEquals("note 4", bubble(list, 3).comment);

		chat.<TextView> findViewById(R.id.text12).setText("Is it still for sale?");
		chat.findViewById(R.id.sendMsg12).performClick();
		// A sent message is appended as the 19th bubble on the visitor's side, at index 18.
		waitFor("the sent bubble", () -> list.getAdapter().getCount() == 19);
		assertEquals("Is it still for sale?", bubble(list, 18).comment);
		assertFalse(bubble(list, 18).left);
		assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDetailsRequestCarriesNoPasswordInItsAddress() throws Exception {
		ownerPosts();
		String id = post("jobs", "Driver", true, 0, "400", "None");
		logIn("sara", "secret2");
		// The client's request lines and headers, as a proxy or server log would keep them.
		List<String> sent = new ArrayList<String>();
		// The HTTP client writes its request lines and headers to this logger; lowering its level
		// to FINE lets those records reach the handler.
		Logger headers = Logger.getLogger("org.apache.http.headers");
		Handler record = new Handler() {
			// publish is synchronized on the handler, and the list is read below while holding the
			// same lock, so records added by other threads are seen in full.
			public synchronized void publish(LogRecord line) {
				sent.add(line.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		headers.setLevel(Level.FINE);
		headers.addHandler(record);
		try {
			openItem(id);
		} finally {
			headers.removeHandler(record);
			// A null level makes the logger inherit its parent's level again, so the extra output
			// stops once this test ends.
			headers.setLevel(null);
		}
		synchronized (record) {
			// The test first shows that the details request was recorded at all, so the password
			// check cannot pass merely because nothing was captured.
			assertTrue(sent.toString(), sent.stream().anyMatch(line -> line.contains("items/item.php")));
			for (String line : sent)
				assertFalse(line, line.contains("secret2"));
		}
	}

	@Test
	public void anItemThatCannotBeLoadedSaysSoInsteadOfShowingTheLastOne() throws Exception {
		ownerPosts();
		String driver = post("jobs", "Driver", true, 0, "400", "None");
		String stroller = post("classifieds", "Stroller", true, 0, "45", "", "", "", "Baby Items");
		logIn("sara", "secret2");
		// Loading one item first gives the screen earlier content that must not come back when the
		// next load fails.
		openItem(driver);

		// Port 0 asks for any free port; stopping the server at once leaves an address where
		// connections fail.
		MarketServer gone = MarketServer.start(0); // the network is down now
		gone.stop();
		pointAppAt(gone.base());
		AppConstant.lanuchType = AppConstant.pushItem;
		AppConstant.pushItemId = stroller;
		Activity home = home(Robolectric.buildActivity(MismarTabActivity.class).setup().get());
		View details = home.findViewById(R.id.mainscrollview);
		// Waiting for either outcome keeps the test from hanging; the assertions then require the
		// failure path: the details stay hidden and the alert explains why.
		waitFor("the answer", () -> alertMessage() != null || details.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, details.getVisibility());
		assertEquals("The item could not be loaded", alertMessage());
	}
}
