/*
 * Screen for adding a mall: the user enters a name, and the name is sent to the server with a
 * latitude and longitude. onCreate sets up the action bar, binds views and the map, reads the
 * starting position from the intent and places a draggable-style marker there. It then hands
 * itself to separate listener classes for map position changes, location results and the three
 * buttons. Those listeners work through the package-visible fields (latitude, longitude,
 * mallNameInput, locationText, mapController). submitBuilding checks the name and posts it through
 * AuthManager, with AddMallResponseCallback handling the reply.
 */
package com.norralin.map;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.creator.magnetickit.AppConfig;
import com.norralin.nature.creator.magnetickit.MagneticKitApplication;

import java.util.HashMap;

/**
 * 
 * 添加地图
 */
public class AddBuildingActivity extends Activity {

	EditText mallNameInput;// 输入商场名称
	private Button addButton;
	private Button cleanButton;
	private ImageButton locateButton;
	/**
	 * Default zoom, replaced by the "zoom" intent extra when present.
	 */
	private float zoomLevel = 15.0f;
	// 定位
	TextView locationText;
	// 纬度
	double latitude;
	// 经度
	double longitude;
	/**
	 * Created in onCreate before bindViews, which depends on it.
	 */
	MapController mapController;
	private String buildingName = null;
	private MagneticKitApplication magneticApp;
	Resources resources;

	/**
	 * 获取上个界面传递过来的值
	 */
	private void loadIntentExtras() {
		// 加载上个界面获取的经纬度
		latitude = getIntent().getDoubleExtra("lat", 0.0D);
		longitude = getIntent().getDoubleExtra("lng", 0.0D);
		zoomLevel = getIntent().getFloatExtra("zoom", 15.0f);
		// Needs locationText, so bindViews must run first.
		locationText
				.setText(resources.getString(R.string.addMallMyLatLng)
						+ latitude + "," + longitude);
	}

	/**
	 * 绑定View
	 */
	private void bindViews() {
		addButton = (Button) findViewById(R.id.addBuilding);
		cleanButton = (Button) findViewById(R.id.btnClean);
		mallNameInput = (EditText) findViewById(R.id.edtx_mall_name);
		locateButton = (ImageButton) findViewById(R.id.btn_getloc);
		locationText = (TextView) findViewById(R.id.tv_showloc);
		mapController.bindMapView(findViewById(R.id.bmapsView3));
		mapController.setMapType(2);
		// The second call wins, leaving map type 1.
		mapController.setMapType(1);
		mapController.setScaleControlVisible(false);
		mapController.setZoomControlsVisible(false);
		// Runs after the view is bound and configured.
		mapController.initMap();
	}

	/**
	 * 提交地图元数据
	 */
	final void submitBuilding() {
		// Only an empty string is rejected; a name of spaces passes.
		if (mallNameInput.getText().toString().equals("")) {
			ToastManager.makeText(getApplicationContext(),
					resources.getString(R.string.addMallInputMallName),
					Toast.LENGTH_SHORT).show();
		} else {
			buildingName = mallNameInput.getText().toString();
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("name", buildingName);
			paramsMap.put("lat", String.valueOf(latitude));
			paramsMap.put("lng", String.valueOf(longitude));
			AuthManager authMan = AuthManager
					.getInstance(getApplicationContext());
			// The listener goes on the AuthManager instance before the request is sent, so the
			// reply reaches AddMallResponseCallback for this activity.
			authMan.setListener(new AddMallResponseCallback(this, authMan));
			authMan.sendWithToken(AppConfig.addMallUrl, paramsMap);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_mall);
		magneticApp = (MagneticKitApplication) getApplication();
		// Must be set before bindViews and loadIntentExtras, which both read it.
		resources = getResources();
		mapController = new BaiduMapController(this, resources);
		// The action bar exists only from Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.show();
			actionBar.setBackgroundDrawable(new ColorDrawable(resources
					.getColor(R.color.actionBarColor)));
			actionBar.setTitle(getResources().getString(R.string.addMallTitle));
		}
		this.bindViews();
		loadIntentExtras();
		// Uses the values loadIntentExtras just read, so it must follow that call.
		mapController.showMarkerAt(latitude, longitude, zoomLevel,
				R.drawable.tuozhuai_building);
		mapController
				.setLatLngCallback(new AddBuildingLatLngListener(AddBuildingActivity.this));
		mapController
				.setActionCallback(new AddBuildingLocationCallback(AddBuildingActivity.this));
		mapController.setupLocationClient();
		// Location updates are started here and by the locate button, and are stopped in onPause.
		mapController.startLocation();
		locateButton
				.setOnClickListener(new AddBuildingLocateClickListener(this));
		cleanButton.setOnClickListener(new ClearTextClickListener(this));
		addButton.setOnClickListener(new AddBuildingClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases search on destroy; the map itself is paused and resumed with the activity.
		mapController.destroySearch();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapController.pauseMap();
		// Stops the updates started in onCreate or by the locate button.
		mapController.stopLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapController.resumeMap();
	}

}
