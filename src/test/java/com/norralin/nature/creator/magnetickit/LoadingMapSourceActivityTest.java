/*
 * Exercises LoadingMapSourceActivity under Robolectric against a back end reached over HTTP, with
 * fresh accounts and buildings made for every test. setUp signs up a second user who owns Gamma
 * and publishes it. It then signs up the test user and gives them Alpha and Beta through
 * addBuilding, which posts the building and uploads one blank plan per floor. Tests open the
 * screen either through the sign-in screen or by writing the token into the NATURE_AUTH
 * preferences, and wait in waitForList until the list holds at least three buildings and the
 * loading dialog is gone. Each test then drives map taps, pager arrows, floor rows or menu items,
 * and checks the next started intent, the application's chosen building and floor, or text on
 * screen.
 */
package com.norralin.nature.creator.magnetickit;

import static android.os.Looper.getMainLooper;
import static com.norralin.nature.ScreenTests.login;
import static com.norralin.nature.ScreenTests.nextStarted;
import static com.norralin.nature.ScreenTests.toast;
import static com.norralin.nature.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.graphics.Point;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.norralin.nature.R;
import com.norralin.nature.ScreenTests;
import com.norralin.nature.ScreenTests.Condition;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.creator.loc.MagneticTestActivity;
import com.norralin.nature.creator.view.RefreshableListView;
import com.norralin.stub.StandIns;
import com.prilavan.widgetx.IdRes;
import com.solvefen.ConnectionUtil;
import com.solvefen.HttpResponse;
import com.solvefen.UploadListener;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen against the back-end stand-in: a user's two buildings (Alpha with floors 3 and
 * B1, Beta without floors, 0.0003 degrees east) and another user's published building (Gamma, one
 * floor, to the south), with the Baidu stand-in's map, location fix and place search.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingMapSourceActivityTest {

	/**
	 * Alpha sits exactly at LAT, LNG and the other buildings are small offsets from it, e.g. Beta
	 * at longitude 116.4003 and Delta at latitude 39.9003.
	 */
	private static final double LAT = 39.9, LNG = 116.4;

	/**
	 * Static and not reset by setUp, so it keeps growing with every account made; gammaLat depends
	 * on it, e.g. with accounts at 1 Gamma is at 39.9 - 0.0003 - 0.00002 = 39.89968, and at 3 it
	 * is 39.89964.
	 */
	private static int accounts;

	private MagneticKitApplication app;

	/**
	 * Token of the account that owns Alpha and Beta; open() writes it into the auth preferences
	 * and the refresh tests use it to add Delta.
	 */
	private String token;

	/**
	 * Id that addBuilding returned for the other user's building; tests compare it with
	 * buildingType, which holds that id.
	 */
	private int gamma;

	/**
	 * Kept so tests can tap Gamma's flag or put a location fix on it.
	 */
	private double gammaLat;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// Clears AuthManager's static instance so getInstance builds a new one for this test
		// instead of returning one that still holds an earlier test's token.
		ReflectionHelpers.setStaticField(AuthManager.class, "instance", null);
		// Static flag that survives between tests; starting from false lets the Gamma tap show it
		// was set in this test.
		LoadingMapSourceActivity.popupOrange = false;
		// The screen saves the building list through FileStorage, which the sign-in test checks,
		// so external storage must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (MagneticKitApplication) RuntimeEnvironment.getApplication();
		// Committed before any activity is built, so the screen reads isFirstGuide as false from
		// its first start.
		app.getSharedPreferences("NatureCreator", 0).edit().putBoolean("isFirstGuide", false).commit();

		// The other account is made first so its published Gamma already exists when the test
		// user's list is fetched.
		String other = newAccount();
		// each test's Gamma has its own place: the published ones of earlier tests stay listed
		gammaLat = LAT - 0.0003 - accounts * 0.00002;
		// One floor, area 1 described as Hall, which the screen lists as F1 Hall.
		gamma = addBuilding(login(other), "Gamma", gammaLat, LNG, 1, "Hall");
		// Published so it shows in another user's list; the tests expect it after that user's own
		// buildings.
		StandIns.start().backEnd.publish(gamma);
		String email = newAccount();
		// accountEmail now holds this account's address, which the sign-in test types in.
		token = login(email);
		// Floors come as area and description pairs: area 3 shows as F3, area 0 shows as B1, and
		// B1 is listed before F3.
		addBuilding(token, "Alpha", LAT, LNG, 3, "Shops", 0, "Parking");
		// No floor pairs, so Beta has no floors and its popup leads to AddFloorActivity.
		addBuilding(token, "Beta", LAT, LNG + 0.0003);
	}

	@After
	public void tearDown() {
		// System properties outlive the test; clearing them keeps one test's location fix or
		// forced release out of the next.
		LoadingMapSourceActivity.popupOrange = false;
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
		System.clearProperty("standin.release.code");
		System.clearProperty("standin.release.force");
	}

	@Test
	public void signInShowsTheBuildingsAndTheirFloors() throws Exception {
		// Signs out first so the sign-in screen starts without a stored token.
		AuthManager.getInstance(app).logout();
		LoadAndSignActivity sign = Robolectric.buildActivity(LoadAndSignActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		sign.emailEdit.setText(accountEmail);
		sign.passwordEdit.setText("secret");
		sign.findViewById(R.id.alterConfirm).performClick();
		// The main screen is built from the intent that sign-in started, so it receives whatever
		// extras sign-in passed.
		LoadingMapSourceActivity a = Robolectric.buildActivity(LoadingMapSourceActivity.class, nextStarted()).setup().get();
		waitForList(a);

		assertEquals("Alpha", a.mallPagerAdapter.getPageTitle(0));
		assertEquals("Beta", a.mallPagerAdapter.getPageTitle(1));
		assertEquals("Gamma", a.mallList.get(a.mallList.size() - 1).name);
		// row(page, row, column) reads the floor or describe value of one list row; page 0 is
		// Alpha, whose row 0 is the basement.
		assertEquals("B1 Parking", row(a, 0, 0, 0) + " " + row(a, 0, 0, 1));
		assertEquals("F3 Shops", row(a, 0, 1, 0) + " " + row(a, 0, 1, 1));
		// This cached list is what the offline test later reads when no network is available.
		assertTrue(new FileStorage("NatureCreator").fileExists("jsons/", "json_source_list", ".txt"));

		a.findViewById(R.id.hintHasFloorRight).performClick();
		assertEquals(1, a.viewPager.getCurrentItem());
		// Two left presses from page 1 go to page 0 and then wrap to the last page, Gamma's.
		a.findViewById(R.id.hintHasFloorLeft).performClick();
		a.findViewById(R.id.hintHasFloorLeft).performClick();
		assertEquals(a.mallList.size() - 1, a.viewPager.getCurrentItem());
		// a building reached by the pager shows its floors
		assertEquals("已添加1层", text(a, R.id.popTitleFloorCount));
		assertEquals("F1 Hall", row(a, a.viewPager.getCurrentItem(), 0, 0) + " " + row(a, a.viewPager.getCurrentItem(), 0, 1));
	}

	@Test
	public void pullToRefreshLoadsANewBuilding() throws Exception {
		LoadingMapSourceActivity a = open();
		// Delta is added after the screen has loaded, so only a refresh can bring it in; at LAT +
		// 0.0003 it is north of Alpha.
		addBuilding(token, "Delta", LAT + 0.0003, LNG);
		openFloorPanel(a);
		RefreshableListView list = floorList(a, 0);
		long t = SystemClock.uptimeMillis();
		// One drag from y 10 to y 400 in two moves, 390 px down, with every event stamped at the
		// same time t.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));

		// Delta is expected third, after Alpha and Beta and ahead of Gamma.
		waitFor(new Condition() {
			public boolean met() {
				return a.mallList.size() > 0 && "Delta".equals(a.mallList.get(2).name);
			}
		});
		// The refresh keeps the pager on the building that was current before it, Alpha at page 0.
		assertEquals("Alpha", a.mallList.get(a.viewPager.getCurrentItem()).name);
		assertFalse(a.loadingDialog.isShowing());
	}

	@Test
	public void flagTapSelectsTheBuildingAndPopupTapOpensFloorsOrAddFloor() throws Exception {
		LoadingMapSourceActivity a = open();
		MapView map = (MapView) a.findViewById(R.id.bmapsView);
		// Converts Beta's coordinates to a screen point with the map's projection and taps there,
		// which selects its flag.
		tap(map, a.baiduMap.getProjection().toScreenLocation(new LatLng(LAT, LNG + 0.0003)));
		assertEquals(1, a.viewPager.getCurrentItem());
		// The popup is the view most recently added to the MapView, so it is its last child.
		View popup = map.getChildAt(map.getChildCount() - 1);
		assertEquals("Beta", ((TextView) ((ViewGroup) popup).getChildAt(0)).getText().toString());
		// Beta has no floors, so the popup click starts AddFloorActivity and stores Beta as the
		// application's building.
		popup.performClick();
		assertEquals(AddFloorActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("Beta", app.getBuilding().name);

		// Tapping Alpha's flag and popup moves the pager back to page 0 and shows Alpha's two
		// floors in the panel.
		openFloorPanel(a);
		assertEquals(0, a.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, a.floorListLayout.getVisibility());
		assertEquals("Alpha", text(a, R.id.popTitleMallName));
		assertEquals("已添加2层", text(a, R.id.popTitleFloorCount));
	}

	@Test
	public void locateSelectsTheNearestBuilding() throws Exception {
		// The screen's location fix is taken from these properties; they are set before open() so
		// the first fix already uses them.
		System.setProperty("baidu.location.lat", "" + LAT);
		// The fix is 0.00025 east of Alpha and 0.00005 west of Beta, so Beta is nearest.
		System.setProperty("baidu.location.lng", "" + (LNG + 0.00025));
		LoadingMapSourceActivity a = open();
		assertEquals("Beta", a.mallList.get(a.viewPager.getCurrentItem()).name);

		// Now the fix is 0.00005 east of Alpha and 0.00025 west of Beta, so Alpha is nearest.
		System.setProperty("baidu.location.lng", "" + (LNG + 0.00005));
		// The locate button asks for a new fix, and idling delivers it to the screen.
		a.findViewById(R.id.loadingMall).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("Alpha", a.mallList.get(a.viewPager.getCurrentItem()).name);

		// A fix on Gamma selects the other user's published building; it is matched by id through
		// buildingType because published Gammas from earlier tests may also be listed.
		System.setProperty("baidu.location.lat", "" + gammaLat);
		System.setProperty("baidu.location.lng", "" + LNG);
		a.findViewById(R.id.loadingMall).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(gamma, a.mallList.get(a.viewPager.getCurrentItem()).buildingType);
		assertEquals("已添加1层", text(a, R.id.popTitleFloorCount));
	}

	@Test
	public void placeSearchMovesTheMap() throws Exception {
		LoadingMapSourceActivity a = open();
		// The search menu item shows the search layout; one second of idle lets it appear.
		menuItem(a, R.string.loadingMapSrcSearchMenuItem).click();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, a.searchLayout.getVisibility());

		// A known place moves the map centre to the returned point at zoom 18.
		a.searchEdit.setText("广州塔");
		a.findViewById(R.id.searchButton).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(new LatLng(23.112223, 113.331084), a.baiduMap.getMapStatus().target);
		assertEquals(18f, a.baiduMap.getMapStatus().zoom, 0f);

		// A query with no match is reported by a toast.
		a.searchEdit.setText("no such place");
		a.findViewById(R.id.searchButton).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(a.getString(R.string.loadingMapSrcPlaceNotFound), toast());
	}

	@Test
	public void menuOpensAccountAndSettingsAndSignsOut() throws Exception {
		LoadingMapSourceActivity a = open();
		menuItem(a, R.string.loadingMapSrcAccount).click();
		assertEquals(UserActivity.class.getName(), nextStarted().getComponent().getClassName());
		menuItem(a, R.string.loadingMapSrcSettingBtn).click();
		assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Sign-out asks for confirmation first; the positive button clears the token, starts
		// sign-in with fromMain set and finishes this screen.
		menuItem(a, R.string.loadingMapSrcLogOff).click();
		ShadowDialog.getLatestDialog().findViewById(IdRes.btnPositive).performClick();
		Intent signIn = nextStarted();
		assertEquals(LoadAndSignActivity.class.getName(), signIn.getComponent().getClassName());
		assertTrue(signIn.getBooleanExtra("fromMain", false));
		assertEquals("", AuthManager.getInstance(app).getToken());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aForcedUpdateClosesTheScreenOnCancel() throws Exception {
		// Release code 2 with the force flag set; these properties steer the release check the
		// screen makes after it opens.
		System.setProperty("standin.release.code", "2");
		System.setProperty("standin.release.force", "1");
		LoadingMapSourceActivity a = open();
		// The check completes after open() returns, so the test polls until the dialog shows with
		// its negative button visible.
		waitFor(new Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(IdRes.btnNegative).getVisibility() == View.VISIBLE;
			}
		});
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.configAlertUpdate),
				((TextView) dialog.findViewById(IdRes.tvTitle)).getText().toString());
		// Not cancelable, so back cannot dismiss it; the negative button finishes the screen.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.findViewById(IdRes.btnNegative).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void floorTapOpensVideoThenCalibrationThenCollectionAndPublicBuildingsTheTest() throws Exception {
		LoadingMapSourceActivity a = open();
		// The first tap on Alpha's B1 row writes the floor's plan JSON to currentFloor.jsonData
		// and starts the video screen.
		tapFloor(a, 0);
		Intent video = nextStarted();
		assertEquals(MediaPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertTrue(new File(a.currentFloor.jsonData).exists());

		// Tapped again, the same row skips the video and goes to calibration, storing Alpha and
		// the floor in the application.
		tapFloor(a, 0);
		assertEquals(MagneticCalibrateActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("Alpha", app.getBuilding().name);
		assertEquals(a.currentFloor.floorNumber, app.getFloor());

		// A ctime of now, which calibration writes when it ends, makes the next floor tap go
		// straight to collection.
		a.getSharedPreferences("NatureCreator", Context.MODE_PRIVATE).edit()
				.putLong("ctime", System.currentTimeMillis()).commit();
		tapFloor(a, 1);
		assertEquals(MagneticCollectActivity.class.getName(), nextStarted().getComponent().getClassName());

		MapView map = (MapView) a.findViewById(R.id.bmapsView);
		// Tapping the other user's Gamma flag sets popupOrange, and its floor tap opens the test
		// screen rather than collection.
		tap(map, a.baiduMap.getProjection().toScreenLocation(new LatLng(gammaLat, LNG)));
		assertTrue(LoadingMapSourceActivity.popupOrange);
		assertEquals("已添加1层", text(a, R.id.popTitleFloorCount));
		tapFloor(a, 0);
		assertEquals(MagneticTestActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(gamma, app.getBuilding().buildingType);
	}

	@Test
	public void offlineShowsTheCachedListAndReloadsWhenTheNetworkIsBack() throws Exception {
		// A first online open writes the list cache that the offline screen reads.
		open();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored later.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network and Wi-Fi off, the next screen built must fall back on the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		LoadingMapSourceActivity a = Robolectric.buildActivity(LoadingMapSourceActivity.class).setup().get();
		// The cached list gives two pages, Alpha and Beta.
		assertEquals(2, a.mallPagerAdapter.getCount());
		assertEquals("Beta", a.mallPagerAdapter.getPageTitle(1));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.loadingMapSrcAlertOpenNetworkAndRefresh),
				((TextView) dialog.findViewById(IdRes.tvTitle)).getText().toString());

		// Delta is added while the screen is offline, so only a reload after reconnecting can show
		// it.
		addBuilding(token, "Delta", LAT + 0.0003, LNG);
		// The positive button turns Wi-Fi back on; the saved network info is then restored so the
		// reload can reach the back end.
		dialog.findViewById(IdRes.btnPositive).performClick();
		assertTrue(wifi.isWifiEnabled());
		shadowOf(cm).setActiveNetworkInfo(network);
		waitFor(new Condition() {
			public boolean met() {
				return a.mallList.size() > 2 && "Delta".equals(a.mallList.get(2).name);
			}
		});
	}

	@Test
	public void aRefusedTokenSendsTheUserBackToSignIn() throws Exception {
		// The back end refuses this token, and the screen returns to sign-in and closes itself.
		app.getSharedPreferences("NATURE_AUTH", 0).edit().putString("TOKEN", "expired").commit();
		LoadingMapSourceActivity a = Robolectric.buildActivity(LoadingMapSourceActivity.class).setup().get();
		assertEquals(LoadAndSignActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.authLoginFailed), toast());
	}

	// ---- helpers

	private String accountEmail;

	private LoadingMapSourceActivity open() throws Exception {
		// Signs in by writing the token straight into the auth preferences, which skips the
		// sign-in screen.
		app.getSharedPreferences("NATURE_AUTH", 0).edit().putString("TOKEN", token).commit();
		LoadingMapSourceActivity a = Robolectric.buildActivity(LoadingMapSourceActivity.class).setup().get();
		waitForList(a);
		return a;
	}

	private static void waitForList(LoadingMapSourceActivity a) throws Exception {
		waitFor(new Condition() {
			public boolean met() {
				// Three entries means Alpha, Beta and at least one Gamma; the loading dialog must
				// also be gone before the list counts as loaded.
				return a.mallList.size() >= 3 && !a.loadingDialog.isShowing();
			}
		});
		// The short idle runs UI work posted after the list arrives.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Taps Alpha's flag, then its popup, which opens the floor panel. */
	private static void openFloorPanel(LoadingMapSourceActivity a) {
		MapView map = (MapView) a.findViewById(R.id.bmapsView);
		tap(map, a.baiduMap.getProjection().toScreenLocation(new LatLng(LAT, LNG)));
		map.getChildAt(map.getChildCount() - 1).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The floor list on a page of the pager. */
	private static RefreshableListView floorList(LoadingMapSourceActivity a, int page) {
		// Each pager page's list carries its page index as a string tag, so "0" finds the first
		// building's list; assertNotNull fails when that page has no view.
		RefreshableListView list = (RefreshableListView) a.viewPager.findViewWithTag("" + page);
		assertNotNull(list);
		return list;
	}

	private static String row(LoadingMapSourceActivity a, int page, int row, int column) {
		ListView list = floorList(a, page);
		// Adapter positions count the header views first, so the row index is shifted past them;
		// each item is a Map with floor and describe keys.
		Map item = (Map) list.getAdapter().getItem(row + list.getHeaderViewsCount());
		return (String) item.get(column == 0 ? "floor" : "describe");
	}

	/** Taps a row of the current building's floor list; a floor whose plan is on disk opens 1 s later. */
	private void tapFloor(LoadingMapSourceActivity a, int row) throws Exception {
		ListView list = floorList(a, a.viewPager.getCurrentItem());
		int position = row + list.getHeaderViewsCount();
		// Passes the row's own adapter view and uses the position as id, as a real click on the
		// row would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void tap(View view, Point at) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point and time make a tap rather than a drag; the idle lets the
		// map handle it.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at.x, at.y, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The screen's options menu item with the given title. */
	private static RoboMenuItem menuItem(LoadingMapSourceActivity a, int title) {
		// A fresh RoboMenu filled by onCreateOptionsMenu gives items to search by title.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().equals(a.getString(title))) {
				return (RoboMenuItem) item;
			}
		}
		// Fails the test and names the title that was not found.
		throw new AssertionError("no menu item " + a.getString(title));
	}

	private static String text(LoadingMapSourceActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String newAccount() throws Exception {
		// Pre-increment, so the first address prefix is main1. and each later call uses the next
		// number.
		accountEmail = ScreenTests.newAccount("main" + (++accounts) + ".");
		return accountEmail;
	}

	/** Adds a building and uploads a floor plan for each (floor, description) pair; returns its id. */
	private static int addBuilding(String token, String name, double lat, double lng, Object... floors) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("t", token);
		params.put("name", name);
		params.put("lat", "" + lat);
		params.put("lng", "" + lng);
		// The reply's json field is itself a JSON string, so it is parsed a second time to read
		// mallId.
		JSONObject reply = new JSONObject(ConnectionUtil.post(AppConfig.addMallUrl, params).getBody());
		int id = new JSONObject(reply.getString("json")).getInt("mallId");
		// One blank 40x30 JPEG serves as the plan for every floor of this building.
		File plan = File.createTempFile("plan", ".jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", plan);
		// floors is read two values at a time, area then description, so its length must be even.
		for (int i = 0; i < floors.length; i += 2) {
			HashMap<String, String> floor = new HashMap<String, String>();
			floor.put("t", token);
			floor.put("id", "" + id);
			floor.put("area", "" + floors[i]);
			floor.put("offset_angle", "0");
			floor.put("scale", "20");
			floor.put("floor_describe", (String) floors[i + 1]);
			// The one-slot array lets the listener hand its response back to this method; waitFor
			// polls until it is set.
			final HttpResponse[] done = new HttpResponse[1];
			new ConnectionUtil().upload(AppConfig.uploadUrl, new UploadListener() {
				public void onStart(long total) {
				}

				public void onProgress(long written, float fraction) {
				}

				public void onSuccess(HttpResponse response) {
					done[0] = response;
				}

				// Throwing here makes a failed upload fail the test.
				public void onError(Exception e) {
					throw new AssertionError(e);
				}
			}, plan, floor);
			waitFor(new Condition() {
				public boolean met() {
					return done[0] != null;
				}
			});
			// The upload counts as done only when the reply body contains 200.
			assertTrue(done[0].getBody().contains("200"));
		}
		return id;
	}

	@Test
	public void closingTheScreenStopsItsLocationUpdates() throws Exception {
		app.getSharedPreferences("NATURE_AUTH", 0).edit().putString("TOKEN", token).commit();
		ActivityController<LoadingMapSourceActivity> main = Robolectric.buildActivity(LoadingMapSourceActivity.class).setup();
		waitForList(main.get());
		// no fix has come, so the client still runs
		LocationClient client = ReflectionHelpers.getField(main.get(), "locationClient");
		assertTrue(client.isStarted());
		// Taking the screen through pause, stop and destroy must stop the client it started.
		main.pause().stop().destroy();
		assertFalse(client.isStarted());
	}
}
