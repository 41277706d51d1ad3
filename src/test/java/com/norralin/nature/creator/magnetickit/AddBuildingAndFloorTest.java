package com.norralin.nature.creator.magnetickit;

import static android.os.Looper.getMainLooper;
import static com.norralin.nature.ScreenTests.buildings;
import static com.norralin.nature.ScreenTests.login;
import static com.norralin.nature.ScreenTests.newAccount;
import static com.norralin.nature.ScreenTests.nextStarted;
import static com.norralin.nature.ScreenTests.toast;
import static com.norralin.nature.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.norralin.nature.R;
import com.norralin.nature.ScreenTests.Condition;
import com.norralin.nature.auth.AuthManager;
import com.norralin.stub.StandIns;
import com.prilavan.widgetx.IdRes;

import java.awt.image.BufferedImage;
import java.io.File;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Add a building from the main screen's map, add a floor with a picked picture, fit it on the map and
 * upload it, against the back-end and Baidu stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBuildingAndFloorTest {

	/**
	 * The fix the locate button must report, passed on through the properties set in setUp.
	 */
	private static final double FIX_LAT = 31.2304, FIX_LNG = 121.4737;

	private MagneticKitApplication app;
	private String token;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// Drops any AuthManager instance left by an earlier test.
		ReflectionHelpers.setStaticField(AuthManager.class, "instance", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (MagneticKitApplication) RuntimeEnvironment.getApplication();
		token = login(newAccount("floors"));
		// The screens read the token from these preferences.
		app.getSharedPreferences("NATURE_AUTH", 0).edit().putString("TOKEN", token).commit();
		System.setProperty("baidu.location.lat", "" + FIX_LAT);
		System.setProperty("baidu.location.lng", "" + FIX_LNG);
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
	}

	@Test
	public void addBuildingThenFitAndUploadItsFirstFloor() throws Exception {
		ActivityController<LoadingMapSourceActivity> main = Robolectric.buildActivity(LoadingMapSourceActivity.class).setup();
		LoadingMapSourceActivity map = main.get();
		// Runs the map's posted start-up work before the overlay is touched.
		shadowOf(getMainLooper()).idle();

		// drag the add mark from its button onto the map
		View overlay = map.findViewById(R.id.addMallOverlay);
		float density = map.getResources().getDisplayMetrics().density;
		// The drag starts at the add button's mark near the overlay's bottom-left and ends at its
		// centre.
		float buttonX = density * 49, buttonY = overlay.getHeight() - density * 49 - 20;
		drag(overlay, buttonX, buttonY, overlay.getWidth() / 2f, overlay.getHeight() / 2f);
		// Dropping the mark on the map must open the add-building screen.
		Intent add = nextStarted();
		assertEquals(AddBuildingActivity.class.getName(), add.getComponent().getClassName());

		// the locate button sets the fix, then a drag of the marker moves it
		AddBuildingActivity building = Robolectric.buildActivity(AddBuildingActivity.class, add).setup().get();
		building.findViewById(R.id.btn_getloc).performClick();
		shadowOf(getMainLooper()).idle();
		// The locate click must move the screen's latitude to the pinned fix.
		assertEquals(FIX_LAT, building.latitude, 1e-9);
		MapView buildingMap = (MapView) building.findViewById(R.id.bmapsView3);
		// The marker's screen point comes from the map's projection, so the drag grabs the marker
		// where it is drawn.
		Point marker = buildingMap.getMap().getProjection().toScreenLocation(new LatLng(FIX_LAT, FIX_LNG));
		// Dragging 60 pixels right and 40 up must move the marker north-east, so both coordinates
		// grow past the fix.
		drag(buildingMap, marker.x, marker.y, marker.x + 60, marker.y - 40);
		double lat = building.latitude, lng = building.longitude;
		assertTrue(lat > FIX_LAT && lng > FIX_LNG);
		((TextView) building.findViewById(R.id.edtx_mall_name)).setText("Plaza");
		building.findViewById(R.id.addBuilding).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return building.isFinishing();
			}
		});
		ShadowActivity done = shadowOf(building);
		assertEquals(Activity.RESULT_OK, done.getResultCode());
		JSONObject mall = buildings(token).getJSONObject(0);
		assertEquals("Plaza", mall.getString("name"));
		// The stored position must be the dragged one, not the fix.
		assertEquals(lat, mall.getDouble("lat"), 1e-9);
		assertEquals(lng, mall.getDouble("lng"), 1e-9);

		// back on the main screen the new building is selected and add floor opens
		main.pause();
		// The result goes to a paused main screen, which acts on it when resumed. It then selects
		// the new building and opens add floor.
		shadowOf(map).receiveResult(add, Activity.RESULT_OK, done.getResultIntent());
		main.resume();
		Intent addFloor = nextStarted();
		assertEquals(AddFloorActivity.class.getName(), addFloor.getComponent().getClassName());
		// The selected building's type must equal the back-end's mall_id.
		assertEquals(mall.getInt("mall_id"), app.getBuilding().buildingType);

		// F2 "Hall", then a picture from the album
		AddFloorActivity floor = Robolectric.buildActivity(AddFloorActivity.class, addFloor).setup().get();
		// One step right makes the floor number 2, as the upload later shows.
		floor.findViewById(R.id.addFloorNumRight).performClick();
		((TextView) floor.findViewById(R.id.addFloorDescribe)).setText("Hall");
		floor.findViewById(R.id.addMapBtn).performClick();
		// The source dialog's negative button opens the album pick, as the ACTION_PICK below
		// shows.
		ShadowDialog.getLatestDialog().findViewById(IdRes.btnNegative).performClick();
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = planPicture();
		shadowOf(floor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent adjust = nextStarted();
		// The add-floor screen closes once it has handed the picture on to the fit screen.
		assertTrue(floor.isFinishing());

		// fit: a smaller plan on the map means fewer metres, so more pixels per metre
		AdjustFloorScaleActivity fit = openFit(adjust);
		View plan = fit.findViewById(R.id.addFloorOverlay);
		// rotating, then a place search
		fit.findViewById(R.id.rotateCW).performClick();
		((TextView) fit.findViewById(R.id.searchEditText)).setText("东方明珠");
		fit.findViewById(R.id.searchButton).performClick();
		shadowOf(getMainLooper()).idle();
		// The search must leave the map centred exactly on these coordinates.
		assertEquals(new LatLng(31.245105, 121.506377), fit.baiduMap.getMapStatus().target);
		TextView scale = (TextView) fit.findViewById(R.id.tvShowScale);
		SeekBar size = (SeekBar) fit.findViewById(R.id.seekBarAjustScale);
		// Halving the slider from 40 to 20 must double the pixels per metre, within 2%. Each
		// setting is drawn so that the scale text and the scale are recomputed.
		size.setProgress(40);
		draw(plan);
		String shown = scale.getText().toString();
		float at40 = fit.scale;
		size.setProgress(20);
		draw(plan);
		// The shown scale text must change with the slider.
		assertNotEquals(shown, scale.getText().toString());
		assertEquals(2.0, fit.scale / at40, 0.02);
		// Kept to compare with the scale the upload sends.
		float pixelsPerMetre = fit.scale;

		RoboMenu menu = new RoboMenu(fit);
		fit.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.getItem(0)).click();
		Intent next = nextStarted();
		assertEquals(MediaPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(app.getBuilding().hasFloor(2));

		// The new floor is the first entry in the building's floors array.
		JSONObject uploaded = buildings(token).getJSONObject(0).getJSONArray("floors").getJSONObject(0);
		assertEquals(2, uploaded.getInt("floor"));
		assertEquals("Hall", uploaded.getString("floor_name"));
		assertEquals(pixelsPerMetre, uploaded.getDouble("scale"), 1e-3);
		assertEquals(315, uploaded.getDouble("floor_angle"), 1e-3);
	}

	@Test
	public void anExistingFloorIsRefused() throws Exception {
		// The building already has floor 1, the number the add-floor screen opens with here.
		VBuilding building = new VBuilding();
		building.name = "Plaza";
		VFloor f1 = new VFloor((String) null);
		f1.floorNumber = 1;
		building.addFloor(1, f1);
		app.setBuilding(building);

		// Started without an intent, so the screen works with the building held by the
		// application.
		AddFloorActivity floor = Robolectric.buildActivity(AddFloorActivity.class).setup().get();
		floor.findViewById(R.id.addMapBtn).performClick();
		assertEquals(floor.getString(R.string.loadingMapSrcFloorExist), toast());
		// A refused number shows only the toast, and no source dialog appears.
		assertNull(ShadowDialog.getLatestDialog());

		// B1 is free
		floor.findViewById(R.id.addFloorHeadLeft).performClick();
		floor.findViewById(R.id.addMapBtn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theFitScreenReportsThePlanWhereItIsDrawnAndItsSliderFollowsTheFinger() throws Exception {
		File picture = planPicture();
		Intent adjust = new Intent(app, AdjustFloorScaleActivity.class).putExtra("image_url", picture.getPath())
				.putExtra("lat", FIX_LAT).putExtra("lng", FIX_LNG);
		AdjustFloorScaleActivity fit = openFit(adjust);
		// the plan is drawn centred on the view, so its corners lie evenly about the centre
		assertEquals(480, fit.pointA.x + fit.pointC.x, 1);
		assertEquals(800, fit.pointA.y + fit.pointB.y, 1);

		// a touch halfway up the vertical slider moves its track there at once
		SeekBar slider = (SeekBar) fit.findViewById(R.id.seekBarAdjustTranslate);
		long t = SystemClock.uptimeMillis();
		// A touch at half the slider's height lands near its middle.
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, slider.getHeight() / 2f, 0));
		Drawable track = ((LayerDrawable) slider.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
		// Drawable levels run from 0 to 10000, so the track level must match the progress at once:
		// progress 50 of 100 gives level 5000.
		assertEquals(10000 * slider.getProgress() / slider.getMax(), track.getLevel());
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// Down, a midpoint move, a move to the end and up are sent over 150 ms. The looper is then
		// idled so the work the handlers post gets to run.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, toY, 0));
		shadowOf(getMainLooper()).idle();
	}

	private static File planPicture() throws Exception {
		// A blank 400×300 PNG in a temporary file serves as the plan picture.
		File picture = File.createTempFile("plan", ".png");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
		return picture;
	}

	/** Opens the fit screen; the plan's first frame comes before the map tells its first status change. */
	private static AdjustFloorScaleActivity openFit(Intent adjust) {
		ActivityController<AdjustFloorScaleActivity> fitting = Robolectric.buildActivity(AdjustFloorScaleActivity.class, adjust)
				.create().start().postCreate(null).resume();
		// visible() is held back until the overlay below has drawn its first frame.
		View plan = fitting.get().findViewById(R.id.addFloorOverlay);
		plan.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		plan.layout(0, 0, 480, 800);
		plan.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		fitting.visible();
		return fitting.get();
	}

	/** A frame: Robolectric draws nothing by itself, and the plan reports its corners when drawn. */
	private static void draw(View view) {
		// Idles first so that changes posted by the slider are applied before the frame.
		shadowOf(getMainLooper()).idle();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void aRefusedOrUnreadableUploadReplyClosesTheProgressWithTheFailure() throws Exception {
		File picture = planPicture();
		// An empty building stands in as the current one, and the intent carries only the picture
		// path and a map name.
		app.setBuilding(new VBuilding());
		Intent adjust = new Intent().putExtra("image_url", picture.getPath()).putExtra("map_name", "plan");
		AdjustFloorScaleActivity fit = openFit(adjust);
		RoboMenu menu = new RoboMenu(fit);
		fit.onCreateOptionsMenu(menu);

		// a signed-out token: the reply's auth is not ok
		app.getSharedPreferences("NATURE_AUTH", 0).edit().putString("TOKEN", "expired").commit();
		uploadAndWaitForFailure(fit, menu);
		// a reply that is no JSON (a page)
		app.getSharedPreferences("NATURE_AUTH", 0).edit().putString("TOKEN", token).commit();
		// The register-rule URL answers with a page, not JSON, so the reply cannot be read.
		AppConfig.uploadUrl = AppConfig.registerRuleUrl;
		uploadAndWaitForFailure(fit, menu);
	}

	private static void uploadAndWaitForFailure(AdjustFloorScaleActivity fit, RoboMenu menu) throws Exception {
		// Clears the previous toast, so the wait below cannot end on the first round's failure
		// message.
		ShadowToast.reset();
		((RoboMenuItem) menu.getItem(0)).click();
		// The progress dialog must be up right after the click, before any reply arrives.
		assertTrue(fit.progressDialog.isShowing());
		waitFor(new Condition() {
			public boolean met() {
				// The wait ends only once the dialog is closed and a toast has been shown.
				return !fit.progressDialog.isShowing() && ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(fit.getString(R.string.loadingMapSrcImgComputingFail), toast());
	}
}
