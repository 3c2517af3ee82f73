/*
 * Robolectric tests of sign-up, sign-in and forgotten password, run against a MarketServer by
 * filling fields and clicking buttons on the real activities. Each flow is checked first for its
 * local validation errors, then for the server's answer shown as a toast or an alert. Finally it
 * checks the stored login state and which activity was started next. Successful sign-up and
 * sign-in also wait until the server holds the app's push registration id as the user's token.
 * Results that arrive later are polled with waitFor.
 */
package com.torrovo.mismar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.EditText;

import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.PersistentUser;
import com.torrovo.mismar.utils.SharedPreferencesHelper;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.MarketServer;

public class AccountTest extends MarketTestBase {

	/** Waits until the stand-in holds the app's push registration id as user's token. */
	static void waitForToken(MarketServer server, String user) {
		// Both reads fetch the current field on every poll. The token must begin with the literal
		// prefix before it is compared, so an empty stored id can never satisfy the wait.
		waitFor("push token of " + user, () -> tokenAt(server, user).startsWith("standin-")
				&& tokenAt(server, user).equals(SharedPreferencesHelper.getRegistrationId(context())));
	}

	/** The push token the stand-in holds for user; its protocol has no call that reads it back. */
	private static String tokenAt(MarketServer server, String user) {
		try {
			// Holds the server object's monitor during the read, so the read cannot interleave
			// with code that synchronizes on that same object.
			synchronized (server) {
				Field users = MarketServer.class.getDeclaredField("users");
				users.setAccessible(true);
				// The user is looked up by name in the private users map; an unknown name gives
				// null, and getClass then throws NullPointerException, failing the test.
				Object u = ((Map<?, ?>) users.get(server)).get(user);
				Field token = u.getClass().getDeclaredField("token");
				token.setAccessible(true);
				return (String) token.get(u);
			}
		} catch (ReflectiveOperationException e) {
			// Reflection failures, such as a renamed field, become test failures rather than
			// checked exceptions the callers must declare.
			throw new AssertionError(e);
		}
	}

	/**
	 * The child activity under tag in new sign-in tabs. Under the test's tab host a child records
	 * its own startActivity and finish (on a device these go through the host).
	 */
	private static Activity tab(String tag) {
		// Each call builds a fresh tab host, so no test sees another's field text or recorded
		// intents.
		TabActivity tabs = Robolectric.buildActivity(SignInSignUpTabActivity.class).setup().get();
		tabs.getTabHost().setCurrentTabByTag(tag);
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Returns the field so the test can later read its error or change its text.
	 */
	static EditText fill(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		field.setText(text);
		return field;
	}

	private void assertMainTabsOpenFor(Activity tab, String user, String password) {
		// The tab finishing is the signal to wait for before reading the started intent, the toast
		// and the stored values.
		waitFor("main tabs", tab::isFinishing);
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(MismarTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(context().getString(R.string.login_successfull), ShadowToast.getTextOfLatestToast());
		assertTrue(PersistentUser.isLogged(context()));
		assertEquals(user, PersistentUser.getUserName(context()));
		assertEquals(password, PersistentUser.getPassword(context()));
		// AppConstant.userName is the in-memory copy and must agree with the persisted name.
		assertEquals(user, AppConstant.userName);
		waitForToken(server, user);
	}

	@Test
	public void signUpRegistersAndOpensMainTabs() {
		Activity signUp = tab("signup");
		fill(signUp, R.id.RegisterUsername, "omar");
		fill(signUp, R.id.RegisterPassword, "secret");
		// The confirmation has two letters swapped, so the first click must stop with the mismatch
		// error on the confirm field.
		EditText confirm = fill(signUp, R.id.RegisterConfirmPassword, "secrte");
		fill(signUp, R.id.RegisterMobile, "55501234");
		fill(signUp, R.id.RegisterEmail, "omar@mail.example");
		signUp.findViewById(R.id.RegisterBt).performClick();
		assertEquals(context().getString(R.string.mismach_password), confirm.getError().toString());

		// Correcting only the confirmation is enough, because the other fields keep their text for
		// the second click.
		confirm.setText("secret");
		signUp.findViewById(R.id.RegisterBt).performClick();
		assertMainTabsOpenFor(signUp, "omar", "secret");
	}

	@Test
	public void signUpChecksFieldsAndTakenName() {
		// Registering this name beforehand makes the later, otherwise valid sign-up receive the
		// server's taken-name answer.
		register("omar", "pw1");
		Activity signUp = tab("signup");
		// An entirely empty form must put the required-field error on the username field.
		signUp.findViewById(R.id.RegisterBt).performClick();
		assertEquals(context().getString(R.string.required_field),
				((EditText) signUp.findViewById(R.id.RegisterUsername)).getError().toString());

		fill(signUp, R.id.RegisterUsername, "omar");
		fill(signUp, R.id.RegisterPassword, "pw2");
		fill(signUp, R.id.RegisterConfirmPassword, "pw2");
		// This address must fail the app's e-mail check and show the update_failed_email error on
		// the field.
		EditText email = fill(signUp, R.id.RegisterEmail, "omar@mail");
		signUp.findViewById(R.id.RegisterBt).performClick();
		assertEquals(context().getString(R.string.update_failed_email), email.getError().toString());

		email.setText("other@mail.example");
		signUp.findViewById(R.id.RegisterBt).performClick();
		String taken = context().getString(R.string.register_user_exist);
		// The taken-name answer arrives asynchronously, so the toast is polled; after it, no
		// activity was started and no login was stored.
		waitFor("taken name", () -> taken.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(signUp).getNextStartedActivity());
		assertFalse(PersistentUser.isLogged(context()));
	}

	@Test
	public void signInStoresLoginAndOpensMainTabs() {
		register("huda", "pw1");
		Activity signIn = tab("signin");
		// The empty name is set explicitly, and the click must only set the required-field error.
		EditText user = fill(signIn, R.id.SignInUsername, "");
		signIn.findViewById(R.id.LoginBT).performClick();
		assertEquals(context().getString(R.string.required_field), user.getError().toString());

		user.setText("huda");
		fill(signIn, R.id.SignInPassword, "pw1");
		signIn.findViewById(R.id.LoginBT).performClick();
		assertMainTabsOpenFor(signIn, "huda", "pw1");
	}

	@Test
	public void wrongPasswordShowsLoginFailed() {
		register("huda", "pw1");
		Activity signIn = tab("signin");
		fill(signIn, R.id.SignInUsername, "huda");
		// A registered name with the wrong password must end in the login_failed toast, with
		// nothing persisted and no next activity.
		fill(signIn, R.id.SignInPassword, "pw2");
		signIn.findViewById(R.id.LoginBT).performClick();
		String failed = context().getString(R.string.login_failed);
		waitFor("login failed", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(PersistentUser.isLogged(context()));
		assertNull(shadowOf(signIn).getNextStartedActivity());
	}

	/** The forgot-password screen as the sign-in tab's button opens it. */
	private static Activity forgotPassword() {
		Activity signIn = tab("signin");
		// The button starts ForgotPasswordActivity through the tab, and the test then builds that
		// activity itself from the recorded intent.
		signIn.findViewById(R.id.ForgetPasswordBT).performClick();
		Intent next = shadowOf(signIn).getNextStartedActivity();
		assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
	}

	@Test
	public void forgotPasswordSendsAndCloses() {
		register("huda", "pw1");
		Activity forgot = forgotPassword();
		// An empty form gives an alert whose text is compared literally rather than through a
		// resource string, so any change to the wording fails this assertion.
		forgot.findViewById(R.id.forgotpasswordbt).performClick();
		assertEquals("Please enter username or email address least!", alertMessage());

		fill(forgot, R.id.forgotpasswordemail, "huda@mail.example");
		forgot.findViewById(R.id.forgotpasswordbt).performClick();
		// Success closes the screen, and the toast is read only once it is finishing.
		waitFor("closed", forgot::isFinishing);
		assertEquals("Password has been sent to your mail.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordRejectsBadEmailAndUnknownUser() {
		register("huda", "pw1");
		Activity forgot = forgotPassword();
		// An address with no @ must give the invalid-email alert.
		fill(forgot, R.id.forgotpasswordemail, "huda.mail.example");
		forgot.findViewById(R.id.forgotpasswordbt).performClick();
		assertEquals("Please provide valid email address!", alertMessage());

		// With the e-mail cleared and an unregistered name filled in, the not-available alert
		// comes back asynchronously and is polled; the screen must stay open.
		EditText email = fill(forgot, R.id.forgotpasswordemail, "");
		EditText user = fill(forgot, R.id.forgotpasswordUsername, "hoda");
		forgot.findViewById(R.id.forgotpasswordbt).performClick();
		waitFor("not available", () -> "Your information is not available!".equals(alertMessage()));
		assertFalse(forgot.isFinishing());

		// The user gives the e-mail instead: the name just cleared is not sent again.
		user.setText("");
		email.setText("huda@mail.example");
		forgot.findViewById(R.id.forgotpasswordbt).performClick();
		waitFor("closed", forgot::isFinishing);
	}
}
