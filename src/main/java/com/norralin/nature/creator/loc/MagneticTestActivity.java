/*
 * Indoor map screen that shows a building's floors, draws the user's position from a locator and
 * lets the user pick units as navigation endpoints. onCreate chooses building and floor, builds
 * the views, gives the building to the map view, then creates the locator with each floor's
 * geometry; the locator answers through the callback methods. The helper listener classes in this
 * package read and write the package-private fields directly, so those fields are shared state. A
 * walk-hint overlay with a twelve-frame animation stays up until status 200 arrives, when
 * hideWalkHint removes it and frees the bitmaps.
 */
package com.norralin.nature.creator.loc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.calvaza.core.nature.newlib.BeaconSparseArray;
import com.calvaza.core.nature.newlib.Locator;
import com.calvaza.core.nature.newlib.NatureLocationCallback;
import com.calvaza.core.nature.newlib.Position;
import com.calvaza.core.nature.newlib.CalvazaLocationParameters;
import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.norralin.building.VFloors;
import com.norralin.building.component.VBasicUnit;
import com.norralin.core.MapMode;
import com.norralin.core.MapRenderer;
import com.norralin.core.VCalvaZaMapView;
import com.norralin.nature.R;
import com.norralin.nature.creator.magnetickit.MagneticKitApplication;
import com.norralin.nature.creator.view.FloorListAdapter;
import com.norralin.nature.creator.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MagneticTestActivity extends Activity
implements
NatureLocationCallback {
	
	/**
	 * Horizontal floor picker, moved by the arrow buttons and by onLocation.
	 */
	HorizontalListView floorList;
	private TextView locationText;
	
	private MagneticKitApplication app;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	/**
	 * Created at the end of onCreate; onPause, onResume and onDestroy call it without null checks.
	 */
	private Locator locationService;
	/**
	 * Read in onCreate from the "LOC" preferences, keyed by the user's email, with 2 when no
	 * value is stored.
	 */
	public static int locMode = -1;
	
	private RelativeLayout walkHintLayout;
	
	/**
	 * Decoded hint frames in order, or null when decoding failed; AnimHandler reads it by
	 * frameIndex.
	 */
	List animFrames	;
	/**
	 * Set to null by releaseAnimation, which AnimHandler checks before drawing a frame.
	 */
	ImageView walkImage;
	private Timer animTimer;
	private TimerTask animTask;
	int frameIndex = 0;
	/**
	 * Built while the activity is constructed, so it is bound to the looper of the constructing
	 * thread, the main thread.
	 */
	Handler animHandler = new AnimHandler(this);
	
	VBuilding building;
	/**
	 * Assigned only in onCreate, so it keeps the floor the screen opened on even after the map
	 * changes floor.
	 */
	private VFloor currentFloor;
	private VCalvaZaMapView mapView;
	/**
	 * Null until onCreate fetches it after setBuilding.
	 */
	MapRenderer mapController;
	private ImageButton finishButton;
	private ImageButton switchFloorLeftButton;
	private ImageButton switchFloorRightButton;
	private ImageButton positionButton;
	private ListView floorSwitchList;
	Button clearPathButton;
	Button changeFloorButton;
	private Button naviStartButton;
	private Button naviEndButton;
	private ImageButton zoomOutButton;
	private ImageButton zoomInButton;
	private TextView detailsText;
	private TextView titleText;
	RelativeLayout areaInfoLayout;
	TextView areaNameText;
	TextView areaFloorText;
	LinearLayout naviLayout;
	
	/**
	 * Set and cleared by MapListener; while null, the navigation start and end buttons do nothing.
	 */
	VBasicUnit selectedUnit = null;
	
	/**
	 * Looks up every view, wires listeners and adapters, then decodes the hint frames and starts
	 * their timer. building and currentFloor must be non-null, since their names are read here.
	 */
	private void initViews() {
		
		walkHintLayout = (RelativeLayout) findViewById(R.id.walkHintLayout);
		// The overlay consumes every touch while visible, so the map beneath cannot be used until
		// the hint is hidden.
		walkHintLayout.setOnTouchListener(new TouchBlocker(this));
		
		finishButton = (ImageButton) findViewById(R.id.finishBtn);
		finishButton.setOnClickListener(buttonClickListener);
		switchFloorLeftButton = (ImageButton) findViewById(R.id.switchFloorLeft);
		switchFloorRightButton = (ImageButton) findViewById(R.id.switchFloorRight);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(building.name);
		floorList = (HorizontalListView) findViewById(R.id.floorView);
		// Both floor lists are filled from getFloorNames, and their click listeners turn a list
		// position back into a floor through getFloorKey.
		FloorListAdapter floorAdapter = new FloorListAdapter(this.getApplicationContext(), building.getFloorNames());
		floorList.setAdapter(floorAdapter);
		floorList.setCurrentItem(currentFloor.floorName);
		floorList.setOnItemClickListener(new FloorItemClickListener(this));
		locationText = (TextView) findViewById(R.id.textView1);
		
		this.mapView = (VCalvaZaMapView) findViewById(R.id.coreMap);
		this.areaInfoLayout = (RelativeLayout) findViewById(R.id.coreAreaInfoLayout);
		this.areaNameText = (TextView) findViewById(R.id.coreTextViewAreaName);
		this.areaFloorText = (TextView) findViewById(R.id.coreTextViewAreaFloor);
		this.detailsText = (TextView) findViewById(R.id.coreTextViewDetails);
		this.detailsText.setOnClickListener(new EmptyClickListener(this));
		this.naviLayout = (LinearLayout) findViewById(R.id.naviLayout);
		this.naviStartButton = (Button) findViewById(R.id.coreBtnNaviStart);
		this.naviEndButton = (Button) findViewById(R.id.coreBtnNaviEnd);
		
		zoomOutButton = (ImageButton) findViewById(R.id.btnZoomOut);
		zoomInButton = (ImageButton) findViewById(R.id.btnZoomIn);
		positionButton = (ImageButton) findViewById(R.id.btnPosition);
		clearPathButton = (Button) findViewById(R.id.btnClearpath);
		changeFloorButton = (Button) findViewById(R.id.btnChangefloor);
		changeFloorButton.setText(currentFloor.floorName);
		floorSwitchList = (ListView) findViewById(R.id.coreFloorSwitch);
		ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(),
				R.layout.my_floor_text, building.getFloorNames());
		floorSwitchList.setAdapter(adapter);
		floorSwitchList.setOnItemClickListener(new FloorSwitchItemClickListener(this));
		naviStartButton.setOnClickListener(buttonClickListener);
		naviEndButton.setOnClickListener(buttonClickListener);
		changeFloorButton.setOnClickListener(buttonClickListener);
		positionButton.setOnClickListener(buttonClickListener);
		zoomOutButton.setOnClickListener(buttonClickListener);
		zoomInButton.setOnClickListener(buttonClickListener);
		clearPathButton.setOnClickListener(buttonClickListener);
		switchFloorLeftButton.setOnClickListener(buttonClickListener);
		switchFloorRightButton.setOnClickListener(buttonClickListener);
		walkImage = (ImageView) findViewById(R.id.imgWalk);
		animFrames = new ArrayList();
		Resources res = this.getResources();
		// Frames are added in order 1 to 12; AnimHandler wraps after index 11, so the list is
		// expected to hold twelve entries.
		try {
			Bitmap animFrame = BitmapFactory.decodeResource(res, R.drawable.loc_hint_anime_1);
			animFrames.add(animFrame);
			animFrame = BitmapFactory.decodeResource(res, R.drawable.loc_hint_anime_2);
			animFrames.add(animFrame);
			animFrame = BitmapFactory.decodeResource(res, R.drawable.loc_hint_anime_3);
			animFrames.add(animFrame);
			animFrame = BitmapFactory.decodeResource(res, R.drawable.loc_hint_anime_4);
			animFrames.add(animFrame);
			animFrame = BitmapFactory.decodeResource(res, R.drawable.loc_hint_anime_5);
			animFrames.add(animFrame);
			animFrame = BitmapFactory.decodeResource(res, R.drawable.loc_hint_anime_6);
			animFrames.add(animFrame);
			animFrame = BitmapFactory.decodeResource(res, R.drawable.loc_hint_anime_7);
			animFrames.add(animFrame);
			animFrame = BitmapFactory.decodeResource(res, R.drawable.loc_hint_anime_8);
			animFrames.add(animFrame);
			animFrame = BitmapFactory.decodeResource(res, R.drawable.loc_hint_anime_9);
			animFrames.add(animFrame);
			animFrame = BitmapFactory.decodeResource(res, R.drawable.loc_hint_anime_10);
			animFrames.add(animFrame);
			animFrame = BitmapFactory.decodeResource(res, R.drawable.loc_hint_anime_11);
			animFrames.add(animFrame);
			animFrame = BitmapFactory.decodeResource(res, R.drawable.loc_hint_anime_12);
			animFrames.add(animFrame);
		} catch (Resources.NotFoundException ex) {
			ex.printStackTrace();
			animFrames = null;
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			releaseAnimation();
			try {
				Bitmap first = BitmapFactory.decodeResource(res, R.drawable.loc_hint_anime_1);
				// releaseAnimation has nulled walkImage, so the view is looked up again.
				((ImageView) findViewById(R.id.imgWalk)).setImageBitmap(first);
			} catch (OutOfMemoryError memerror) {
				memerror.printStackTrace();
				releaseAnimation();
			}
			animFrames = null;
		}
		// The timer fires at once and then every 200 ms, so each frame shows for about 200 ms and
		// a loop of twelve frames takes about 2.4 s.
		if (animFrames != null) {
			animTimer = new Timer();
			animTask = new AnimTask(this);
			animTimer.schedule(animTask, 0, 200);
		}
	}
	
	/**
	 * Runs on status 200 and again in onDestroy; a second call finds the timer cancelled,
	 * walkImage null and the bitmaps already recycled.
	 */
	private void hideWalkHint() {
		walkHintLayout.setVisibility(View.GONE);
		releaseAnimation();
	}	
	
	/**
	 * The bitmap is detached from the ImageView before the frames are recycled, so the view never
	 * draws a recycled bitmap; dropping walkImage also stops AnimHandler from drawing.
	 */
	private void releaseAnimation() {
		if (animTimer != null) {
			animTimer.cancel();
		}
		if (walkImage != null) {
			walkImage.setImageBitmap(null);
			walkImage = null;
		}
		if (animFrames != null) {
			for (Object item : animFrames) {
				Bitmap bitmap = (Bitmap) item;
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		// Asks for a collection so memory from the recycled bitmaps can be reclaimed sooner.
		System.gc();
	}
	
	/**
	 * Posts the toast through runOnUiThread, so it may be called from any thread, as onCreate's
	 * out-of-memory path does.
	 */
	private void showToastAsync(int resID) {
		runOnUiThread(new ToastRunnable(this, resID));
	}
	
	/**
	 * INVISIBLE keeps the list's layout space, unlike GONE, so the surrounding views do not move
	 * when it toggles.
	 */
	final void toggleFloorList() {
		if (floorSwitchList != null) {
			if (floorSwitchList.getVisibility() == View.VISIBLE) {
				floorSwitchList.setVisibility(View.INVISIBLE);
			} else {
				floorSwitchList.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * A field initialiser, so it exists before onCreate calls initViews; one instance serves every
	 * button.
	 */
	private View.OnClickListener buttonClickListener = new ButtonClickListener(this);
	
	@Override
	public void onStatusCode(int status) {
		switch (status) {
		case 200:
			hideWalkHint();
			ToastManager.makeText(this, getResources().getString(R.string.firstReliableHint), Toast.LENGTH_LONG).show();
			break;
		case 5004:
			ToastManager.makeText(this, getResources().getString(R.string.locHintReconnectSuccess), Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onLocation(Position position) {
		locationText.setText(position.toString() + "|>>" + position.getX() + "|>>" + position.getY());
		Log.d("Creator", "x:" + position.getX() + ",y:" + position.getY());
		mapController.refresh(position.getX(), position.getY());
		changeFloorButton.setText(VBuilding.floorLabel(position.getArea()));
		boolean success = mapController.setFloor(position.getArea(), MapMode.Auto);
		VFloor floorSet = building.findFloor(position.getArea());
		if (floorSet != null) {
			if (success) {
				floorList.setCurrentItem(floorSet.floorName);
			}
		}
	}

	@Override
	public void onError(String error, int status) {
		switch (status) {
		case 11:
			ToastManager.makeText(this, getResources().getString(R.string.locHintLackOfSensor), Toast.LENGTH_LONG).show();
			break;
		case 13:
			ToastManager.makeText(this, getResources().getString(R.string.locHintFirstConnectError), Toast.LENGTH_LONG).show();
			break;
		case 14:
			ToastManager.makeText(this, getResources().getString(R.string.locHintConnectBreak), Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	/**
	 * The locator passes the heading in degrees; the map turns with it.
	 */
	@Override
	public void onFloorChanged(int heading) {
		mapController.setRotation(heading);
	}
	
	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters. building and currentFloor are set before initViews, mapView exists only
		// after initViews, and mapController is read only after setBuilding.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_map_activity);
		final MagneticKitApplication app = (MagneticKitApplication)getApplication();
		this.app = app;
		prefs = getSharedPreferences("LOC", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Each user (email) has its own stored mode, as the settings screen writes it.
		locMode = prefs.getInt("LOC_KEY" + app.getUserInfo().getEmail(), 2);
		int floor;
		// After recreation, building comes from the parcel and floor from "saveFloor". On a fresh
		// start, app.getFloor() serves as the floor.
		if (savedInstanceState != null) {
			building = savedInstanceState.getParcelable("building");
			floor = savedInstanceState.getInt("saveFloor");
		} else {
			building = app.getBuilding();
			floor = app.getFloor();
		}
		Log.d("NullProblem", "Test>" + building + ",floor:" + floor);
		// The floor number must name a floor of the building, since initViews reads currentFloor's
		// name.
		currentFloor = building.findFloor(floor);
		initViews();
		try {
			// An OutOfMemoryError here is reported by a toast and startup carries on with the map
			// view as it is.
			mapView.setBuilding(building, floor);
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			showToastAsync(R.string.collectOutOfMemory);
		}
		mapController = mapView.getMap();
		mapController.setListener(new MapListener(this));
		BeaconSparseArray beaconBuffer = new BeaconSparseArray();
		VFloors floors = this.building.getFloors();
		// Each floor registers its number, size, scale and angle; width, height and angle are cast
		// to int, which drops the fraction, so 12.9 becomes 12.
		for (int i = 0; i < floors.getFloorCount(); i++) {
			VFloor buildingFloor = floors.getFloorAt(i);
			beaconBuffer.addBeacon(buildingFloor.floorNumber, (int) buildingFloor.width, (int) buildingFloor.height, buildingFloor.scale, (int) buildingFloor.angle);
		}
		// The floor is narrowed to short, so values outside -32768..32767 wrap.
		CalvazaLocationParameters parameters = new CalvazaLocationParameters(building.buildingType, (short) floor, beaconBuffer, locMode);
		parameters.enableLight();
		// The delegate is set straight after creation so callbacks reach this activity; the
		// locator is started later, in onResume.
		locationService = Locator.create(this, parameters);
		locationService.setDelegate(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationService.release();
		hideWalkHint();
	}
	
	@Override
	protected void onPause() {
		// Pauses the map view and the locator; onResume resumes both and also starts the locator.
		super.onPause();
		mapView.pause();
		locationService.pause();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * resume registers the locator's sensors, then start starts its worker.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.resume();
		locationService.resume();
		locationService.start();
	}
	
	/**
	 * Saves the building and the floor it was opened on, which onCreate reads after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		outstate.putParcelable("building", building);
		outstate.putInt("saveFloor", currentFloor.floorNumber);
	}
}
