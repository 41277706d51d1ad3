/*
 * Exercises the settings screen and the screens reachable from it. Each test starts the StandIns
 * back end, and where a signed-in user is needed it registers and signs in a fresh account through
 * AuthManager. Rows are clicked through the PreferenceActivity list by key, and the helper returns
 * the intent the click started, which the test then builds and drives itself. The back end is
 * steered with system properties for superusers and the current release code, which tearDown
 * clears. Network-bound steps are awaited by polling a condition with waitFor rather than by a
 * fixed idle.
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

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.norralin.nature.R;
import com.norralin.nature.ScreenTests.Condition;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.auth.UserInfo;
import com.norralin.nature.creator.loc.MagneticTestActivity;
import com.norralin.stub.StandIns;
import com.prilavan.widgetx.IdRes;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings screen and what it opens (feedback, about, terms page, location type, update check),
 * signed in against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * The application of the current test; the screens read building, floor, one-way-match and
	 * preference state from it.
	 */
	private MagneticKitApplication app;
	/**
	 * Kept so the feedback test can read what the back end received.
	 */
	private StandIns standIns;

	@Before
	public void setUp() throws Exception {
		standIns = StandIns.start();
		// AuthManager keeps a static singleton that can still hold an earlier test's application;
		// clearing it makes getInstance build a new one here.
		ReflectionHelpers.setStaticField(AuthManager.class, "instance", null);
		app = (MagneticKitApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// signIn and the update test set these properties; clearing them keeps a later test from
		// inheriting a superuser list or release code.
		System.clearProperty("standin.superusers");
		System.clearProperty("standin.release.code");
	}

	@Test
	public void feedbackArrivesAtTheBackEndAndAnEmptyOneIsRefused() throws Exception {
		String email = signIn(false);
		FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class,
				click(open(), "feed_back")).setup().get();
		Menu menu = shadowOf(f).getOptionsMenu();
		((TextView) f.findViewById(R.id.etFeedBackEmail)).setText("me@test.org");
		// Menu item 0 is the send action. This first send has an email but no content, so it must
		// be refused with the failure toast.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		assertEquals(f.getString(R.string.feedBackFail), ShadowToast.getTextOfLatestToast());

		((TextView) f.findViewById(R.id.etContent)).setText("Works well");
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		// Sending is asynchronous and the screen finishes only after the back end answered, so
		// waiting for isFinishing also waits for the request.
		waitFor(new Condition() {
			public boolean met() {
				return f.isFinishing();
			}
		});
		assertEquals(f.getString(R.string.feedBackSuccess), ShadowToast.getTextOfLatestToast());
		// Exactly one record shows the refused first attempt never reached the back end.
		assertEquals(1, standIns.backEnd.feedback.size());
		Map<String, String> sent = standIns.backEnd.feedback.get(0);
		// The email field holds the signed-in account, while contact is the address typed on the
		// form.
		assertEquals(email, sent.get("email"));
		assertEquals("me@test.org", sent.get("contact"));
		assertEquals("Works well", sent.get("content"));
	}

	@Test
	public void theIntroductionVideoAndAboutRowsOpenTheirPages() throws Exception {
		signIn(false);
		SettingActivity s = open();
		assertEquals(AppConfig.introduceUrl, click(s, "introduce").getStringExtra("url"));
		Intent video = click(s, "media");
		assertEquals(MediaPlayerActivity.class.getName(), video.getComponent().getClassName());
		// This jump extra is what makes the player finish on skip without opening calibration, as
		// MediaPlayerActivityTest checks.
		assertTrue(video.getBooleanExtra("jump", false));

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, click(s, "about")).setup().get();
		about.findViewById(R.id.btn_clause).performClick();
		assertTrue(about.isFinishing());
		// The intent the about screen started is fed to BrowserActivity to see which URL its
		// WebView actually loads.
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
				shadowOf(about).getNextStartedActivity()).setup().get();
		assertEquals(AppConfig.registerRuleUrl,
				shadowOf((WebView) browser.findViewById(R.id.wv_register_page)).getLastLoadedUrl());
	}

	@Test
	public void theLocationTypeChosenInSettingsIsWhatTheOtherScreensRead() throws Exception {
		signIn(false);
		// For an ordinary user the loctype row is absent, so findPreference returns null.
		assertNull(open().findPreference("loctype"));

		// Signing in again as a superuser; signIn logs out first, so the new token and su flag
		// replace the old ones.
		signIn(true);
		SettingActivity s = open();
		assertEquals("混合定位", s.findPreference("loctype").getSummary());
		click(s, "loctype");
		// The neutral button of the choice dialog switches the mode, and the row summary changes
		// with it.
		ShadowDialog.getLatestDialog().findViewById(IdRes.btnNeutral).performClick();
		assertEquals("地磁定位", s.findPreference("loctype").getSummary());

		// the collection and positioning test screens, as the main screen opens them
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's sensor manager offers no sensors until they are added, so the magnetic,
		// accelerometer and orientation sensors are registered before the test screens start.
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		for (int type : new int[] {Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ORIENTATION}) {
			sensors.addSensor(ShadowSensor.newInstance(type));
		}
		FileStorage files = new FileStorage("NatureCreator");
		// The plan image is written where FileStorage puts hex-named files under images/, and the
		// floor is then built from that path, so the file must exist before VFloor is created.
		File plan = new File(files.getOrCreateDir("images/") + files.toHexName("plan") + ".jpg");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", plan);
		VBuilding building = new VBuilding();
		VFloor floor = new VFloor(plan.getPath());
		floor.floorNumber = 1;
		floor.floorName = "F1";
		floor.title = "plan";
		// Building and current floor are set on the application, which is where the test screens
		// look for them.
		building.addFloor(1, floor);
		app.setBuilding(building);
		app.setFloor(1);
		Robolectric.buildActivity(MagneticTestActivity.class).setup();
		// locMode is static on MagneticTestActivity but an instance field on
		// MagneticCollectActivity, hence the reflection read; both must hold 1 after the neutral
		// choice above.
		assertEquals(1, MagneticTestActivity.locMode);
		MagneticCollectActivity collect = Robolectric.buildActivity(MagneticCollectActivity.class).setup().get();
		assertEquals(1, (int) ReflectionHelpers.getField(collect, "locMode"));
	}

	@Test
	public void aNewerVersionBringsTheUpdateDialogTheSameVersionDoesNot() throws Exception {
		signIn(false);
		SettingActivity s = open();
		// Release code 1 counts as the same version, so only the no-update toast may appear and no
		// dialog.
		System.setProperty("standin.release.code", "1");
		click(s, "check_update");
		waitFor(new Condition() {
			public boolean met() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(s.getString(R.string.updateNoNewVersion), toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Code 2 is newer, so the check must offer the update in an alert dialog.
		System.setProperty("standin.release.code", "2");
		click(s, "check_update");
		waitFor(new Condition() {
			public boolean met() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.configAlertUpdate), shadowOf(update).getTitle().toString());
		// Declining and then idling the looper must leave the settings screen open.
		update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(s.isFinishing());
	}

	@Test
	public void theConfigScreenKeepsItsSwitches() throws Exception {
		// ConfigActivity is built with an explicit intent to itself rather than reached from a
		// settings row.
		ConfigActivity c = Robolectric.buildActivity(ConfigActivity.class,
				new Intent(app, ConfigActivity.class)).setup().get();
		// One click toggles the switch row, and the application's one-way-match value must read 1
		// afterwards.
		click(c, "onewaymatch");
		assertEquals(1, app.getOneWayMatch());
		click(c, "autoSwitchFloor");
		// The default of true makes this fail if the click never wrote auto_floor to the magpre
		// preferences.
		assertFalse(app.getSharedPreferences("magpre", 0).getBoolean("auto_floor", true));
	}

	@Test
	public void feedbackToAServerThatMovedLeadsToSignIn() throws Exception {
		// Pointing the feedback URL at a moved server must send the user to the sign-in screen and
		// close the form; no signIn happens first.
		AppConfig.feedbackUrl = movedServer();
		FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((TextView) f.findViewById(R.id.etFeedBackEmail)).setText("me@test.org");
		((TextView) f.findViewById(R.id.etContent)).setText("Works well");
		Menu menu = shadowOf(f).getOptionsMenu();
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		assertEquals(LoadAndSignActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(f.isFinishing());
	}

	/** Registers an account and signs it in through AuthManager, as the sign-in screen does. */
	private String signIn(boolean su) throws Exception {
		// Each call registers a new account, so repeated sign-ins within a test use distinct
		// emails.
		String email = newAccount("set");
		// The superuser list is set before login, and the isSu check below shows the sign-in
		// reflects it; an empty value names no superuser.
		System.setProperty("standin.superusers", su ? email : "");
		UserInfo user = app.getUserInfo();
		user.setEmail(email);
		// The ticket is the account password, the same secret SignInTest signs newAccount accounts
		// in with.
		user.setTicket("secret");
		AuthManager auth = AuthManager.getInstance(app);
		// Logging out drops any token from an earlier signIn in the same test, so the wait below
		// can only end on the new token.
		auth.logout();
		auth.login(AppConfig.loginUrl, user);
		// login is asynchronous; a non-empty token marks that it completed.
		waitFor(new Condition() {
			public boolean met() {
				return !auth.getToken().isEmpty();
			}
		});
		// isSu is static and must match the superuser property set above.
		assertEquals(su, AuthManager.isSu());
		return email;
	}

	/**
	 * Built fresh on each call, so the rows reflect the current sign-in, for example whether
	 * loctype is present.
	 */
	private SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/** Clicks the row of the preference with the key in the settings list; returns the screen it starts. */
	private static Intent click(PreferenceActivity s, String key) {
		ListView list = s.getListView();
		ListAdapter adapter = list.getAdapter();
		// Rows are found by key, not position, because the superuser-only loctype row shifts the
		// others.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				list.performItemClick(null, i, adapter.getItemId(i));
				// Idling runs whatever the click posted before the started intent is read.
				shadowOf(getMainLooper()).idle();
				// Returns null when the click only opened a dialog or changed a value.
				return shadowOf(s).getNextStartedActivity();
			}
		}
		// A missing key fails the test instead of silently clicking nothing.
		throw new AssertionError("no row " + key);
	}
}
