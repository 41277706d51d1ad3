/*
 * Lets the user fit a floor-plan image over a Baidu map and upload it with the fitted rotation and
 * scale. onCreate reads the building, floor and image path from the intent, decodes the image and
 * centres the map at zoom 20 on the given point. It then attaches listener classes for search, the
 * two seek bars, the overlay's corner points, map status changes and the rotation buttons; these
 * work through package-visible fields and the static forwarding helpers. updateScaleInfo turns
 * three overlay screen points into map coordinates and derives the image's ground size and a
 * pixels-per-metre scale. startComputing shows a blocking dialog and starts ImageUploadThread, and
 * uploadFloor posts the image file with the scale, rotation and floor data.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvefen.util.AndroidVersion;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prilavan.widgetx.MaterialDialog;
import com.norralin.building.VBuilding;
import com.norralin.nature.R;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.creator.widget.MapAddFloorOverlay;
import com.norralin.nature.creator.widget.VerticalSeekBar;
import com.solvefen.ConnectionUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

public class AdjustFloorScaleActivity extends Activity {

	private MapView mapView;
	BaiduMap baiduMap;
	
	
	private SeekBar scaleSeekBar;
	private VerticalSeekBar translateSeekBar;
	private TextView widthText, heightText, scaleText;
	TextView errorHintText, hintText;
	EditText searchEdit;
	private ImageButton rotateCcwButton, rotateCwButton;
	private Button searchButton;
	MaterialDialog progressDialog;
	MagneticKitApplication app;
	VBuilding building;
	Bitmap floorImage;
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;

	private float imageWidth, imageHeight;
	private LatLng center, cornerA, cornerB, cornerC;
	/**
	 * Screen positions of three overlay corners. A is shared by both edges: A to C gives the width
	 * and A to B gives the height in updateScaleInfo.
	 */
	Point pointA, pointB, pointC; 
	private double widthMeters, heightMeters, latitude, longitude;

	
	
	MapAddFloorOverlay overlay;  //绘制的图片  
	FileStorage localStore; //文件保存  
	private ConnectionUtil httpClient;

	PoiSearch poiSearch;
	String floorName = "", mapName = "";
	OnGetPoiSearchResultListener poiListener = new PoiResultListener(this);
	float rotationAngle = 0f;
	float translateOffset = 0f;
	/**
	 * Image pixels per metre on the ground. updateScaleInfo recomputes it, and uploadFloor sends
	 * it as the "scale" parameter.
	 */
	float scale = 1.0f;
	/**
	 * readIntentExtras, which onCreate always calls, replaces both 9999 defaults; a missing extra
	 * gives 1 instead.
	 */
	private int mallId = 9999;
	int floor = 9999;
	private String mallName = "";
	String floorDescribe = "";
	float mapRotation = 0.0f;
	Handler handler = new AdjustFloorHandler(this);
	boolean isAlter = false;
	String imageUrl = "";

	private DisplayMetrics displayMetrics = new DisplayMetrics();

	private String formatDecimal(double decimal) {
		// Gives one decimal place with DecimalFormat's default half-even rounding, so 12.34
		// becomes "12.3" and 12.36 becomes "12.4".
		DecimalFormat format = new DecimalFormat("0.0");
		return format.format(decimal);
	}

	private String getStringRes(int resId) {
		return this.getResources().getString(resId);
	}

	// lets the listener classes of this package reach the private helpers
	static String formatDecimalFor(AdjustFloorScaleActivity activity, double decimal) {
		return activity.formatDecimal(decimal);
	}

	static String getStringResFor(AdjustFloorScaleActivity activity, int resId) {
		return activity.getStringRes(resId);
	}

	private void initData() {
		app = (MagneticKitApplication) getApplication();
		prefs = getSharedPreferences("NatureCreator", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		building = app.getBuilding();
		// readIntentExtras must have set imageUrl first. The decoded bitmap's pixel size is what
		// the scale calculation is based on.
		floorImage = BitmapFactory.decodeFile(this.imageUrl);
		this.imageWidth = floorImage.getWidth();
		this.imageHeight = floorImage.getHeight();

		progressDialog = new MaterialDialog(this);
		localStore = new FileStorage("NatureCreator");
		httpClient = new ConnectionUtil();
		
	}

	private void rotateMap(float degree) {
		MapStatus.Builder builder = new MapStatus.Builder(
				baiduMap.getMapStatus());
		// Only the rotation changes; zoom and target are copied from the current status.
		builder.rotate(degree);
		MapStatusUpdate update =MapStatusUpdateFactory
				.newMapStatus(builder.build());
		baiduMap.animateMapStatus(update);
	}

	private void moveMapTo(LatLng position) {
		MapStatus.Builder builder = new MapStatus.Builder(
				baiduMap.getMapStatus());
		// Unlike rotateMap, this sets the target and a fixed zoom of 20 and keeps the current
		// rotation.
		builder.zoom(20.0f);
		builder.target(position);
		MapStatusUpdate update =MapStatusUpdateFactory
				.newMapStatus(builder.build());
		baiduMap.animateMapStatus(update);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		latitude = intent.getDoubleExtra("lat", 0.0);
		longitude = intent.getDoubleExtra("lng", 0.0);
		mallId = intent.getIntExtra("mall_id", 1);
		floor = intent.getIntExtra("floor", 1);
		imageUrl = intent.getStringExtra("image_url");
		mapName = intent.getStringExtra("map_name");
		mallName = intent.getStringExtra("mall_name");
		floorDescribe = intent.getStringExtra("floor_describe");
		isAlter = intent.getBooleanExtra("isAlter", false);
		// center is built here because initViews moves the map to it, so this method must run
		// before initViews.
		this.center = new LatLng(latitude, longitude);
	}

	private void initViews() {

		errorHintText = (TextView) findViewById(R.id.tvOverlookErrorHint);
		searchButton = (Button) findViewById(R.id.searchButton);
		searchEdit = (EditText) findViewById(R.id.searchEditText);
		widthText = (TextView) findViewById(R.id.tvShowW);
		heightText = (TextView) findViewById(R.id.tvShowH);
		scaleText = (TextView) findViewById(R.id.tvShowScale);
		hintText = (TextView) findViewById(R.id.textHint);
		scaleSeekBar = (SeekBar) findViewById(R.id.seekBarAjustScale);
		translateSeekBar = (VerticalSeekBar) findViewById(R.id.seekBarAdjustTranslate);
		overlay = (MapAddFloorOverlay) findViewById(R.id.addFloorOverlay);
		rotateCwButton = (ImageButton) findViewById(R.id.rotateCW);
		rotateCcwButton = (ImageButton) findViewById(R.id.rotateCCW);
		
		mapView = (MapView) findViewById(R.id.bmapsView2);
		// As in AddBuildingActivity, index 2 is removed before index 1 so the remaining index
		// stays valid.
		mapView.removeViewAt(2);
		mapView.removeViewAt(1);
		mapView.showScaleControl(false);
		mapView.showZoomControls(false);
		

		baiduMap = this.mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		moveMapTo(center);
	}


	final void updateScaleInfo() {
		// When the map has no projection yet, the corners, sizes and scale keep their previous
		// values.
		if (this.baiduMap.getProjection() != null) {
			
			this.cornerA = this.baiduMap.getProjection().fromScreenLocation(
					pointA);
			this.cornerB = this.baiduMap.getProjection().fromScreenLocation(
					pointB);
			this.cornerC = this.baiduMap.getProjection().fromScreenLocation(
					pointC);

			// DistanceUtil gives the distance in metres between two coordinates, so these are the
			// ground lengths of the overlay's edges.
			this.widthMeters = DistanceUtil.getDistance(this.cornerA,
					this.cornerC);
			this.heightMeters = DistanceUtil.getDistance(this.cornerA,
					this.cornerB);
			// Averages pixels per metre along both axes. Example: a 1000x500 image spanning 50 m
			// by 25 m gives (1000/50 + 500/25) / 2 = (20 + 20) / 2 = 20.
			this.scale  = (float) ((imageWidth/ this.widthMeters + imageHeight/ this.heightMeters) /2.0);
			Log.d("floor", "w:" + this.widthMeters + ",h:" + this.heightMeters
					+ ",mark,w:" + imageWidth + ",h:" + imageHeight);

			// The null checks let this method run even before the text views have been found.
			if (this.widthText != null) {
				this.widthText.setText("长:"
						+ this.formatDecimal(this.widthMeters)
						+ "m");
			}
			if (this.heightText != null) {
				this.heightText.setText("宽:"
						+ this.formatDecimal(this.heightMeters)
						+ "m");
			}
			if (this.scaleText != null) {
				this.scaleText.setText("比例:"
						+ this.formatDecimal(this.scale));	

			}
		}
	}

	static void rotateMapFor(AdjustFloorScaleActivity activity, float degree) {
		activity.rotateMap(degree);
	}
	

	final void startComputing() {
		progressDialog.showMessage(this
			.getResources()
			.getString(R.string.loadingMapSrcImgComputing));
		progressDialog.show();
		// The dialog cannot be cancelled, so the user can't dismiss it while ImageUploadThread is
		// running.
		progressDialog.setCancelable(false);
		new ImageUploadThread(this).start();
	}


	final void uploadFloor() {

		AuthManager authManager = AuthManager.getInstance(getApplicationContext());
		HashMap<String, String> params = new HashMap<String, String>();
		// The token travels as the "t" form field, alongside the image file and the fitted
		// rotation and scale.
		params.put("t", authManager.getToken());
		params.put("id", mallId + "");
		params.put("area", floor + "");
		// rotationAngle and scale are sent as float strings, so 1.5 becomes "1.5".
		params.put("offset_angle", rotationAngle + "");
		params.put("scale", this.scale + "");
		params.put("floor_describe", this.floorDescribe);
		
		// The file uploaded is the one decoded in initData. FloorUploadCallback receives both this
		// file and this activity.
		File uploadFloor = new File(imageUrl);
		FloorUploadCallback callback = new FloorUploadCallback(this, uploadFloor);
		this.httpClient.upload(AppConfig.uploadUrl,
							   callback, uploadFloor, params);

	}

	final boolean hasReadTutorial() {
		return this.prefs.getBoolean("readTutorial",
								  false);
	}


	final void showTutorial() {
		// The flag is saved before the player opens, so hasReadTutorial returns true from then on,
		// even if playback is abandoned.
		this.prefsEditor.putBoolean("readTutorial", true);
		this.prefsEditor.commit();
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MediaPlayerActivity.class);
		intent.putExtra("url", AppConfig.tutorialUrl);
		intent.putExtra("tutorial", true);
		this.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjust_floor_scale);
		if (AndroidVersion.getSdkVersion() >= 11) {
			getActionBar().setBackgroundDrawable(
							  new ColorDrawable(getResources().getColor(
									    R.color.actionBarColor)));
		}
		getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

		readIntentExtras();
		// Order matters: readIntentExtras supplies imageUrl and center, initData decodes the
		// image, and initViews then moves the map. The listeners below need the views to exist.
		initData();
		initViews();

		
		this.searchButton.setOnClickListener(new AdjustFloorSearchClickListener(this));
		this.scaleSeekBar.setOnSeekBarChangeListener(new ScaleSeekListener(this));
		this.translateSeekBar.setOnSeekBarChangeListener(new AlphaSeekListener(this));
		this.overlay.setOnFloorOverlayScaleListener(new CornerPointsListener(this));		
		this.baiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));
		this.overlay.setMark(this.floorImage);
		this.rotateCwButton.setOnClickListener(new RotateLeftClickListener(this));
		this.rotateCcwButton.setOnClickListener(new RotateRightClickListener(this));
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(getStringRes(R.string.adjustFloorUpload))
				.setOnMenuItemClickListener(
							    new AdjustFloorMenuClickListener(this));
		// On API 11 itself the item keeps its default placement; from API 12 up it always shows in
		// the action bar.
		if (AndroidVersion.getSdkVersion() > 11) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// poiSearch is never assigned in this class, so it may still be null here.
		if (this.poiSearch != null) {
			this.poiSearch.destroy();
		}
		this.mapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mapView.onResume();
	}
}
