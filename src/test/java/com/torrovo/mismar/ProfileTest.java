/*
 * Exercises the Profile tab of MismarTabActivity against the test server. The @Before method
 * registers sara and omar, clears AppConstant.newMessageType and signs sara in; each test then
 * seeds data through the app's URL builders and HTTPHandler before openProfile builds the tab
 * host. Screens are read from the Profileflipper's displayed child: 0 the menu, 1 the shared list,
 * 2 notifications, 5 details, 6 classified categories and 7 a thread. The one ListView behind
 * allprofilelistview serves followings, My List and conversations. These lists page 25 rows at a
 * time with a trailing loader row, so 26 means a first page plus its loader. After acting in the
 * UI, tests often ask the server directly to confirm the change.
 */
package com.torrovo.mismar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrovo.mismar.model.Message;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.HTTPPostWithMultipart;
import com.torrovo.mismar.utils.PersistentUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The Profile tab: the unread badge and the screens its menu opens. Every user's password is name + "pw". */
public class ProfileTest extends MarketTestBase {
	/**
	 * Set by openProfile. Both fields stay null until it runs, so every helper that reads profile
	 * needs it first.
	 */
	private TabActivity tabs;
	private ProfileActivity profile;

	@Before
	public void saraAndOmar() {
		// AppConstant's fields are static, so the value is cleared here for every test.
		AppConstant.newMessageType = "";
		register("sara", "sarapw");
		register("omar", "omarpw");
		logIn("sara", "sarapw");
	}

	private void openProfile() {
		// Selecting the profile tab makes the LocalActivityManager start ProfileActivity, which is
		// then read back under the same tag.
		tabs = Robolectric.buildActivity(MismarTabActivity.class).setup().get();
		tabs.getTabHost().setCurrentTabByTag("profile");
		profile = (ProfileActivity) tabs.getLocalActivityManager().getActivity("profile");
	}

	private void tap(int id) {
		profile.findViewById(id).performClick();
	}

	private int shown() {
		return ((ViewFlipper) profile.findViewById(R.id.Profileflipper)).getDisplayedChild();
	}

	private ListView list() {
		return (ListView) profile.findViewById(R.id.allprofilelistview);
	}

	private String text(int id) {
		return field(profile, id);
	}

	/**
	 * Sends a down and then an up back key to the tab host, as a device delivers one press.
	 */
	private void back() {
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The index is among the laid-out children, not adapter positions, so it depends on the first
	 * visible row. This is why tests scroll to the top before reading child 1.
	 */
	private String rowTitle(int row) {
		return visibleTexts(list().getChildAt(row)).get(0);
	}

	/** Waits until the list shows its rows and holds count of them (a loader row included). */
	private void waitForRows(String what, int count) {
		// childCount > 0 makes sure the rows are laid out, so getChildAt can be used right after
		// the wait.
		waitFor(what, () -> list().getVisibility() == View.VISIBLE && list().getAdapter() != null
				&& list().getAdapter().getCount() == count && list().getChildCount() > 0);
	}

	private void waitForDetails() {
		waitFor("the details", () -> shown() == 5 && profile.findViewById(R.id.mainscrollview).getVisibility() == View.VISIBLE);
	}

	/** Presses the view and holds it past the long-press time before lifting, as a finger does. */
	private static void longPress(View view) {
		// Both events use their own time as the down time.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// One second of looper time passes the long-press timeout, so the long-click fires before
		// the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps send, and lets the send task start only once the UI thread has laid the screen out
	 * again, as when the worker starts after the next frame.
	 */
	private static void sendAfterADraw(View send) {
		// Executor calls made during the click are collected instead of run.
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		send.performClick();
		// Passing null puts the default executor back before anything else starts a task.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// 100 ms of main-looper time lets the screen lay out again before the held tasks start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (Runnable task : held)
			new Thread(task).start();
	}

	/** Makes a request as another user, through the app's own builders. */
	private static String as(String user, Supplier<String> request) {
		// The previous user and password are restored in finally, even when the request throws.
		// The swap only reaches requests built inside get(), which is why callers pass lambdas.
		String name = AppConstant.userName, pass = AppConstant.password;
		AppConstant.userName = user;
		AppConstant.password = user + "pw";
		try {
			return request.get();
		} finally {
			AppConstant.userName = name;
			AppConstant.password = pass;
		}
	}

	private static void send(String from, String to, String msg) {
		// The server answers "true" to a stored message; anything else fails the test.
		assertEquals("true", as(from, () -> HTTPHandler.GetPostDataFromURL(AllURL.sendMessage(to, msg))));
	}

	/**
	 * Omar's two messages are unread for sara; her own reply to omar does not count, so the badge
	 * reads 2.
	 */
	@Test
	public void badgeShowsTheUnreadCount() {
		send("omar", "sara", "Is the car sold?");
		send("omar", "sara", "Hello?");
		send("sara", "omar", "Not yet");
		openProfile();
		TextView badge = (TextView) profile.findViewById(R.id.messageunreadcounter);
		waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
	}

	private AccountInformationActivity openAccount() {
		openProfile();
		tap(R.id.ProfileAccountInformation);
		Intent next = shadowOf((Activity) tabs).getNextStartedActivity();
		AccountInformationActivity account = Robolectric.buildActivity(AccountInformationActivity.class, next).setup().get();
		// The email field is filled after loading, so the test waits for sara's stored address.
		waitFor("the account", () -> "sara@mail.example".equals(field(account, R.id.AccountInformationEmail)));
		return account;
	}

	private static String field(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Mobile is not set here; callers that change it set it before calling.
	 */
	private static void fill(Activity account, String current, String password, String confirm, String email) {
		((EditText) account.findViewById(R.id.AccountInformationCurrentPassword)).setText(current);
		((EditText) account.findViewById(R.id.AccountInformationNewPassword)).setText(password);
		((EditText) account.findViewById(R.id.AccountInformationConfirmPassword)).setText(confirm);
		((EditText) account.findViewById(R.id.AccountInformationEmail)).setText(email);
		account.findViewById(R.id.AccountInformationUpdate).performClick();
	}

	@Test
	public void accountInformationShowsAndUpdates() throws Exception {
		// Gives sara one item, so the My List check at the end has a row to show.
		postItem("jobs", "Cook", "500");
		AccountInformationActivity account = openAccount();
		assertEquals("sara", field(account, R.id.AccountInformationTitleNmae));
		assertEquals("99001122", field(account, R.id.AccountInformationMobile));
		((EditText) account.findViewById(R.id.AccountInformationMobile)).setText("55667788");
		fill(account, "sarapw", "newpw", "newpw", "sara@new.example");
		waitFor("the answer", () -> "Updated".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(account.isFinishing());
		// The sign-in check answers "true" for the new password.
		assertEquals("true", HTTPHandler.GetPostDataFromURL(AllURL.getSigninURL("sara", "newpw")));
		assertTrue(HTTPHandler.GetPostDataFromURL(AllURL.getAccountInfo()).contains("<mobile>55667788</mobile><email>sara@new.example</email>"));
		// The saved credentials now hold the new password too.
		assertEquals("newpw", PersistentUser.getPassword(context()));
		tap(R.id.ProfileMyList); // still signed in with the new password
		waitForRows("my list", 1);
	}

	@Test
	public void accountUpdateAnswersEachMistake() {
		AccountInformationActivity account = openAccount();
		// Mismatched passwords are caught on the form: the error sits on the confirm field and no
		// toast appears.
		fill(account, "sarapw", "newpw", "newpx", "sara@mail.example");
		assertEquals("Use same password for both fields!",
				((EditText) account.findViewById(R.id.AccountInformationConfirmPassword)).getError().toString());
		assertNull(ShadowToast.getTextOfLatestToast());

		// Each server-side mistake gets its own toast: a wrong current password, then an email
		// already taken by omar.
		fill(account, "wrong", "", "", "sara@mail.example");
		waitFor("the password answer", () -> "The current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
		fill(account, "sarapw", "", "", "omar@mail.example");
		waitFor("the e-mail answer", () -> "The email is not valid or already in use".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(account.isFinishing());
	}

	@Test
	public void followingsOpenDetailsAndRebuildAfterAnUnfollow() throws Exception {
		// Omar posts two items that sara then follows. Desk, posted and followed after Lamp, is
		// row 0.
		logIn("omar", "omarpw");
		String lamp = postItem("classifieds", "Lamp", "20");
		String desk = postItem("classifieds", "Desk", "80");
		logIn("sara", "sarapw");
		HTTPHandler.GetPostDataFromURL(AllURL.getFollow(lamp));
		HTTPHandler.GetPostDataFromURL(AllURL.getFollow(desk));
		openProfile();
		tap(R.id.ProfileFollowings);
		assertEquals("Followings", text(R.id.BartitleforFollowings));
		waitForRows("the followings", 2);
		assertEquals("Desk", rowTitle(0));
		assertEquals("Lamp", rowTitle(1));

		// Opening and leaving Lamp returns to the list without changing its count.
		list().getChildAt(1).performClick();
		waitForDetails();
		assertEquals("Lamp", text(R.id.ItemDetailsBarTitletext));
		back();
		assertEquals(1, shown());
		assertEquals(2, list().getAdapter().getCount());

		list().getChildAt(0).performClick();
		waitForDetails();
		assertEquals("Unfollow", text(R.id.ItemDetailsFollowBt));
		// Unfollowing flips the button to Follow, and going back rebuilds the list with Lamp
		// alone.
		tap(R.id.ItemDetailsFollowBt);
		waitFor("the unfollow", () -> "Follow".equals(text(R.id.ItemDetailsFollowBt)));
		back();
		assertEquals(1, shown());
		waitForRows("the rebuilt followings", 1);
		assertEquals("Lamp", rowTitle(0));
	}

	@Test
	public void myListMarksUnpublishedPagesAndRebuildsAfterADelete() throws Exception {
		// 28 lamps, then Bike, then Sofa: 30 items of sara's.
		for (int i = 1; i <= 28; i++)
			postItem("classifieds", "Lamp " + i, "5");
		String bike = postItem("classifieds", "Bike", "60");
		HTTPPostWithMultipart sofa = AllURL.insetOrUpdateClassifiedItem("-1", "Sofa", "grey", "0", "Others", "300", null);
		// The multipart request is sent through a plain HttpPost and getData, with no publish
		// step.
		HttpPost saved = new HttpPost(sofa.getURL());
		saved.setEntity(sofa.getEntity());
		HTTPHandler.getData(saved); // saved, not published
		openProfile();
		tap(R.id.ProfileMyList);
		assertEquals("My List", text(R.id.BartitleforFollowings));
		// 30 items give a first page of 25 plus the loader row; Sofa, the newest, is row 0.
		waitForRows("my list", 26);
		assertEquals("Sofa", rowTitle(0));
		assertTrue(visibleTexts(list().getChildAt(0)).contains("Unpublished"));
		assertFalse(visibleTexts(list().getChildAt(1)).contains("Unpublished"));
		// Scrolling to the loader row loads the second page: 30 rows, with a non-null item at 29.
		list().setSelection(25);
		waitFor("the second page", () -> list().getAdapter().getCount() == 30 && list().getAdapter().getItem(29) != null);
		list().setSelection(29);
		waitFor("the last row", () -> "Lamp 1".equals(rowTitle(list().getChildCount() - 1)));

		list().setSelection(0);
		// Back at the top, child 1 is Bike.
		waitFor("the top", () -> list().getFirstVisiblePosition() == 0 && list().getChildCount() > 1);
		list().getChildAt(1).performClick();
		waitForDetails();
		assertEquals("Bike", text(R.id.ItemDetailsBarTitletext));
		tap(R.id.ItemDetailsCallBt); // Delete, for the owner
		ShadowDialog.getLatestDialog().findViewById(R.id.DialoginaaropriatecontentYesBt).performClick();
		// After the delete, the list is rebuilt from page one: 25 rows plus the loader, with Lamp
		// 28 after Sofa.
		waitFor("the rebuilt list", () -> shown() == 1 && list().getAdapter().getCount() == 26 && list().getChildCount() > 1);
		assertEquals("Sofa", rowTitle(0));
		assertEquals("Lamp 28", rowTitle(1));
		// A deleted item's details come back as an empty item element.
		assertEquals("<item></item>", HTTPHandler.GetPostDataFromURL(AllURL.getItemDetails(bike)).trim());
		back();
		assertEquals(0, shown());
		tap(R.id.ProfileMyList);
		waitForRows("my list again", 26);
	}

	@Test
	public void conversationsShowUnreadMarksPageAndDeleteOnALongPress() {
		openProfile();
		tap(R.id.ProfileMessages);
		assertEquals("Messages", text(R.id.BartitleforFollowings));
		// none yet: an empty list, and no further page asked for
		waitFor("no conversations", () -> list().getVisibility() == View.VISIBLE && list().getAdapter() != null
				&& list().getAdapter().getCount() == 0 && !ShadowDialog.getLatestDialog().isShowing());
		// For 400 ms more, no progress dialog shows and the list stays at 0 rows; the assertions
		// inside the wait fail the test at once.
		long settled = System.currentTimeMillis() + 400;
		waitFor("a while", () -> {
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(0, list().getAdapter().getCount());
			return System.currentTimeMillis() > settled;
		});
		back();

		// Sara messages 29 new users and omar messages her: 30 conversations, so the first page is
		// 25 rows plus the loader.
		for (int i = 1; i <= 29; i++) {
			register("u" + i, "u" + i + "pw");
			send("sara", "u" + i, "hi " + i);
		}
		send("omar", "sara", "Still there?");
		tap(R.id.ProfileMessages);
		waitForRows("the first page and the loader", 26);
		// Omar's conversation is newest and unread. U29's is the newest sara sent, so no unread
		// mark shows on it.
		assertEquals("omar", rowTitle(0));
		assertEquals(View.VISIBLE, list().getChildAt(0).findViewById(R.id.messageunread).getVisibility());
		assertEquals(View.INVISIBLE, list().getChildAt(1).findViewById(R.id.messageunread).getVisibility());
		assertEquals("u29", visibleTexts(list().getChildAt(1)).get(0));
		list().setSelection(25);
		waitFor("the second page", () -> list().getAdapter().getCount() == 30 && list().getAdapter().getItem(29) != null);
		list().setSelection(29);
		waitFor("the last row", () -> "u1".equals(visibleTexts(list().getChildAt(list().getChildCount() - 1)).get(0)));

		list().setSelection(0);
		waitFor("the top", () -> list().getFirstVisiblePosition() == 0 && list().getChildCount() > 1);
		// Child 1 is u29 once the list is at the top.
		longPress(list().getChildAt(1));
		assertEquals(1, shown()); // the press asks to delete, and opens no conversation
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Delete the conversation with 'u29'?", ((TextView) ask.findViewById(R.id.deleteMessageDescText)).getText().toString());
		ask.findViewById(R.id.deleteMessageYesBt).performClick();
		waitFor("the answer", () -> "The conversation was deleted".equals(ShadowToast.getTextOfLatestToast()));
		// The 30 loaded rows lose one.
		assertEquals(29, list().getAdapter().getCount());
		waitFor("the rows", () -> "u28".equals(visibleTexts(list().getChildAt(1)).get(0)));
		assertFalse(HTTPHandler.GetPostDataFromURL(AllURL.getMessageList("0")).contains("<peer>u29</peer>"));
		back();
		assertEquals(0, shown());
		tap(R.id.ProfileMessages);
		waitForRows("the list again", 26);
	}

	@Test
	public void threadSendsLoadsOlderOnAPullAndMarksRead() {
		// Notes 3, 6, 9, 12 and 15 are sara's and the other 12 are omar's, so the badge reads 12,
		// all in one conversation.
		for (int i = 1; i <= 17; i++)
			send(i % 3 == 0 ? "sara" : "omar", i % 3 == 0 ? "omar" : "sara", "note " + i);
		openProfile();
		TextView badge = (TextView) profile.findViewById(R.id.messageunreadcounter);
		waitFor("the badge", () -> "12".equals(badge.getText().toString()));
		tap(R.id.ProfileMessages);
		waitForRows("the conversation", 1);
		list().getChildAt(0).performClick();
		// The thread opens on the click itself, at child 7, with omar as its title.
		assertEquals(7, shown());
		assertEquals("omar", text(R.id.BartitleforFollowings12));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.bottom_write_bar).getVisibility());
		PullToRefreshListView pull = (PullToRefreshListView) profile.findViewById(R.id.msglist);
		ListView chat = pull.getRefreshableView();
		// The newest page holds notes 3 to 17. Note 3 is sara's, on the right; note 17 is omar's,
		// on the left.
		waitFor("the newest page", () -> chat.getAdapter().getCount() == 15 && pull.getVisibility() == View.VISIBLE);
		assertEquals("note 3", bubble(chat, 0).comment);
		assertFalse(bubble(chat, 0).left); // sara's own
		assertTrue(bubble(chat, 14).left);

		// Pulling loads the older notes 1 and 2, for 17 in all.
		pull(pull);
		waitFor("the older page", () -> chat.getAdapter().getCount() == 17);
		assertEquals("note 1", bubble(chat, 0).comment);

		EditText box = (EditText) profile.findViewById(R.id.text12);
		box.setText("See you at six\nby the gate");
		// The send task starts on its own thread only after a frame.
		sendAfterADraw(profile.findViewById(R.id.sendMsg12));
		waitFor("the sent bubble", () -> chat.getAdapter().getCount() == 18);
		// The box is cleared, and the new bubble is row 17, its line break kept.
		assertEquals("", box.getText().toString());
		assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
		assertEquals("See you at six\nby the gate", bubble(chat, 17).comment);
		// Omar reading the thread sees the message with its line break.
		assertTrue(as("omar", () -> HTTPHandler.GetPostDataFromURL(AllURL.readMessage("0", "sara"))).contains("See you at six\nby the gate"));

		back();
		assertEquals(1, shown());
		assertEquals(View.GONE, profile.findViewById(R.id.bottom_write_bar).getVisibility());
		// Opening the thread marked omar's notes read, so the badge hides.
		waitFor("the read badge", () -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void threadReplyGoesToItsPeerAfterMessagingAnItemOwner() throws Exception {
		logIn("omar", "omarpw");
		String lamp = postItem("classifieds", "Lamp", "20");
		logIn("sara", "sarapw");
		register("lina", "linapw");
		send("lina", "sara", "Hello");
		// Launching as a pushed item makes the home tab open the lamp, as the next wait shows.
		AppConstant.lanuchType = AppConstant.pushItem;
		AppConstant.pushItemId = lamp;
		openProfile();
		Activity home = tabs.getLocalActivityManager().getActivity("home");
		waitFor("the item", () -> home.findViewById(R.id.mainscrollview).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.CardetailsMessage).performClick(); // a chat with the owner

		tap(R.id.ProfileMessages);
		// Pressing Message on omar's lamp sent nothing, so lina's conversation is the only row.
		waitForRows("the conversation", 1);
		list().getChildAt(0).performClick();
		waitFor("the thread", () -> ((PullToRefreshListView) profile.findViewById(R.id.msglist)).getVisibility() == View.VISIBLE);
		((EditText) profile.findViewById(R.id.text12)).setText("Hi lina");
		tap(R.id.sendMsg12);
		waitFor("the answer", () -> "Message sent".equals(ShadowToast.getTextOfLatestToast()));
		// The reply reaches lina, and never appears in omar's list.
		assertTrue(as("lina", () -> HTTPHandler.GetPostDataFromURL(AllURL.readMessage("0", "sara"))).contains("Hi lina"));
		assertFalse(as("omar", () -> HTTPHandler.GetPostDataFromURL(AllURL.getMessageList("0"))).contains("Hi lina"));
	}

	@Test
	public void pushSettingsFollowTheServerAndSubscribeOnAChange() throws Exception {
		// Numbers is set to "0" and shows unchecked, and Boats is set to "1". Autos, never set,
		// shows checked.
		HTTPHandler.GetPostDataFromURL(AllURL.subscribeMe("numbers", "0"));
		HTTPHandler.GetPostDataFromURL(AllURL.subscribeMe("Boats", "1"));
		openProfile();
		tap(R.id.ProfileNotifications);
		assertEquals(2, shown());
		ToggleButton autos = (ToggleButton) profile.findViewById(R.id.PushNotificationAutosMotorBikes);
		ToggleButton numbers = (ToggleButton) profile.findViewById(R.id.PushNotificationNumbers);
		waitFor("the settings", () -> autos.isChecked());
		assertFalse(numbers.isChecked());
		// The classifieds toggle is hidden; its categories are set on screen 6 instead.
		assertEquals(View.GONE, profile.findViewById(R.id.PushNotificationClassifields).getVisibility());
		tap(R.id.PushNotificationJobs);
		// Tapping jobs sends the change, and the server then reports "0" for it.
		waitFor("the jobs subscription", () -> subscription("jobs").equals("0"));

		tap(R.id.pushnotificationclasssifiedbar);
		assertEquals(6, shown());
		ListView categories = (ListView) profile.findViewById(R.id.classifiednotificationlistview);
		waitFor("the categories", () -> categories.getAdapter() != null && categories.getChildCount() > 0);
		// Baby Items is set to "1" by its row toggle.
		assertEquals(23, categories.getAdapter().getCount());
		assertEquals("Baby Items", visibleTexts(categories.getChildAt(0)).get(0));
		categories.getChildAt(0).findViewById(R.id.classifiedrowtoggle).performClick();
		waitFor("the category subscription", () -> subscription("Baby Items").equals("1"));
		// With row 10 first, child 0 is Boats, checked from the server's "1"; the row after it is
		// unchecked.
		categories.setSelection(10);
		waitFor("the Boats row", () -> categories.getFirstVisiblePosition() == 10);
		assertEquals("Boats", visibleTexts(categories.getChildAt(0)).get(0));
		assertTrue(((ToggleButton) categories.getChildAt(0).findViewById(R.id.classifiedrowtoggle)).isChecked());
		assertFalse(((ToggleButton) categories.getChildAt(1).findViewById(R.id.classifiedrowtoggle)).isChecked());
		back();
		assertEquals(2, shown());
	}

	/** The user's subscription to key, as update_token.php tells it. */
	private static String subscription(String key) {
		try {
			return new JSONObject(HTTPHandler.GetPostDataFromURL(AllURL.updateGCMToken(""))).optString(key);
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void logoutClearsTheUserAndShowsSignIn() {
		openProfile();
		tap(R.id.ProfileLogout);
		Dialog ask = ShadowDialog.getLatestDialog();
		// The confirm dialog names the signed-in user.
		assertEquals("sara, Confirm Logout?", ((TextView) ask.findViewById(R.id.DialogLogutTextName)).getText().toString());
		ask.findViewById(R.id.DialogLogutBt).performClick();
		// The activity's response field holds logout.php's answer once the request is done.
		waitFor("logout.php", () -> "true".equals(profile.response));
		// Saved credentials are cleared, and the sign-in screen is the next one started.
		assertFalse(PersistentUser.isLogged(context()));
		assertEquals("", PersistentUser.getPassword(context()));
		Intent next = shadowOf((Activity) tabs).getNextStartedActivity();
		assertEquals(SignInSignUpTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(profile.isFinishing()); // a device ends the host with it
	}

	@Test
	public void conversationsOfTwoFullPagesEndThereAndReopenWithoutRepeats() throws Exception {
		// 50 conversations make two full pages.
		for (int i = 1; i <= 50; i++) {
			register("u" + i, "u" + i + "pw");
			send("sara", "u" + i, "hi " + i);
		}
		openProfile();
		tap(R.id.ProfileMessages);
		waitForRows("the first page and the loader", 26);
		list().setSelection(25);
		// After the second full page the loader stays, giving 51 rows with a real item at 49.
		waitFor("the second page", () -> list().getAdapter().getCount() == 51 && list().getAdapter().getItem(49) != null);
		// reopened with both pages held, as after a message is deleted from its details
		new MessageListActivity(profile, (ViewFlipper) profile.findViewById(R.id.Profileflipper));
		// The rebuilt list starts again with both pages and the loader.
		waitForRows("the two pages and the loader", 51);
		dragWhileTheNextPageLands(list());
		// The empty third page removes the loader and ends at 50 rows; for the next 400 ms nothing
		// is loaded again.
		waitFor("the end", () -> list().getAdapter().getCount() == 50 && !ShadowDialog.getLatestDialog().isShowing());
		long settled = System.currentTimeMillis() + 400;
		waitFor("a while", () -> {
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(50, list().getAdapter().getCount());
			return System.currentTimeMillis() > settled;
		});
		Set<String> peers = new HashSet<String>();
		for (int i = 0; i < 50; i++)
			peers.add(((Message) list().getAdapter().getItem(i)).getTo());
		// 50 different peers show that no conversation was added twice.
		assertEquals(50, peers.size());
	}

	@Test
	public void chatWithAnItemOwnerSendsANoteOfLinesAndPullsAgainAfterAFailure() throws Exception {
		logIn("omar", "omarpw");
		String lamp = postItem("classifieds", "Lamp", "20");
		// Odd notes are sara's and even notes omar's; the newest page shows notes 4 to 18.
		for (int i = 1; i <= 18; i++)
			send(i % 2 == 0 ? "omar" : "sara", i % 2 == 0 ? "sara" : "omar", "note " + i);
		logIn("sara", "sarapw");
		TabActivity item = ItemDetailsTest.openItem(lamp);
		ItemDetailsTest.home(item).findViewById(R.id.CardetailsMessage).performClick();
		// The chat screen is built from the intent that the item's Message button started.
		NewMessageActivity chat = Robolectric.buildActivity(NewMessageActivity.class, ItemDetailsTest.started(item)).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) chat.findViewById(R.id.msglist);
		ListView list = pull.getRefreshableView();
		waitFor("the latest page", () -> list.getAdapter().getCount() == 15);

		pointAppAt("http://127.0.0.1:1/market/"); // no server there
		// The pull's header, child 0, shows; once the failed request ends it hides again, and the
		// list keeps its 15 rows.
		pull(pull);
		assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
		waitFor("the failed pull", () -> pull.getChildAt(0).getVisibility() == View.GONE);
		assertEquals(15, list.getAdapter().getCount());
		// With the server back, a second pull adds notes 1 to 3, for 18 rows.
		pointAppAt(server.base());
		pull(pull);
		waitFor("the older page", () -> list.getAdapter().getCount() == 18);
		assertEquals("note 1", bubble(list, 0).comment);

		EditText box = (EditText) chat.findViewById(R.id.text12);
		box.setText("Is it still for sale?\nI can come today");
		sendAfterADraw(chat.findViewById(R.id.sendMsg12));
		waitFor("the sent bubble", () -> list.getAdapter().getCount() == 19);
		assertEquals("", box.getText().toString());
		assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
		// Omar reading the thread sees the second line of the note.
		assertTrue(as("omar", () -> HTTPHandler.GetPostDataFromURL(AllURL.readMessage("0", "sara"))).contains("I can come today"));
	}

	/** The list holds 25 rows and its loader row, which asks for the next page; that is empty, and the row goes. */
	private void endsAtTheEmptyNextPage(String what, String first) {
		waitForRows(what, 26);
		assertEquals(first, rowTitle(0));
		// Selecting row 25, the loader row, asks for the next page.
		list().setSelection(25);
		waitFor(what + " without a loader row", () -> list().getAdapter().getCount() == 25
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myListAndFollowingsOfExactlyFullPagesEndAtTheEmptyNextPage() throws Exception {
		// Omar posts 25 lamps and sara follows every one, then posts 25 desks. Each list is
		// exactly one full page, with the newest item first.
		logIn("omar", "omarpw");
		List<String> lamps = new ArrayList<String>();
		for (int i = 1; i <= 25; i++)
			lamps.add(postItem("classifieds", "Lamp " + i, "5"));
		logIn("sara", "sarapw");
		for (String lamp : lamps)
			HTTPHandler.GetPostDataFromURL(AllURL.getFollow(lamp));
		for (int i = 1; i <= 25; i++)
			postItem("classifieds", "Desk " + i, "80");
		openProfile();
		tap(R.id.ProfileMyList);
		endsAtTheEmptyNextPage("my list", "Desk 25");
		back();
		tap(R.id.ProfileFollowings);
		endsAtTheEmptyNextPage("the followings", "Lamp 25");
	}
}
