/*
 * Screen where the user fits a floor-plan bitmap over a map and sets its scale, rotation and
 * transparency before uploading it. onCreate runs initServices, readIntent and bindViews in that
 * order. readIntent reads the bitmap set by initServices, and bindViews zooms to the position
 * readIntent stored. Separate listener classes get the activity and change its package-visible
 * fields (offsetAngle, scale, rotation, the corner points, uiHandler, loadingDialog). The upload
 * menu item leads to startComputing, which shows a blocking dialog and starts
 * FloorImageUploadThread. uploadFloor posts the saved image and the fitted values, with
 * FloorUploadCallback handling the reply. The tutorial flag lives in the "NatureCreator"
 * preferences.
 */
package com.norralin.map;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import com.solvefen.ConnectionUtil;
import com.prilavan.widgetx.MaterialDialog;
import com.norralin.building.VBuilding;
import com.norralin.nature.R;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.creator.magnetickit.AppConfig;
import com.norralin.nature.creator.magnetickit.FileStorage;
import com.norralin.nature.creator.magnetickit.MagneticKitApplication;
import com.norralin.nature.creator.magnetickit.MediaPlayerActivity;
import com.norralin.nature.creator.widget.MapAddFloorOverlay;
import com.norralin.nature.creator.widget.VerticalSeekBar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 修改楼层信息
 * 
 *
 */
public class AdjustFloorScaleActivity extends Activity {

	/**
	 * Taken from the application object in initServices.
	 */
	VBuilding building;
	/***
	 *  Data
	 */
	
	Bitmap floorBitmap;
	MagneticKitApplication magneticApp;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private double latitude;
	private double longitude;
	// 固定、参数修改后发送到服务器
	private int mallId = 9999;
	int floor = 9999;
	String mapName = "";
	private String mallName = "";
	String floorDescribe = "";
	// 参数结果
	String searchKeyword = "";
	float offsetAngle = 0.0f;
	float overlook = 0.0f;
	/**
	 * Pixels per meter, recomputed by updateSizeLabels and sent by uploadFloor.
	 */
	float scale = 1.0f;
	// 标注角点经纬度
	private double markLatitude;
	private double markLongitude;
	// 缩放参数
	private float bitmapWidth;
	private float bitmapHeight;
	private double widthMeters;
	private double heightMeters;
	// --------------- 地图
	MapController mapController;

	// 搜索+列表
	private Button searchButton;
	EditText searchInput;

	// --------------
	MapAddFloorOverlay floorOverlay;
	private SeekBar scaleSeekBar;
	private VerticalSeekBar alphaSeekBar;
	private TextView widthText;
	private TextView heightText;
	private TextView scaleText;
	private ImageButton rotateCwButton;
	private ImageButton rotateCcwButton;
	/**
	 * Filled with display metrics in onCreate.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();
	float rotation = 0.0f;

	// Handler
	Handler uiHandler = new FloorScaleHandler(this);
	// Dialog
	MaterialDialog loadingDialog;
	TextView overlookErrorText;
	
	// 标注原点、高度点、宽度点
	Point originPoint;
	Point heightPoint;
	Point widthPoint;
	
	
	/**
	 * One decimal place, e.g. 12.36 gives "12.4".
	 */
	private String formatDecimal(double value){
		DecimalFormat df = new DecimalFormat ("0.0");
		return df.format(value);
	}
	
	

	private String getStringRes(int resid) {
		return getResources().getString(resid);
	}

	/**
	 * Static bridges let the helper classes reach these private methods.
	 */
	static String formatDecimal(AdjustFloorScaleActivity activity, double value) {
		return activity.formatDecimal(value);
	}

	static String getStringRes(AdjustFloorScaleActivity activity, int resid) {
		return activity.getStringRes(resid);
	}

	/**
	 * 初始化服务
	 */
	private void initServices() {
		magneticApp = (MagneticKitApplication) getApplication();
		// The preferences holding the readTutorial flag.
		prefs = getSharedPreferences("NatureCreator", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		building = magneticApp.getBuilding();
		// Must not be null: readIntent reads its width and height.
		floorBitmap = magneticApp.getBitmap();
		loadingDialog = new MaterialDialog(
				AdjustFloorScaleActivity.this);
		magneticStore = new FileStorage("NatureCreator");
		uploader = new ConnectionUtil();
	}

	/**
	 * 读取前一个activity的Intent
	 */
	private void readIntent() {
		latitude = getIntent().getDoubleExtra("lat", 0.0);
		longitude = getIntent().getDoubleExtra("lng", 0.0);
		// Missing extras fall back to 1, and the position to 0.0.
		mallId = getIntent().getIntExtra("mall_id", 1);
		floor = getIntent().getIntExtra("floor", 1);
		mapName = getIntent().getStringExtra("map_name");
		mallName = getIntent().getStringExtra("mall_name");
		floorDescribe = getIntent().getStringExtra("floor_describe");
		// The marked corner starts at the intent position.
		markLatitude = latitude;
		markLongitude = longitude;
		bitmapWidth = floorBitmap.getWidth();
		bitmapHeight = floorBitmap.getHeight();

	}

	
	
	/**
	 * 绑定控件
	 */
	private void bindViews() {
		overlookErrorText = (TextView) findViewById(R.id.tvOverlookErrorHint);
		// 搜索按钮
		searchButton = (Button) findViewById(R.id.searchButton);
		// 搜索框
		searchInput = (EditText) findViewById(R.id.searchEditText);
		// 修改地图信息
		widthText = (TextView) findViewById(R.id.tvShowW);
		heightText = (TextView) findViewById(R.id.tvShowH);
		scaleText = (TextView) findViewById(R.id.tvShowScale);
		scaleSeekBar = (SeekBar) findViewById(R.id.seekBarAjustScale);
		alphaSeekBar = (VerticalSeekBar) findViewById(R.id.seekBarAdjustTranslate);
		floorOverlay = (MapAddFloorOverlay) findViewById(R.id.addFloorOverlay);
		rotateCwButton = (ImageButton) findViewById(R.id.rotateCW);
		rotateCcwButton = (ImageButton) findViewById(R.id.rotateCCW);
		mapController.bindMapView(findViewById(R.id.bmapsView2));
		mapController.setMapType(2);
		mapController.setMapType(1);
		mapController.setScaleControlVisible(false);
		mapController.setZoomControlsVisible(false);
		mapController.initMap();
		// Needs markLatitude and markLongitude, so readIntent must run first.
		mapController.zoomToLocation(markLatitude, markLongitude);
	}
	
	/**
	 * 更新显示的尺寸
	 */
	final void updateSizeLabels() {
		// Until the map projection is ready nothing changes and earlier labels and scale stay.
		if(mapController.isProjectionReady()){
			widthMeters = mapController.distance(originPoint,widthPoint);
			heightMeters = mapController.distance(originPoint,heightPoint);
			/**
			 * 两种策略，按照长来获取比例，按照宽来
			 * 折中1 :  w/w'+h/h' /2 比例要接近1
			 * 
			 */
			scale = (float)((bitmapWidth /widthMeters + bitmapHeight/heightMeters)/2);
			Log.d("floor","w:"+widthMeters+",h:"+heightMeters+",mark,w:"+bitmapWidth+",h:"+bitmapHeight);
			if(widthText!=null)widthText.setText("长:"+formatDecimal(widthMeters)+"m");
			if(heightText!=null)heightText.setText("宽:"+formatDecimal(heightMeters)+"m");
			if(scaleText!=null)scaleText.setText("比例:"+formatDecimal(scale));
		}
	}
	
	
	/**
	 * 调起异步提交，并计算参数
	 */
	final void startComputing() {
		loadingDialog.showMessage(getResources().getString(
				R.string.loadingMapSrcImgComputing));
		loadingDialog.show();
		// Not cancelable, so the dialog stays until the background work dismisses it.
		loadingDialog.setCancelable(false);
		// The work runs off the UI thread, and results come back through uiHandler.
		new FloorImageUploadThread(
				AdjustFloorScaleActivity.this).start();
	}

	private ConnectionUtil uploader;
	FileStorage magneticStore;

	final void uploadFloor() {
		// 准备数据
		HashMap<String, String> formData = new HashMap<String, String>();
		// The auth token travels as field "t" alongside the floor parameters.
		formData.put("t",
				AuthManager.getInstance(getApplicationContext()).getToken());
		formData.put("id", String.valueOf(mallId));
		formData.put("area", String.valueOf(floor));
		formData.put("offset_angle", String.valueOf(offsetAngle));
		formData.put("scale", String.valueOf(scale));
		formData.put("floor_describe", floorDescribe);
		// Image saved under the app directory; a null mapName yields the file name "null.png".
		File imageFile = new File(AppConfig.getAppDir() + "images/" + mapName
				+ ".png");
		uploader.upload(AppConfig.uploadUrl,
				new FloorUploadCallback(AdjustFloorScaleActivity.this),
				imageFile, formData);
	}

	final boolean isTutorialRead() {
		// False until showTutorial has run once.
		return prefs.getBoolean("readTutorial", false);
	}

	final void showTutorial() {
		prefsEditor.putBoolean("readTutorial", true);
		// The flag is committed before the tutorial starts, so the tutorial is not offered again
		// even if playback is left early.
		prefsEditor.commit();
		Intent intent = new Intent();
		intent.setClass(
				AdjustFloorScaleActivity.this.getApplicationContext(),
				MediaPlayerActivity.class);
		intent.putExtra("url", AppConfig.tutorialUrl);
		intent.putExtra("tutorial", true);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjust_floor_scale);
		if (AndroidVersion.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			this.getActionBar().setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(
							R.color.actionBarColor)));
		}
		// Unlike the add-mall screen, no Resources are passed here.
		mapController = new BaiduMapController(this, null);
		
		// Fills metrics before the views are set up.
		getWindowManager().getDefaultDisplay().getMetrics(
				metrics);
		// Order matters: services give the bitmap, the intent gives the position, and the views
		// use both.
		initServices();
		readIntent();
		bindViews();
		searchButton.setOnClickListener(new BuildingSearchClickListener(
				AdjustFloorScaleActivity.this));

		scaleSeekBar
				.setOnSeekBarChangeListener(new ScaleSeekBarListener(this));
		alphaSeekBar
				.setOnSeekBarChangeListener(new AlphaSeekBarListener(this));
		floorOverlay
				.setOnFloorOverlayScaleListener(new FloorCornerCallback(this));
		mapController
				.setMapStatusCallback(new RotateAngleListener(this));
		// Gives the overlay the plan image to draw over the map.
		floorOverlay.setMark(floorBitmap);
		
		// RotateButton
		rotateCwButton.setOnClickListener(new RotateLeftClickListener(this));
		rotateCcwButton.setOnClickListener(new RotateRightClickListener(this));
		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem upload = menu.add(getStringRes(R.string.adjustFloorUpload));
		upload.setOnMenuItemClickListener(new AdjustFloorMenuItemListener(this));
		// Pinned to the action bar only on versions above Honeycomb; otherwise it stays in the
		// overflow menu.
		if (AndroidVersion.getSdkVersion() > Build.VERSION_CODES.HONEYCOMB) {
			upload.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Search resources are released together with the activity.
		mapController.releasePoiSearch();
		mapController.destroySearch();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapController.pauseMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapController.resumeMap();
	}

}
