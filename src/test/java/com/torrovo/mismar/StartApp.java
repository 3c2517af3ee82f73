package com.torrovo.mismar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app in its host here (Robolectric) against the market at -Dmarket, launches
 * the manifest's launcher activity, lets the splash hand on and prints the screen that comes up.
 * On a first launch the language dialog comes first; -Dlanguage (English or Arabic) is the
 * button pressed there. Run by the README's command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Without -Dmarket, the app is pointed at a market on this machine.
		MarketTestBase.pointAppAt(System.getProperty("market", "http://127.0.0.1:8080/market/"));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is null or hidden when a language is already chosen.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== language dialog: " + MarketTestBase.visibleTexts(dialog.getWindow().getDecorView()));
			// Any value other than Arabic, or none, presses English.
			int button = "Arabic".equalsIgnoreCase(System.getProperty("language")) ? R.id.DialogchooselangArabic
					: R.id.DialogchooselangEng;
			dialog.findViewById(button).performClick();
		}
		// 3 seconds of looper time must cover the splash's delayed hand-on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		SystemClock.sleep(2000);
		// Runs whatever the screen's loads posted to the main looper during the sleep.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + MarketTestBase.screenTexts(screen));
	}
}
