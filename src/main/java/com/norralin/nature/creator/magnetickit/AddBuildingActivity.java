/*
 * Lets the user place a new building on a Baidu map and submit it. onCreate reads the start
 * coordinates and zoom from the intent and draws a draggable marker there. It then hands marker
 * drags, the locate button, text clearing and submission to listener classes built with this
 * activity, which reach its package-visible fields and final methods. A LocationClient is set up
 * in initLocation, started only through startLocating and stopped in onPause. submitMall sends the
 * name with the latitude and longitude fields through AuthManager and shows a loading dialog.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavan.widgetx.MaterialDialog;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;
import com.norralin.nature.auth.AuthManager;

import java.util.HashMap;

public class AddBuildingActivity extends Activity {

    /**
     * Package-visible. submitMall sends whatever values these hold at the moment of submission.
     */
    double latitude, longitude;
    private String mallName = null;
    private ImageButton locateButton;
    EditText mallNameEdit;
    private Button addButton, cleanButton;
    TextView locationText;
    Resources resources;
    MaterialDialog loadingDialog;

    private MapView mapView;
    private BaiduMap baiduMap;
    private BitmapDescriptor markerIcon;
    private LatLng latLng;
    private LocationClient locationClient = null;
    private BDLocationListener locationListener = new
	AddBuildingLocationListener(this);

    /**
     * The intent's "zoom" extra replaces this value, and that extra itself defaults to 15.
     * showLocation applies the zoom each time it recentres the map.
     */
    private float zoomLevel = 15.0f;
    private MagneticKitApplication app;


    private void loadIntentExtras() {
	// Missing extras give 0,0 as the start point. locationText must already be found, so initViews
	// has to run before this method.
	latitude = getIntent().getDoubleExtra("lat", 0);
	longitude = getIntent().getDoubleExtra("lng", 0);
	zoomLevel = getIntent().getFloatExtra("zoom", 15f);
	locationText.setText(this.resources.getString(R.string.addMallMyLatLng)
			     + latitude + "," + longitude);
	latLng = new LatLng(latitude, longitude);
    }

    final void showLocation(LatLng location) {
	// Each call removes all overlays and then adds one marker at the new point, so only one marker
	// is ever shown.
	baiduMap.clear();
	OverlayOptions markerOption = new MarkerOptions()
	    .position(location)
	    .icon(markerIcon)
	    .zIndex(9).draggable(true);
	baiduMap.addOverlay(markerOption);
	// The builder starts from the current status, so only zoom and target change and the other
	// status fields are kept.
	MapStatus.Builder builder = new MapStatus.Builder(
						   baiduMap.getMapStatus());
	builder.zoom(zoomLevel);
	builder.target(location);
	MapStatusUpdate update = MapStatusUpdateFactory
	    .newMapStatus(builder.build());
	baiduMap.animateMapStatus(update);
    }

    private void initViews() {
	addButton = (Button) findViewById(R.id.addBuilding);
	cleanButton = (Button) findViewById(R.id.btnClean);
	mallNameEdit = (EditText) findViewById(R.id.edtx_mall_name);
	locateButton = (ImageButton) findViewById(R.id.btn_getloc);
	locationText = (TextView) findViewById(R.id.tv_showloc);

	mapView = (MapView) findViewById(R.id.bmapsView3);
	// Children are removed from the higher index first, so removing index 2 does not shift the
	// child still at index 1.
	mapView.removeViewAt(2);
	mapView.removeViewAt(1);
	mapView.showScaleControl(false);
	mapView.showZoomControls(false);

	baiduMap = mapView.getMap();
	baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    /**
     * 提交建筑物
     */
    final void submitMall() {
	// Empty input only shows a toast. A name made only of spaces passes this check and is sent as
	// an empty string after trim.
	if (!mallNameEdit.getText().toString().equals("")) {
	    mallName = mallNameEdit.getText().toString();
	    HashMap<String, String> params = new HashMap<String, String>();
	    params.put("name", mallName.trim());
	    // The doubles become strings by concatenation: 31.25 is sent as "31.25", and very small
	    // values take exponent form such as "1.0E-4".
	    params.put("lat", latitude + "");
	    params.put("lng", longitude + "");
	    AuthManager authManager = AuthManager
		.getInstance(getApplicationContext());
	    authManager.setListener(new AddMallResultCallback(this,
							      authManager));
	    loadingDialog.show();
	    authManager.sendWithToken(AppConfig.addMallUrl, params);
	} else{
	    ToastManager.makeText(
				  getApplicationContext(),
				  this.resources.getString(
							   R.string.addMallInputMallName),
				  Toast.LENGTH_SHORT).show();
		}
    }

    private void initLocation() {
	locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
	locationClient.registerLocationListener(this.locationListener); // 注册监听函数
	LocationClientOption option = new LocationClientOption();
	option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式为高精度
	option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
	option.setScanSpan(500); // 设置发起定位请求的间隔
	option.setNeedDeviceDirect(true); // 设置定位结果包含设备方向
	option.setOpenGps(true);
	locationClient.setLocOption(option);
    }

    final void startLocating() {
	// The null and isStarted checks let startLocating and stopLocating be called repeatedly, or
	// before initLocation has run, without failing or acting twice.
	if (this.locationClient != null) {
	    if (!this.locationClient.isStarted()) {
		this.locationClient.start();
	    }
	}
    }

    final void stopLocating() {
	if (this.locationClient != null) {
	    if (this.locationClient.isStarted()) {
		this.locationClient.stop();
	    }
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_add_mall);

	this.app = (MagneticKitApplication) getApplication();

	this.resources = getResources();
	// The action bar is styled only on API 11 and later, where getActionBar is available.
	if (Build.VERSION.SDK_INT >= 11) {
	    final ActionBar actionBar = getActionBar();
	    actionBar.show();
	    actionBar.setBackgroundDrawable(new ColorDrawable(resources
					  .getColor(R.color.actionBarColor)));
	    actionBar.setTitle(getResources().getString(
							R.string.addMallTitle));
	}

	initViews();

	loadIntentExtras();

	this.markerIcon = BitmapDescriptorFactory
	    .fromResource(R.drawable.tuozhuai_building);
	// markerIcon has to be set before this call because showLocation uses it. latLng comes from
	// loadIntentExtras above.
	showLocation(latLng);
	//拖动标记可以修改经纬度
	baiduMap.setOnMarkerDragListener(new MarkerDragListener(this));

	initLocation();
	locateButton.setOnClickListener(new AddBuildingClickListener(this));
	cleanButton.setOnClickListener(new ClearTextClickListener(this));

	// The dialog is created here, and submitMall shows it.
	loadingDialog = new MaterialDialog(this).showMessage("上传中，请稍后...");

	addButton.setOnClickListener(new SubmitMallClickListener(this));
    }

    @Override
    protected void onDestroy() {
	// onResume, onPause and onDestroy are each forwarded to the map view so it follows the
	// activity lifecycle.
	this.mapView.onDestroy();
	loadingDialog.dismiss();
	super.onDestroy();
    }

    @Override
    protected void onPause() {
	super.onPause();
	this.mapView.onPause();
	// Locating stops whenever the activity leaves the foreground. onResume does not restart it, so
	// it runs again only after another startLocating call.
	stopLocating();
    }

    @Override
    protected void onResume() {
	super.onResume();
	this.mapView.onResume();
    }
}
