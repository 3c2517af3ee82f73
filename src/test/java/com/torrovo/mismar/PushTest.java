package com.torrovo.mismar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ViewFlipper;

import com.facebook.android.Facebook;
import com.torrovo.mismar.gcm.GcmIntentService;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.SharedPreferencesHelper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;


/** Pushes through the manifest's receiver and service, opening their notification, the token, the Facebook screen. */
public class PushTest extends MarketTestBase {

	/** Sends a push as the push service does and runs the service the receiver starts, as the system would. */
	private static NotificationManager deliver(String... extras) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context().getPackageName());
		// Extras come as key/value pairs, so ("title", "A", "id", "7") puts title=A and id=7; an
		// odd count throws on extras[i + 1].
		for (int i = 0; i < extras.length; i += 2)
			push.putExtra(extras[i], extras[i + 1]);
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		context().sendBroadcast(push);
		// The broadcast only reaches the receiver when the main looper runs, so without this idle
		// no service would have been started yet.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("the receiver started no service", started);
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
		return manager;
	}

	/** Delivers a push and gives the notification it posts. */
	private static Notification push(String... extras) {
		NotificationManager manager = deliver(extras);
		// The notification is awaited under its fixed id rather than read straight after
		// startCommand returns.
		waitFor("the notification", () -> shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID) != null);
		return shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	/** Taps the notification and lets the splash hand on: gives the main tabs it opens. */
	private static TabActivity open(Notification notification) throws Exception {
		// Sending the content intent records the activity it starts on the application, and the
		// next line reads that record.
		notification.contentIntent.send();
		Intent splashIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
		// Two seconds of looper time let the splash's delayed hand-on run before its started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MismarTabActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MismarTabActivity.class, next).setup().get();
	}

	/**
	 * Both text(...) calls read the notification's extras under EXTRA_TITLE or EXTRA_TEXT.
	 */
	private static CharSequence text(Notification n, String key) {
		return n.extras.getCharSequence(key);
	}

	@Test
	public void itemPushPostsNotification() {
		logIn("omar", "secret1");
		// The id is cleared first, so the check that it is "7" shows the push set it.
		AppConstant.pushItemId = "";
		// For an English user the title keeps the part before "::", and the alert " Blue car\nfor
		// sale " shows as "Blue car": its first line, trimmed.
		Notification n = push("title", "New car::سيارة جديدة", "alert", " Blue car\nfor sale ", "push_type", "item",
				"id", "7", "thum", "t7.jpg");
		assertEquals("New car", text(n, Notification.EXTRA_TITLE).toString());
		assertEquals("Blue car", text(n, Notification.EXTRA_TEXT).toString());
		assertEquals(Uri.parse("android.resource://com.torrovo.mismar/" + R.raw.tone), n.sound);
		assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());
		// An item push stores the item id and marks the launch type as pushItem for the tabs to
		// act on when opened.
		assertEquals("7", AppConstant.pushItemId);
		assertEquals(AppConstant.pushItem, AppConstant.lanuchType);
	}

	@Test
	public void arabicUserGetsSecondTitle() {
		logIn("omar", "secret1");
		// With Arabic selected, the part of the title after "::" is shown instead.
		SharedPreferencesHelper.setSelectedLangugae(context(), "Arabic");
		Notification n = push("title", "New car::سيارة جديدة", "alert", "Blue car", "push_type", "item", "id", "7");
		assertEquals("سيارة جديدة", text(n, Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void unknownMessageTypeIsIgnored() {
		logIn("omar", "secret1");
		NotificationManager manager = deliver("message_type", "unknown", "title", "New car", "alert", "Blue car",
				"push_type", "item", "id", "7");
		// With no notification to wait for, the released wake lock is the sign that the service
		// has finished.
		waitFor("the wake lock released", () -> !ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		assertEquals("", AppConstant.lanuchType);
	}

	@Test
	public void openingItemPushShowsItemOnHome() throws Exception {
		register("omar", "secret1");
		logIn("omar", "secret1");
		// The id postItem gives back is what the push names, so the home screen can load this
		// exact item.
		String id = postItem("autos", "Blue car", "Toyota", "Corolla", "2012");
		TabActivity tabs = open(push("title", "New car::سيارة جديدة", "alert", "Blue car", "push_type", "item", "id", id));

		Activity home = tabs.getLocalActivityManager().getActivity("home");
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.Mismarflipper);
		// Home flips to child index 4 to show the pushed item.
		waitFor("the item", () -> flipper.getDisplayedChild() == 4 && visibleTexts(flipper).contains("Blue car"));
		// The launch type is cleared once it has been acted on.
		assertEquals("", AppConstant.lanuchType);

		// A second tab activity, opened without a push, stays on home's first child, so the pushed
		// item is shown only once.
		TabActivity again = Robolectric.buildActivity(MismarTabActivity.class).setup().get();
		Activity home2 = again.getLocalActivityManager().getActivity("home");
		assertEquals(0, ((ViewFlipper) home2.findViewById(R.id.Mismarflipper)).getDisplayedChild());
	}

	@Test
	public void openingMessagePushShowsProfileMessages() throws Exception {
		register("omar", "secret1");
		register("sara", "secret2");
		logIn("sara", "secret2");
		// Sara's message gives omar a conversation with her before the push arrives.
		HTTPHandler.GetPostDataFromURL(AllURL.sendMessage("omar", "Is the car still there?"));
		logIn("omar", "secret1");
		// Both static flags are reset so the assertions after the push show that it set them.
		MessageListActivity.list = false;
		NewMessageActivity.NewMessageRecieved = false;
		Notification n = push("title", "New message", "alert", "Is the car still there?", "push_type", "message",
				"peer", "sara", "time", "10:30");
		assertEquals("New message", text(n, Notification.EXTRA_TITLE).toString());
		assertTrue(NewMessageActivity.NewMessageRecieved);
		assertEquals("sara", MessageDetailsListActivity.chatName);

		TabActivity tabs = open(n);
		// A message push opens the tabs on the profile tab, with its flipper on child 1, the
		// conversations.
		assertEquals("profile", tabs.getTabHost().getCurrentTabTag());
		Activity profile = tabs.getLocalActivityManager().getActivity("profile");
		ViewFlipper flipper = (ViewFlipper) profile.findViewById(R.id.Profileflipper);
		waitFor("the conversations", () -> flipper.getDisplayedChild() == 1 && visibleTexts(flipper).contains("sara"));
		assertEquals("", AppConstant.lanuchType);
	}

	@Test
	public void loggedInLaunchSendsToken() throws Exception {
		register("omar", "secret1");
		logIn("omar", "secret1");
		// Built without an intent, as a plain launch while omar is logged in.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MismarTabActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The splash keeps the server's answer to the token request in response, and the JSON
		// "autos" field is checked.
		waitFor("the token answer", () -> splash.response.length() > 0);
		assertEquals("1", new JSONObject(splash.response).getString("autos"));
		// Also checks that the server recorded a token for omar.
		AccountTest.waitForToken(server, "omar");
	}

	@Test
	public void postOnFaceBookOpensFeedWithText() {
		Intent intent = new Intent(context(), PostOnFaceBook.class).putExtra("fbtext", "Blue car for sale");
		// A non-null resolve shows that the manifest declares PostOnFaceBook.
		assertNotNull(context().getPackageManager().resolveActivity(intent, 0));
		Facebook.lastDialogAction = null;
		Robolectric.buildActivity(PostOnFaceBook.class, intent).setup();
		assertEquals("feed", Facebook.lastDialogAction);
		assertEquals("Blue car for sale", Facebook.lastDialogParameters.getString("caption"));
	}
}
