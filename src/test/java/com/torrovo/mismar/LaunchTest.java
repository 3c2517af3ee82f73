/*
 * These tests run SplashActivity under Robolectric and check which screen it hands on to and in
 * which language. launch either builds a new splash from an intent or reuses the one a test
 * already built and answered, runs the looper two seconds, and returns the intent the splash
 * started. signUpLabel builds the sign-in tabs from that intent and reads the second tab's label,
 * which shows which language took effect. The splash field is shared between launch and the tests,
 * so launch(null) only works after a test has set it.
 */
package com.torrovo.mismar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ViewFlipper;

import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.SharedPreferencesHelper;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends MarketTestBase {

	/** The sign-up label in values-ar. */
	private static final String SIGN_UP_AR = "\u062d\u0633\u0627\u0628 \u062c\u062f\u064a\u062f";
	/**
	 * The splash under test: set directly by a test that must answer its language dialog first, or
	 * by launch when given an intent.
	 */
	private Activity splash;

	/**
	 * Launches the splash with intent (null: the one on screen goes on) and gives the intent of
	 * the screen it hands on to.
	 */
	private Intent launch(Intent intent) {
		// A null intent means the test already built splash and answered its dialog, so only the
		// hand-off is left to run.
		if (intent != null)
			splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		// Moves the paused main looper's clock forward two seconds so delayed work posted by the
		// splash runs; the next assertion requires the splash to be finishing by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		// Null if the splash started nothing.
		return shadowOf(splash).getNextStartedActivity();
	}

	/** The sign-up tab's label on the sign-in tabs that next opens. */
	private static String signUpLabel(Intent next) {
		// Guards against reading a label from some other screen.
		assertEquals(SignInSignUpTabActivity.class.getName(), next.getComponent().getClassName());
		TabActivity tabs = Robolectric.buildActivity(SignInSignUpTabActivity.class, next).setup().get();
		// Tab index 1 is the second tab; its first visible text is the label.
		return visibleTexts(tabs.getTabWidget().getChildTabViewAt(1)).get(0);
	}

	@Test
	public void chosenLanguageIsAppliedAndKeptForTheNextLaunch() {
		// With fresh preferences the splash shows the language dialog, which the test answers with
		// Arabic before letting the hand-off run.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.DialogchooselangArabic).performClick();
		assertEquals(SIGN_UP_AR, signUpLabel(launch(null)));

		// The next launch is a new process: the device language again.
		Locale.setDefault(Locale.US);
		// Resets both the default locale and the resource qualifiers, so the check below shows
		// resources resolve to English and a later Arabic label can only come from the stored
		// choice.
		RuntimeEnvironment.setQualifiers("en-rUS");
		assertEquals("Sign up", context().getString(R.string.signup));
		Intent next = launch(new Intent(Intent.ACTION_MAIN));
		// No new dialog on the second launch: the stored choice skips the question.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals(SIGN_UP_AR, signUpLabel(next));
	}

	@Test
	public void cancelledLanguageDialogGoesOnInEnglishAndAsksAgain() {
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowDialog.getLatestDialog().cancel();
		assertEquals("Sign up", signUpLabel(launch(null)));
		// Cancelling leaves the stored language at "none", which is why the next launch asks
		// again.
		assertEquals("none", SharedPreferencesHelper.getSelectedLangauge(context()));

		Dialog before = ShadowDialog.getLatestDialog();
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loggedInLinkOpensItsItemInMainTabs() throws Exception {
		register("rana", "pw1");
		logIn("rana", "pw1");
		String id = postItem("jobs", "Night nurse", "", "5 years");
		// Clears the in-memory credentials so the assertions below prove the splash restored them
		// from the stored login.
		AppConstant.userName = null;
		AppConstant.password = null;

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mismar://item!" + id + "!"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo opener = context().getPackageManager().resolveActivity(link, 0);
		assertEquals(SplashActivity.class.getName(), opener.activityInfo.name);
		Intent next = launch(link.setClassName(context(), opener.activityInfo.name));
		assertEquals(MismarTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("rana", AppConstant.userName);
		assertEquals("pw1", AppConstant.password);
		AccountTest.waitForToken(server, "rana");

		TabActivity tabs = Robolectric.buildActivity(MismarTabActivity.class, next).setup().get();
		Activity home = tabs.getLocalActivityManager().getActivity("home");
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.Mismarflipper);
		// Flipper child 4 showing the posted item's name means the home screen opened the linked
		// item.
		waitFor("the linked item", () -> flipper.getDisplayedChild() == 4 && screenTexts(home).contains("Night nurse"));

		// The link is used once: the next launch opens the home menu.
		Intent again = launch(new Intent(Intent.ACTION_MAIN));
		TabActivity tabsAgain = Robolectric.buildActivity(MismarTabActivity.class, again).setup().get();
		assertEquals(0, ((ViewFlipper) tabsAgain.getLocalActivityManager().getActivity("home")
				.findViewById(R.id.Mismarflipper)).getDisplayedChild());
	}
}
