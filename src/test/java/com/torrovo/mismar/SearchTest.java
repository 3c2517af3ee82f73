/*
 * Every test opens the search tab of MismarTabActivity with sara registered and logged in, then
 * drives SearchActivity. A keyword is typed and the search key pressed, and the results are read
 * back from the list's adapter and rows. The tests cover 25-row pages with a trailing loader row,
 * the Sold and Rent badges, the alert for an empty keyword, flipping to the details and back, the
 * ad banner opening its site, and a full page whose next page is empty.
 */
package com.torrovo.mismar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.torrovo.mismar.model.Mismar;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.HTTPHandler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends MarketTestBase {
	private TabActivity tabs;
	private SearchActivity search;

	@Before
	public void openSearchTab() {
		register("sara", "pass1");
		logIn("sara", "pass1");
		tabs = Robolectric.buildActivity(MismarTabActivity.class).setup().get();
		tabs.getTabHost().setCurrentTabByTag("search");
		// The search activity is the child that the LocalActivityManager shadow in TabHostShadows
		// started for the "search" tag.
		search = (SearchActivity) tabs.getLocalActivityManager().getActivity("search");
	}

	/** Types the keyword and presses the keyboard's search key. */
	private void searchFor(String keyword) {
		EditText box = (EditText) search.findViewById(R.id.SearchByKeywordnametypejob);
		box.setText(keyword);
		// Sending IME_ACTION_SEARCH runs the box's editor-action listener, as the keyboard's
		// search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private ListView results() {
		return (ListView) search.findViewById(R.id.searchItemlistview);
	}

	/** The names of the results the list holds, the loader row left out. */
	private Set<String> resultNames() {
		Set<String> names = new HashSet<String>();
		ListAdapter a = results().getAdapter();
		// Before any search the adapter is null and the set stays empty; a null item is the loader
		// row and is skipped.
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) != null)
				names.add(((Mismar) a.getItem(i)).getName());
		return names;
	}

	@Test
	public void keywordFindsMatchingItemsPageByPage() throws Exception {
		Set<String> matching = new HashSet<String>();
		String soldId = null;
		// All 26 items match "kite": even i by name ("Red Kite 2" … "Red Kite 26"), odd i by the
		// fourth field "kite".
		for (int i = 1; i <= 26; i++) {
			String name = i % 2 == 0 ? "Red Kite " + i : "Model " + i;
			matching.add(name);
			soldId = postItem("autos", name, "100", i % 2 == 0 ? "2010" : "kite");
		}
		// soldId holds the last item posted, "Red Kite 26", which is closed here so it shows as
		// sold.
		HTTPHandler.GetPostDataFromURL(AllURL.setCloseItem(soldId, "1"));
		postItem("classifieds", "Old bicycle", "50");
		postItem("jobs", "Driver", "900");
		// The property matches "kite" without regard to case, making 27 matches: 26 autos and this
		// flat.
		postItem("property", "Flat near the KITE beach", "4000", "Flat", "", "", "Dubai", "Rent::للإيجار");
		matching.add("Flat near the KITE beach");

		searchFor("kite");
		// The first page holds 25 distinct names, and a second child shows that more than one row
		// has been laid out.
		waitFor("the first page", () -> resultNames().size() == 25 && results().getChildCount() > 1);
		assertEquals("25 rows and the loader row", 26, results().getAdapter().getCount());
		assertEquals(Arrays.asList("Flat near the KITE beach", "Price: 4000"), visibleTexts(results().getChildAt(0)).subList(0, 2));
		View sold = results().getChildAt(1);
		assertEquals(Arrays.asList("Red Kite 26", "Price: 100"), visibleTexts(sold).subList(0, 2));
		Button badge = (Button) sold.findViewById(R.id.AllIteamRowSaleBt);
		assertEquals("Sold", badge.getText().toString());
		assertEquals(R.drawable.soldbutton, shadowOf(badge.getBackground()).getCreatedFromResId());
		// The property's "Rent::للإيجار" shows its English part on the sale background.
		Button open = (Button) results().getChildAt(0).findViewById(R.id.AllIteamRowSaleBt);
		assertEquals("Rent", open.getText().toString());
		assertEquals(R.drawable.salebutton, shadowOf(open.getBackground()).getCreatedFromResId());
		// The third row is an unsold autos item, and its badge is hidden.
		assertEquals(View.INVISIBLE, results().getAdapter().getView(2, null, results()).findViewById(R.id.AllIteamRowSaleBt).getVisibility());

		// Selecting the last position, the loader row, asks for the next page.
		results().setSelection(results().getAdapter().getCount() - 1);
		// 27 = 25 from the first page plus the 2 remaining matches.
		waitFor("the second page", () -> resultNames().size() == 27);
		assertEquals(matching, resultNames());
		// A page shorter than 25 rows adds no loader row, so the count equals the result count.
		assertEquals("no loader row after a short page", 27, results().getAdapter().getCount());
	}

	@Test
	public void emptyKeywordAsksForText() {
		searchFor("");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Please enter search text", alertMessage());
	}

	@Test
	public void resultOpensDetailsAndBackReturnsToResults() throws Exception {
		postItem("jobs", "Night guard", "700");
		searchFor("guard");
		// Exactly one row is shown, as only "Night guard" matches "guard".
		waitFor("the result", () -> results().getChildCount() == 1);
		results().getChildAt(0).performClick();
		ViewFlipper flipper = (ViewFlipper) search.findViewById(R.id.searchflipper);
		// The click flips to child 1 at once, and the details fill in afterwards.
		assertEquals(1, flipper.getDisplayedChild());
		waitFor("the details", () -> search.findViewById(R.id.mainscrollview).getVisibility() == View.VISIBLE);
		List<String> shown = screenTexts(search);
		assertTrue(shown.toString(), shown.contains("Night guard") && shown.contains("700"));

		// Back is sent to the tab host as a down then an up event; that returns the flipper to the
		// results with the list kept.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("Night guard", visibleTexts(results().getChildAt(0)).get(0));
	}

	@Test
	public void adBannerLoadsAndOpensSearchSite() {
		ImageView ad = (ImageView) search.findViewById(R.id.adView1);
		waitFor("the 480x80 banner", () -> ad.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 480);
		ad.performClick();
		// The started activity is recorded on the tab host because each child's parent is set to
		// the host.
		ShadowActivity host = shadowOf((Activity) tabs);
		waitFor("the site", () -> host.peekNextStartedActivity() != null);
		Intent site = host.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// The site is opened at a path under the test server's base.
		assertEquals(server.base() + "ads/search.html", site.getDataString());
	}

	/**
	 * Exactly 25 results: the loader row asks for the next page while a finger drags the list; that
	 * page is empty, and the loader row goes, with no page asked for again.
	 */
	@Test
	public void aFullPageOfResultsEndsAtTheEmptyNextPage() throws Exception {
		// Exactly one page: 25 matches fill it, so the loader row follows.
		for (int i = 1; i <= 25; i++)
			postItem("autos", "Kite " + i, "100");
		searchFor("kite");
		waitFor("the first page", () -> resultNames().size() == 25 && results().getChildCount() > 1);
		assertEquals("25 rows and the loader row", 26, results().getAdapter().getCount());
		dragWhileTheNextPageLands(results());
		// The empty next page removes the loader row, leaving 25, and the loading dialog is
		// closed.
		waitFor("no loader row", () -> results().getAdapter().getCount() == 25 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(25, resultNames().size());
	}
}
