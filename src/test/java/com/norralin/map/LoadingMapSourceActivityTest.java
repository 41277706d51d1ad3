package com.norralin.map;

import static android.os.Looper.getMainLooper;
import static com.norralin.nature.ScreenTests.login;
import static com.norralin.nature.ScreenTests.newAccount;
import static com.norralin.nature.ScreenTests.nextStarted;
import static com.norralin.nature.ScreenTests.toast;
import static com.norralin.nature.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.norralin.nature.R;
import com.norralin.nature.ScreenTests.Condition;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.creator.magnetickit.AppConfig;
import com.norralin.stub.StandIns;
import com.solvefen.ConnectionUtil;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The package's main screen against the back-end stand-in: a new user's two buildings fill the
 * building pager; a picked plan is fitted to the screen, and an upload the back-end refuses says so.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingMapSourceActivityTest {

	/** Signs a new account in with these buildings, each a little east of the one before. */
	private static void signInWithBuildings(String prefix, String... names) throws Exception {
		StandIns.start();
		ReflectionHelpers.setStaticField(AuthManager.class, "instance", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String token = login(newAccount(prefix));
		HashMap<String, String> params = new HashMap<String, String>();
		// Each building is posted with the same token and latitude. Only the first is at longitude
		// 116.4 and every later one is at 116.4003, so with three names the last two would share a
		// spot.
		for (int i = 0; i < names.length; i++) {
			params.put("t", token);
			params.put("name", names[i]);
			params.put("lat", "39.9");
			params.put("lng", i == 0 ? "116.4" : "116.4003");
			// The add reply must contain "200" or the test stops here, before the screen opens.
			assertTrue(ConnectionUtil.post(AppConfig.addMallUrl, params).getBody().contains("200"));
		}
		// The token goes into preferences only after the buildings exist, so the screen's first
		// load already sees them.
		RuntimeEnvironment.getApplication().getSharedPreferences("NATURE_AUTH", 0).edit().putString("TOKEN", token).commit();
	}

	@Test
	public void showsTheUsersBuildings() throws Exception {
		signInWithBuildings("map.", "Alpha", "Beta");

		LoadingMapSourceActivity a = Robolectric.buildActivity(LoadingMapSourceActivity.class).setup().get();
		// Polls for up to 10 s. Each round idleFor also advances the looper clock by 20 ms, so
		// delayed posts on the main thread get to run.
		long end = System.currentTimeMillis() + 10000;
		while (a.buildings.size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// One more idle lets the pager adapter pick up the last building before it is read.
		shadowOf(getMainLooper()).idle();

		assertEquals(2, a.pagerAdapter.getCount());
		assertEquals("Alpha", a.pagerAdapter.getPageTitle(0));
		assertEquals("Beta", a.pagerAdapter.getPageTitle(1));
		// The first building's scale must be exactly 1.0, hence the zero tolerance.
		assertEquals(1.0f, a.buildings.get(0).scale, 0f);
	}

	@Test
	public void aTallPlanIsFittedAndAnUploadRefusedBySignInSaysSo() throws Exception {
		signInWithBuildings("map.plan.", "Alpha");
		final LoadingMapSourceActivity a = Robolectric.buildActivity(LoadingMapSourceActivity.class).setup().get();
		waitFor(new Condition() {
			public boolean met() {
				return a.buildings.size() == 1;
			}
		});

		// a plan half the screen's width and twice its height, picked from the album
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The shadow decoder reports these sizes for the Uri. Example on a 480×800 screen: the
		// picture is 240×1600, and fitting its height to 800 halves it to 120×800, which is what
		// the two asserts below expect.
		ShadowBitmapFactory.provideWidthAndHeightHints(picture, a.screenMetrics.widthPixels / 2, a.screenMetrics.heightPixels * 2);
		// The pick is delivered straight to onActivityResult under request code 10002, with the
		// picture in the data Uri.
		a.onActivityResult(10002, Activity.RESULT_OK, new Intent().setData(picture));
		// Robolectric records the start but does not launch the fit screen, so its intent is taken
		// here and built by hand below.
		Intent adjust = nextStarted();
		Bitmap plan = a.app.getBitmap();
		assertEquals(a.screenMetrics.heightPixels, plan.getHeight());
		assertEquals(a.screenMetrics.widthPixels / 4, plan.getWidth());

		// the session ended at the back-end before the upload
		RuntimeEnvironment.getApplication().getSharedPreferences("NATURE_AUTH", 0).edit().putString("TOKEN", "ended").commit();
		ActivityController<AdjustFloorScaleActivity> fitting = Robolectric.buildActivity(AdjustFloorScaleActivity.class, adjust)
				.create().start().postCreate(null).resume();
		final AdjustFloorScaleActivity fit = fitting.get();
		// the plan's first frame comes before the map tells its first status change
		View overlay = fit.findViewById(R.id.addFloorOverlay);
		// The overlay is measured, laid out and drawn at 480×800 before visible(), so its first
		// frame comes before the map's first status change.
		overlay.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		overlay.layout(0, 0, 480, 800);
		overlay.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		fitting.visible();
		RoboMenu menu = new RoboMenu(fit);
		fit.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.getItem(0)).click();
		waitFor(new Condition() {
			public boolean met() {
				return !fit.loadingDialog.isShowing();
			}
		});
		// The refusal must show up as the computing-failure toast once the loading dialog has
		// closed.
		assertEquals(fit.getString(R.string.loadingMapSrcImgComputingFail), toast());
	}
}
