package com.torrovo.mismar;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BaseURL;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.PersistentUser;
import com.torrovo.mismar.utils.SharedPreferencesHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import server.MarketServer;

/**
 * Runs each test against a fresh market stand-in, with the app pointed at it the way the start
 * does (BaseURL.setHTTP and the ad addresses), and the app's shared state as on a new launch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MarketTestBase {
	protected MarketServer server;

	@Before
	public void startMarket() throws Exception {
		server = MarketServer.start(0);
		pointAppAt(server.base());
		// These statics outlive a test in the same JVM; resetting them keeps one test's login or
		// launch type from leaking into the next.
		AppConstant.lanuchType = "";
		AppConstant.userName = null;
		AppConstant.password = null;
	}

	@After
	public void stopMarket() {
		server.stop();
	}

	/** Points every server address of the app at base. */
	static void pointAppAt(String base) {
		BaseURL.setHTTP(base);
		BaseURL.imageUrl = base + "thumb/";
		BaseURL.autoAd = base + "ads/autos.png";
		BaseURL.classifiedAd = base + "ads/classifieds.png";
		BaseURL.propertyAd = " " + base + "ads/property.png";
		BaseURL.numbersAd = " " + base + "ads/numbers.png";
		BaseURL.jobsAd = " " + base + "ads/jobs.png";
		BaseURL.mobileAd = " " + base + "ads/mobiles.png";
		BaseURL.searchAd = " " + base + "ads/search.png";
		BaseURL.AdSiteURL = base + "ads/sites.php?section=";
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until the condition holds, for at most 15 seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Wall-clock limit, since work off the main thread needs real time while the looper is
		// idled and the loop sleeps.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idle runs only what is queued now; results posted from other threads meanwhile are
			// picked up on a later round.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The message of the last message box shown (busy spinners aside). */
	protected static String alertMessage() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first. ProgressDialog extends AlertDialog, so it has to be excluded on its own.
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog))
				return shadowOf((AlertDialog) shown.get(i)).getMessage().toString();
		return null;
	}

	/** Registers a user at the stand-in through the app's own request. */
	protected static void register(String user, String password) {
		HTTPHandler.GetPostDataFromURL(AllURL.getRegisterURL(user, password, "99001122", user + "@mail.example"));
	}

	/** Stores a login as SignInActivity does after a successful answer, English chosen. */
	protected static void logIn(String user, String password) {
		Context c = context();
		// English is stored so screens that check for a chosen language do not ask.
		SharedPreferencesHelper.setSelectedLangugae(c, "English");
		PersistentUser.setLogin(c);
		PersistentUser.setUserName(c, user);
		PersistentUser.setPassword(c, password);
		// The app reads the login from AppConstant while running, so both the stored and the
		// in-memory copies are set, as after a real sign-in.
		AppConstant.userName = user;
		AppConstant.password = password;
	}

	/**
	 * Posts an item as the logged-in user (fields as HttpMultipartPost sends them, text in UTF-8),
	 * with photos generated JPEGs, and gives its id. cols are col_1 onwards.
	 */
	protected static String post(String type, String name, boolean publish, int photos, String... cols) throws Exception {
		MultipartEntity entity = new MultipartEntity();
		// type, owner, password and publish go without a charset; the free text goes as UTF-8.
		entity.addPart("type", new StringBody(type));
		entity.addPart("name", new StringBody(name, UTF_8));
		entity.addPart("owner", new StringBody(AppConstant.userName));
		entity.addPart("password", new StringBody(AppConstant.password));
		entity.addPart("desc", new StringBody("about " + name, UTF_8));
		entity.addPart("publish", new StringBody(publish ? "1" : "0"));
		// Always six col_ parts: those past cols.length go blank and any past the sixth are
		// dropped.
		for (int i = 0; i < 6; i++)
			entity.addPart("col_" + (i + 1), new StringBody(i < cols.length ? cols[i] : "", UTF_8));
		for (int i = 0; i < photos; i++) {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			// Width 64 + i gives each photo different bytes, e.g. photo 2 is 66 by 48.
			ImageIO.write(new BufferedImage(64 + i, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
			// Parts are named media0, media1 and so on.
			entity.addPart("media" + i, new ByteArrayBody(jpeg.toByteArray(), "image/jpg", type + i + ".jpg"));
		}
		HttpPost request = new HttpPost(BaseURL.HTTP + "items/insert.php");
		request.setEntity(entity);
		// The trimmed body is the new item's id.
		return HTTPHandler.getData(request).trim();
	}

	/** A published item without photos, as post. */
	protected static String postItem(String type, String name, String... cols) throws Exception {
		return post(type, name, true, 0, cols);
	}

	/** Pulls the list down from its top, as a finger does. */
	protected static void pull(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// The pull only starts from the top, so wait until rows are laid out with position 0
		// first.
		list.setSelection(0);
		waitFor("the top", () -> list.getChildCount() > 0 && list.getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		// Down at y 20, then a 280 px drag down within 60 ms, released where the drag ended.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	/**
	 * Asks for the next page at the loader row, the list's last, and drags the list with a finger
	 * while that page lands, running the main looper one task at a time.
	 */
	protected static void dragWhileTheNextPageLands(ListView list) throws InterruptedException {
		// The next page's request shows a new dialog; differing from the latest one before is how
		// its start is seen.
		Dialog first = ShadowDialog.getLatestDialog();
		list.setSelection(list.getAdapter().getCount() - 1);
		step("the next page asked for", () -> ShadowDialog.getLatestDialog() != first);
		long t = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, t, 150);
		touch(list, MotionEvent.ACTION_MOVE, t + 10, 120);
		touch(list, MotionEvent.ACTION_MOVE, t + 20, 90);
		// The looper runs one task at a time so the drag is still mid-gesture when the page's
		// dialog closes; idle() would run the whole landing before the next touch.
		step("the next page", () -> !ShadowDialog.getLatestDialog().isShowing());
		touch(list, MotionEvent.ACTION_MOVE, t + 30, 60);
		touch(list, MotionEvent.ACTION_UP, t + 40, 60);
	}

	/** Runs the main looper's tasks one at a time until the condition holds, for at most 15 seconds. */
	private static void step(String what, BooleanSupplier condition) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			// With nothing queued, sleep so work off the main thread can post, rather than spin.
			if (looper.isIdle())
				Thread.sleep(5);
			else
				looper.runOneTask();
		}
	}

	private static void touch(View view, int action, long time, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100, y, 0));
	}

	/** The chat bubble at row i. */
	protected static OneComment bubble(ListView list, int i) {
		return (OneComment) list.getAdapter().getItem(i);
	}

	/** The texts (or hints, when empty) of the visible TextViews under view, in order. */
	protected static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collectTexts(view, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		// A hidden or gone view is skipped with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field is read by its hint, so blank inputs still show up.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0)
				texts.add(shown.toString());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}

	protected static List<String> screenTexts(Activity activity) {
		return visibleTexts(activity.getWindow().getDecorView());
	}
}
