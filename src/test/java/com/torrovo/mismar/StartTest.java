/*
 * A first launch is checked: the splash shows the language dialog, pressing English stores
 * "English", and after one second of looper time the splash starts SignInSignUpTabActivity, which
 * opens on SignInActivity and shows SignUpActivity on tab index 1.
 */
package com.torrovo.mismar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;

import com.torrovo.mismar.utils.SharedPreferencesHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends MarketTestBase {

	@Test
	public void firstLaunchAsksLanguageThenShowsSignInTabs() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.DialogchooselangEng).performClick();
		// One second of looper time lets the splash's delayed step run after the choice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("English", SharedPreferencesHelper.getSelectedLangauge(splash));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SignInSignUpTabActivity.class.getName(), next.getComponent().getClassName());
		TabActivity tabs = Robolectric.buildActivity(SignInSignUpTabActivity.class, next).setup().get();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof SignInActivity);
		// Switching tabs goes through the ChildActivities shadow, which starts the second tab's
		// activity and makes it current.
		tabs.getTabHost().setCurrentTab(1);
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof SignUpActivity);
	}
}
