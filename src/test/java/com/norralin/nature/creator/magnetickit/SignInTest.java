/*
 * Walks the account screens through their visible states against the StandIns back end. First run
 * passes through the guide to the sign form, and registering requires the rules checkbox. The form
 * or a stored token signs in, failures show the error area, and password reset, change and
 * sign-out round-trip through AuthManager. Tokens are planted in the NATURE_AUTH preferences
 * before the screen opens to drive its startup token check. Server calls are awaited with waitFor
 * on a visible outcome, while main-looper idling covers delays the screens post.
 */
package com.norralin.nature.creator.magnetickit;

import static android.os.Looper.getMainLooper;
import static com.norralin.nature.ScreenTests.movedServer;
import static com.norralin.nature.ScreenTests.newAccount;
import static com.norralin.nature.ScreenTests.nextStarted;
import static com.norralin.nature.ScreenTests.toast;
import static com.norralin.nature.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.nature.R;
import com.norralin.nature.ScreenTests.Condition;
import com.norralin.nature.auth.AuthManager;
import com.norralin.stub.StandIns;
import com.prilavan.widgetx.IdRes;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * App start, guide, register, sign in (form, token, wrong password, empty field), forgotten password,
 * change password and sign out, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * A fresh application from Robolectric per test; preferences written through it are the ones
	 * the screens read.
	 */
	private MagneticKitApplication app;

	@Before
	public void setUp() throws Exception {
		// The return value is not kept; the forgotten-password test calls start again inside its
		// wait to read the back end's mail record.
		StandIns.start();
		// the sign-in singleton outlives the application of an earlier test
		ReflectionHelpers.setStaticField(AuthManager.class, "instance", null);
		app = (MagneticKitApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstRunShowsGuideThenSignForm() throws Exception {
		// No isFirstGuide flag is written here, so the screen treats this as a first run and
		// starts the guide.
		Robolectric.buildActivity(LoadAndSignActivity.class).setup();
		Intent guide = nextStarted();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		LinearLayout dots = (LinearLayout) g.findViewById(R.id.guideLayout);
		// Three dots for three guide pages; moving to page 2 must move the selection from the
		// first dot to the last.
		assertEquals(3, dots.getChildCount());
		((ViewPager) g.findViewById(R.id.guideViewpager)).setCurrentItem(2);
		assertFalse(dots.getChildAt(0).isSelected());
		assertTrue(dots.getChildAt(2).isSelected());
		g.findViewById(R.id.goLogin).performClick();

		// goLogin starts the sign screen; opened with that intent, the screen must show its form.
		LoadAndSignActivity a = open(nextStarted());
		assertEquals(View.VISIBLE, a.signArea.getVisibility());
	}

	@Test
	public void registerNeedsTheRulesAndLeadsToSignIn() throws Exception {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// nanoTime keeps the address unique, so a repeated run never meets an existing account.
		String email = "new" + System.nanoTime() + "@test.org";
		type(r, R.id.loadandsign_name, "Tester");
		// On the register layout alterPwd takes the email, and alterPwd2 and loadandsign_password2
		// take the password and its repeat.
		type(r, R.id.alterPwd, email);
		type(r, R.id.alterPwd2, "secret");
		type(r, R.id.loadandsign_password2, "secret");

		// This first click leaves the rules unchecked, so confirming must fail locally with the
		// error toast and no dialog.
		r.findViewById(R.id.checkRule).performClick();
		r.findViewById(R.id.alterConfirm).performClick();
		assertEquals(r.getString(R.string.registerError), toast());
		assertNull(ShadowDialog.getLatestDialog());

		// The second click checks the rules again, so the request goes out and the result dialog
		// appears only after the back end answers.
		r.findViewById(R.id.checkRule).performClick();
		r.findViewById(R.id.alterConfirm).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(IdRes.btnPositive).performClick();

		LoadAndSignActivity a = open(nextStarted());
		// The sign screen opened after registering is prefilled with the new email.
		assertEquals(email, a.emailEdit.getText().toString());
	}

	@Test
	public void signInWithTheFormThenByToken() throws Exception {
		String email = newAccount("user");
		signIn(email, "secret");
		assertFalse(AuthManager.getInstance(app).getToken().isEmpty());

		// With a token now stored, a second launch skips the form and goes on to the map-source
		// loader within a second of looper time.
		Robolectric.buildActivity(LoadAndSignActivity.class).setup();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(LoadingMapSourceActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheErrorState() throws Exception {
		String email = newAccount("user");
		LoadAndSignActivity a = open(null);
		a.emailEdit.setText(email);
		a.passwordEdit.setText("wrong");
		a.findViewById(R.id.alterConfirm).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return a.errorArea.getVisibility() == View.VISIBLE;
			}
		});

		// errorText holds the literal message, while the toast uses the app's string resource.
		assertEquals("Wrong e-mail or password", a.errorText.getText().toString());
		assertEquals(a.getString(R.string.loadandsignWrongPwd), toast());
		// Retry must bring the form back once its delayed switch has run.
		a.findViewById(R.id.loadandsign_retry).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, a.signArea.getVisibility());
	}

	@Test
	public void unreachableServerAtSignInShowsTheErrorState() throws Exception {
		AppConfig.loginUrl = "http://127.0.0.1:1/"; // nothing listens there
		LoadAndSignActivity a = open(null);
		a.emailEdit.setText("someone@test.org");
		a.passwordEdit.setText("secret");
		a.findViewById(R.id.alterConfirm).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return a.errorArea.getVisibility() == View.VISIBLE;
			}
		});
		// Once the failure shows, the progress area must be hidden again.
		assertEquals(View.INVISIBLE, a.progressArea.getVisibility());
	}

	@Test
	public void tokenRefusedAfterANetworkErrorIsDropped() throws Exception {
		// A stored token makes the screen check it at signUrl on start instead of waiting on the
		// form.
		app.getSharedPreferences("NATURE_AUTH", 0).edit().putString("TOKEN", "stale").commit();
		// Saved so the retry below can reach the real back end again.
		String signUrl = AppConfig.signUrl;
		AppConfig.signUrl = "http://127.0.0.1:1/"; // nothing listens there
		LoadAndSignActivity a = open(null);
		waitFor(new Condition() {
			public boolean met() {
				return a.errorArea.getVisibility() == View.VISIBLE;
			}
		});
		// Status 1 is the error state after the network failure; the token survives because no
		// server refused it.
		assertEquals(1, a.status);
		assertEquals("stale", AuthManager.getInstance(app).getToken());

		AppConfig.signUrl = signUrl;
		// With signUrl restored, retry checks the token again; the refusal must bring status 2 and
		// clear the token to an empty string.
		a.findViewById(R.id.loadandsign_retry).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return a.status == 2;
			}
		});
		assertEquals("", AuthManager.getInstance(app).getToken());
	}

	@Test
	public void emptyPasswordSendsNothing() throws Exception {
		LoadAndSignActivity a = open(null);
		a.emailEdit.setText("someone@test.org");
		a.passwordEdit.setText("x");
		// Typing makes the clear button appear; clicking it hides the button again.
		assertEquals(View.VISIBLE, a.clearPasswordButton.getVisibility());
		a.clearPasswordButton.performClick();
		assertEquals(View.GONE, a.clearPasswordButton.getVisibility());

		// With the password cleared, confirm must keep the form visible and the progress area
		// hidden, so nothing is sent.
		a.findViewById(R.id.alterConfirm).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.signArea.getVisibility());
		assertEquals(View.INVISIBLE, a.progressArea.getVisibility());
	}

	@Test
	public void forgottenPasswordSendsTheResetMail() throws Exception {
		String email = newAccount("user");
		LoadAndSignActivity a = open(null);
		a.findViewById(R.id.loadandsign_forget).performClick();
		Activity f = Robolectric.buildActivity(ForgetPwdActivity.class, nextStarted()).setup().get();
		type(f, R.id.forgetPwdEmail, email);
		f.findViewById(R.id.forgetPwdSend).performClick();

		waitFor(new Condition() {
			public boolean met() throws Exception {
				// Both must hold: the back end recorded a mail for this address and the screen
				// reported it with a toast.
				return StandIns.start().backEnd.mailed.containsKey(email) && ShadowToast.getLatestToast() != null;
			}
		});
		// Only the start of the toast is compared; the rest is not checked.
		assertTrue(toast().startsWith("验证邮件已发送"));
	}

	@Test
	public void changePasswordThenSignInWithIt() throws Exception {
		String email = newAccount("user");
		signIn(email, "secret");

		AlterPwdActivity p = Robolectric.buildActivity(AlterPwdActivity.class).setup().get();
		type(p, R.id.alterPwd, "changed");
		type(p, R.id.alterPwd2, "changed");
		p.findViewById(R.id.alterConfirm).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		// The screen finishes once the change succeeded.
		assertTrue(p.isFinishing());
		assertEquals(p.getString(R.string.alterPwdSuccess), toast());

		// Signing out and back in with the new password shows the back end stored it; signIn's
		// assertion fails otherwise.
		AuthManager.getInstance(app).logout();
		signIn(email, "changed");
	}

	@Test
	public void signOutReturnsToTheSignForm() throws Exception {
		String email = newAccount("user");
		signIn(email, "secret");

		UserActivity u = Robolectric.buildActivity(UserActivity.class).setup().get();
		assertEquals(email, ((TextView) u.findViewById(R.id.userAccount)).getText().toString());
		// Tester is the name that newAccount accounts carry.
		assertEquals("Tester", ((TextView) u.findViewById(R.id.userName)).getText().toString());
		u.findViewById(R.id.user_signout).performClick();
		// The confirm dialog's positive button carries out the sign-out.
		ShadowDialog.getLatestDialog().findViewById(IdRes.btnPositive).performClick();

		Intent back = nextStarted();
		// fromMain marks that the sign screen was reached by signing out, and the token must
		// already be cleared.
		assertTrue(back.getBooleanExtra("fromMain", false));
		assertEquals("", AuthManager.getInstance(app).getToken());
		LoadAndSignActivity a = open(back);
		assertEquals(email, a.emailEdit.getText().toString());
	}

	@Test
	public void tokenCheckAtAServerThatMovedKeepsTheToken() throws Exception {
		app.getSharedPreferences("NATURE_AUTH", 0).edit().putString("TOKEN", "kept").commit();
		// Unlike the refusal in tokenRefusedAfterANetworkErrorIsDropped, a moved server during the
		// token check must leave the token untouched and show the error state.
		AppConfig.signUrl = movedServer();
		LoadAndSignActivity a = open(null);
		waitFor(new Condition() {
			public boolean met() {
				return a.errorArea.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(1, a.status);
		assertEquals("kept", AuthManager.getInstance(app).getToken());
	}

	/** Opens the sign-in screen after the first run and lets it reach its form. */
	private LoadAndSignActivity open(Intent intent) {
		// Marking the guide as seen sends the screen to its form rather than to the guide.
		app.getSharedPreferences("NatureCreator", 0).edit().putBoolean("isFirstGuide", false).commit();
		LoadAndSignActivity a = Robolectric.buildActivity(LoadAndSignActivity.class, intent).setup().get();
		// Two seconds of main-looper time let the delayed switch to the form run before fields are
		// used.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		return a;
	}

	/**
	 * Signs in through the form on a fresh screen and requires it to move on to
	 * LoadingMapSourceActivity.
	 */
	private void signIn(String email, String password) throws Exception {
		LoadAndSignActivity a = open(null);
		a.emailEdit.setText(email);
		a.passwordEdit.setText(password);
		a.findViewById(R.id.alterConfirm).performClick();
		assertEquals(LoadingMapSourceActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
