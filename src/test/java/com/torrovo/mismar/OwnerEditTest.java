/*
 * Drives the item-details screen as the item's owner, with real server round trips behind it. Each
 * test signs in one user and posts items through the MarketTestBase helpers, then opens them with
 * ItemDetailsTest's static helpers and presses the owner's buttons: Edit, Close/Publish and
 * Delete. The edit test runs through SECTIONS in order: it opens the edit screen the details
 * launch, checks the prefilled price and photo pager, feeds in a gallery pick, changes the price,
 * publishes, and waits for the details to reload. Results arrive later than the clicks, so each
 * check goes through waitFor, which polls a condition.
 */
package com.torrovo.mismar;

import static com.torrovo.mismar.ItemDetailsTest.home;
import static com.torrovo.mismar.ItemDetailsTest.id;
import static com.torrovo.mismar.ItemDetailsTest.openItem;
import static com.torrovo.mismar.ItemDetailsTest.press;
import static com.torrovo.mismar.ItemDetailsTest.rows;
import static com.torrovo.mismar.ItemDetailsTest.started;
import static com.torrovo.mismar.ItemDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.HTTPHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The owner's actions on an item's details: edit in each section, close or publish, delete. */
public class OwnerEditTest extends MarketTestBase {

	/** Per section: the edit screen, its price field, its publish button, and the item's columns. */
	private static final Object[][] SECTIONS = {
			{ "autos", NewMismarAddCarDetailsEditActivity.class, R.id.AddnewMismarCardetailsPrice,
					R.id.AddnewMismarCardetailsPublish, "Price: ", new String[] { "3000", "2010", "90000", "White", "Korean", "Motorbike::دراجة نارية" } },
			{ "numbers", NewMismarNumberDetailsEditActivity.class, R.id.newmismarnumberdetailsPrice,
					R.id.newmismarnumberdetailsPublish, "Price: ", new String[] { "5000", "77", "A", "Commercial::تجاري", "Mobile Number" } },
			{ "property", NewMismarPropertyDetailsEditAcitivity.class, R.id.newmismarpropertydetailsPrice,
					R.id.newmismarpropertydetailsPublish, "Price: ", new String[] { "90000", "Residential and Commercial", "No::لا", "", "Others", "Rent::للإيجار" } },
			{ "mobiles", NewMismarMobileDetailsEditAcitivity.class, R.id.NewMismarMobileDetailsPrice,
					R.id.NewMismarMobileDetailsPublish, "Price: ", new String[] { "120", "Black", "", "", "Apple" } },
			{ "jobs", NewMismarJobsDetailsEditAcitivity.class, R.id.newmismarJobdetailsSalary,
					R.id.newmismarJobdetailsPublish, "Salary: ", new String[] { "400", "3 to 5 years::من 3 إلى 5 سنوات" } },
			{ "classifieds", NewMismarClassifieldIteamDetailsEditActivity.class, R.id.newmismarclassifielditeamdetailsPrice,
					R.id.newmismarclassifielditeamdetailsPublish, "Price: ", new String[] { "45", "", "", "", "Jewelry & Watches" } } };

	/**
	 * Every test calls this first. It makes omar both the signed-in user and the owner of every
	 * item posted afterwards.
	 */
	private void owner() {
		register("omar", "secret1");
		logIn("omar", "secret1");
	}

	/**
	 * Child 0 is the home list and child 4 the item details, as the delete test's asserts show.
	 */
	private static ViewFlipper flipper(Activity home) {
		return (ViewFlipper) home.findViewById(R.id.Mismarflipper);
	}

	/**
	 * Each SECTIONS row carries the section key, the edit screen class, the price field id, the
	 * publish button id, the row label prefix, and the columns, whose first entry is the price.
	 */
	@Test
	public void editsInEachSectionUploadAndReloadTheDetails() throws Exception {
		owner();
		// The index also picks the edit screen's pager id, "view_pager" + (i + 1). The third row,
		// property, therefore needs view_pager3, so SECTIONS order must match the pager ids.
		for (int i = 0; i < SECTIONS.length; i++) {
			Object[] section = SECTIONS[i];
			String[] cols = (String[]) section[5];
			// True posts the item as published; the close test's draft passes false and shows
			// Publish. The 2 matches the two photos the edit pager starts with.
			String id = post((String) section[0], "Thing", true, 2, cols);
			TabActivity tabs = openItem(id);
			Activity home = home(tabs);
			assertEquals("Edit", text(home, R.id.CardetailsMessage));
			assertEquals("Close", text(home, R.id.ItemDetailsFollowBt));
			assertEquals("Delete", text(home, R.id.ItemDetailsCallBt));
			// A snapshot of the rows, so the test can later prove that only the price row changed.
			List<String> before = rows(home);

			Activity form = openEdit(tabs, (Class<?>) section[1]);
			EditText price = (EditText) form.findViewById((Integer) section[2]);
			assertEquals(section[0] + "", cols[0], price.getText().toString());
			// The id is looked up by resource name, because each edit screen names its pager
			// differently.
			ViewPager photos = (ViewPager) form.findViewById(id(form, "view_pager" + (i + 1)));
			assertEquals(section[0] + "", 2, photos.getAdapter().getCount());
			// The pick is 1600 wide, but the stored image must be 800 wide, so the pick is shrunk
			// before it is kept in AppConstant's images.
			pickPhoto(form, 1600);
			assertEquals(section[0] + "", 3, photos.getAdapter().getCount());
			assertEquals(section[0] + "", 800, AppConstant.getImages().lastElement().getWidth());

			price.setText("٧٧٧"); // typed on an Arabic keyboard
			form.findViewById((Integer) section[3]).performClick();
			// The cast fails unless publishing showed a ProgressDialog as the latest dialog.
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			String newPrice = section[4] + "٧٧٧";
			// For jobs the new row is "Salary: " plus the typed digits; every other section uses
			// "Price: ".
			waitFor(section[0] + " reloaded", () -> rows(home).contains(newPrice));
			List<String> expected = new ArrayList<String>(before);
			// The old price row is swapped in place, so autos' "Price: 3000" becomes the new
			// price. If the old row were missing, indexOf would give -1 and set would throw.
			expected.set(before.indexOf(section[4] + cols[0]), newPrice);
			assertEquals(expected, rows(home));
			assertEquals(100, progress.getProgress());
			// The dialog is still up at 100 percent. One second of main-looper time lets it close
			// and lets the form finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertFalse(progress.isShowing());
			assertTrue(form.isFinishing());
			// The details pager now holds three photos: the two posted plus the picked one.
			assertEquals(3, ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());

			if (section[0].equals("classifieds")) { // after an edit, Delete still goes back home
				// Classifieds is the last SECTIONS row, so deleting its item cannot break a later
				// pass of the loop.
				home.findViewById(R.id.ItemDetailsCallBt).performClick();
				press(R.id.DialoginaaropriatecontentYesBt);
				waitFor("home", () -> flipper(home).getDisplayedChild() == 0);
			}
		}
	}

	/** Presses Edit on the owner's details and gives the edit screen that comes up, of the given class. */
	private static Activity openEdit(TabActivity tabs, Class<?> screen) {
		// Edit is the CardetailsMessage button on the owner's details.
		home(tabs).findViewById(R.id.CardetailsMessage).performClick();
		// A one-element array lets the lambda store the intent, since lambdas may only capture
		// effectively final locals.
		Intent[] edit = new Intent[1];
		// started(tabs) is polled until it yields the intent the click launched.
		waitFor("the edit screen", () -> (edit[0] = started(tabs)) != null);
		assertEquals(screen.getName(), edit[0].getComponent().getClassName());
		// setup() takes the screen through its lifecycle, so its fields are filled before the
		// caller reads them.
		return Robolectric.buildActivity(screen.asSubclass(Activity.class), edit[0]).setup().get();
	}

	/**
	 * Answers a gallery pick with a JPEG of the given width at a content Uri whose stream, like a
	 * pipe's, reports no bytes available before they are read.
	 */
	private static void pickPhoto(Activity form, int width) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The height is three quarters of the width, so 1600 gives a 1600 by 1200 JPEG.
		ImageIO.write(new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()) {
			@Override
			public synchronized int available() {
				return 0;
			}
		});
		// onActivityResult is called by reflection with SELECT_IMAGE, RESULT_OK and the picked
		// Uri, as the gallery's answer would arrive.
		ReflectionHelpers.callInstanceMethod(form, "onActivityResult", ClassParameter.from(int.class, AppConstant.SELECT_IMAGE),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().setData(picked)));
	}

	/**
	 * Clearing the plate number must stop publishing before any upload starts.
	 */
	@Test
	public void anEmptyRequiredFieldStopsTheUpload() throws Exception {
		owner();
		TabActivity tabs = openItem(post("numbers", "77", true, 0, "5000", "77", "A", "Private", "Car Plate"));
		Activity form = openEdit(tabs, NewMismarNumberDetailsEditActivity.class);
		EditText number = (EditText) form.findViewById(R.id.newmismarnumberdetailsNumber);
		number.setText("");
		form.findViewById(R.id.newmismarnumberdetailsPublish).performClick();
		assertNotNull(number.getError());
		// This passes when the latest dialog is not a ProgressDialog, or is one that is not
		// showing.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		assertFalse(form.isFinishing());
	}

	@Test
	public void closesAsSoldOrClosedAndPublishes() throws Exception {
		owner();
		// Three number plates: two published, to be closed as Sold and as Closed, and one draft,
		// posted unpublished, to be published.
		String sold = post("numbers", "77", true, 0, "5000", "77", "A", "Private", "Car Plate");
		String closed = post("numbers", "88", true, 0, "6000", "88", "B", "Private", "Car Plate");
		String draft = post("numbers", "99", false, 0, "7000", "99", "C", "Private", "Car Plate");

		home(openItem(sold)).findViewById(R.id.ItemDetailsFollowBt).performClick();
		// The Close button opens a choice; closeItemSold is its Sold option.
		press(R.id.closeItemSold);
		waitFor("the answer", () -> "Ad updated".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast keeps the next wait from matching the first item's "Ad updated".
		ShadowToast.reset();
		home(openItem(closed)).findViewById(R.id.ItemDetailsFollowBt).performClick();
		press(R.id.closeItemClose);
		waitFor("the answer", () -> "Ad updated".equals(ShadowToast.getTextOfLatestToast()));
		String list = HTTPHandler.GetDataFromURL(AllURL.getNumbersItems("", "0"));
		// The list text is the failure message, so a failure shows what the server returned.
		assertTrue(list, badge(list, sold).startsWith("Sold::") && badge(list, closed).startsWith("Closed::"));

		ShadowToast.reset();
		Activity home = home(openItem(draft));
		assertEquals("Publish", text(home, R.id.ItemDetailsFollowBt));
		home.findViewById(R.id.ItemDetailsFollowBt).performClick();
		waitFor("the answer", () -> "Ad updated".equals(ShadowToast.getTextOfLatestToast()));
		// Once published, the button offers Close instead of Publish.
		assertEquals("Close", text(home, R.id.ItemDetailsFollowBt));
		assertTrue(HTTPHandler.GetDataFromURL(AllURL.getRecentItems()).contains("<id>" + draft + "</id>"));
	}

	/** The badge (show) of item id in a list answer. */
	private static String badge(String list, String id) {
		for (String record : list.split("<record>"))
			if (record.contains("<id>" + id + "</id>"))
				return record.replaceAll("(?s).*<show>(.*)</show>.*", "$1");
		return "";
	}

	/**
	 * Two of omar's jobs: the first is deleted from the home tab and the second from the profile's
	 * My List.
	 */
	@Test
	public void deleteGoesBackHomeOrToTheRebuiltMyList() throws Exception {
		owner();
		String first = post("jobs", "Driver", true, 0, "400", "None");
		String second = post("jobs", "Cook", true, 0, "300", "None");
		TabActivity tabs = openItem(first);
		Activity home = home(tabs);
		home.findViewById(R.id.ItemDetailsCallBt).performClick();
		// No keeps the details on screen at flipper child 4.
		press(R.id.DialoginaaropriatecontentNoBt);
		assertEquals(4, flipper(home).getDisplayedChild());
		home.findViewById(R.id.ItemDetailsCallBt).performClick();
		press(R.id.DialoginaaropriatecontentYesBt);
		waitFor("home", () -> flipper(home).getDisplayedChild() == 0);
		// A deleted item's details carry no <id>.
		assertFalse(HTTPHandler.GetPostDataFromURL(AllURL.getItemDetails(first)).contains("<id>"));

		tabs.getTabHost().setCurrentTabByTag("profile");
		ProfileActivity profile = (ProfileActivity) tabs.getLocalActivityManager().getActivity("profile");
		// openMyList is called directly, with a null view.
		profile.openMyList(null);
		ListView myList = (ListView) profile.findViewById(R.id.allprofilelistview);
		waitFor("my list", () -> myList.getAdapter() != null && myList.getAdapter().getCount() == 1);
		// getView builds the row, and clicking that row runs the row's own click handler.
		myList.getAdapter().getView(0, null, myList).performClick();
		waitFor("the details", () -> "Cook".equals(text(profile, R.id.ItemDetailsBarTitletext)));
		profile.findViewById(R.id.ItemDetailsCallBt).performClick();
		press(R.id.DialoginaaropriatecontentYesBt);
		ViewFlipper profileFlipper = (ViewFlipper) profile.findViewById(R.id.Profileflipper);
		// Deleting from the profile returns to the list, child 1, rebuilt with no rows left.
		waitFor("my list again", () -> profileFlipper.getDisplayedChild() == 1 && myList.getAdapter().getCount() == 0);
		assertFalse(HTTPHandler.GetPostDataFromURL(AllURL.getItemDetails(second)).contains("<id>"));
	}
}
