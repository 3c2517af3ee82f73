/*
 * These tests drive the More tab of the main tabs as a registered, logged-in user with English
 * chosen. more() registers and logs in, builds MismarTabActivity, switches to the "more" tab and
 * returns its child activity. The contact form tests check field errors, the success toast that
 * clears the name and message, and the error toast that keeps the text once the server is stopped.
 * The language test installs the StopAtRestart shadow, so scheduling the restart records the alarm
 * and then throws RestartScheduled, which the test catches before inspecting the alarm.
 */
package com.torrovo.mismar;

import static com.torrovo.mismar.AccountTest.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.widget.EditText;

import com.torrovo.mismar.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class MoreActivityTest extends MarketTestBase {

	/**
	 * Records the alarm, then throws: the restart ends the process (System.exit) right after
	 * scheduling, and this keeps the test JVM alive.
	 */
	@Implements(AlarmManager.class)
	public static class StopAtRestart extends ShadowAlarmManager {
		@Implementation
		@Override
		protected void set(int type, long triggerAtTime, PendingIntent operation) {
			// Calling super first keeps the alarm in the shadow's list, where
			// getNextScheduledAlarm finds it after the throw.
			super.set(type, triggerAtTime, operation);
			// Thrown after recording, so nothing the app runs after scheduling takes effect in the
			// test.
			throw new RestartScheduled();
		}
	}

	/**
	 * Unchecked, so it passes out of performClick without any throws clause and reaches the test's
	 * catch.
	 */
	static class RestartScheduled extends RuntimeException {
	}

	/** The More tab of the main tabs, as a logged-in user with English chosen sees it. */
	private Activity more() {
		register("sami", "pw1");
		logIn("sami", "pw1");
		TabActivity tabs = Robolectric.buildActivity(MismarTabActivity.class).setup().get();
		tabs.getTabHost().setCurrentTabByTag("more");
		// After switching by tag, the current child activity is the More screen.
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void contactFormSendsMessage() {
		Activity more = more();
		EditText name = fill(more, R.id.Morename, "Sami");
		fill(more, R.id.MoreMobile, "55501234");
		EditText email = fill(more, R.id.MoreEmail, "sami@mail");
		EditText body = fill(more, R.id.MoreMessageBody, "Please add a boats section");
		more.findViewById(R.id.MoreSend).performClick();
		// An address without a domain suffix is rejected with a field error.
		assertEquals("Please enter a valid email address!", email.getError().toString());

		email.setText("sami@mail.example");
		more.findViewById(R.id.MoreSend).performClick();
		String sent = context().getString(R.string.message_successful);
		// The toast appears only after the server answers, so the looper is idled until it shows.
		waitFor("sent", () -> sent.equals(ShadowToast.getTextOfLatestToast()));
		// A successful send empties the form.
		assertEquals("", name.getText().toString());
		assertEquals("", body.getText().toString());
	}

	@Test
	public void contactFormKeepsTextWhenSendingFails() {
		Activity more = more();
		// With every field empty, the name is the one flagged.
		more.findViewById(R.id.MoreSend).performClick();
		assertEquals("You need to enter name!", ((EditText) more.findViewById(R.id.Morename)).getError().toString());

		fill(more, R.id.Morename, "Sami");
		fill(more, R.id.MoreMobile, "55501234");
		fill(more, R.id.MoreEmail, "sami@mail.example");
		EditText body = fill(more, R.id.MoreMessageBody, "Hello");
		// Stopping the server makes the send fail, which must leave the typed text in place.
		server.stop();
		more.findViewById(R.id.MoreSend).performClick();
		String error = context().getString(R.string.message_error);
		waitFor("error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Hello", body.getText().toString());
	}

	@Test
	@Config(shadows = StopAtRestart.class)
	public void arabicButtonStoresLanguageAndSchedulesRestart() {
		Activity more = more();
		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		// logIn already stored English, so choosing English again schedules no restart.
		more.findViewById(R.id.MoreEnglish).performClick();
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

		// Taken before the tap so the trigger time can be bounded on both sides.
		long before = System.currentTimeMillis();
		try {
			more.findViewById(R.id.Morearabic).performClick();
			// Reached only if the Arabic button never called AlarmManager.set.
			fail("no restart scheduled");
		} catch (RestartScheduled expected) {
		}
		// The language is already stored when set throws, so the app writes it before scheduling
		// the restart.
		assertEquals("Arabic", SharedPreferencesHelper.getSelectedLangauge(context()));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The restart is due about 100 ms after the tap: with before at 1000 the trigger must lie
		// between 1100 and the current time plus 100.
		assertTrue(alarm.getTriggerAtMs() >= before + 100 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 100);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
