/*
 * Runs a screen that shows buildings on a map: it fetches the building list (online through
 * AuthManager, or from a cached text file when offline), turns each entry into a VBuilding, draws
 * one marker per building and pages through them in a ViewPager, with an info window over the
 * selected one. Picking a floor first checks that every floor image of that building exists
 * locally; if so it opens the calibrate or collect activity, otherwise it starts downloading the
 * missing images. Helper listeners built with this activity reach back into its package-private
 * fields, so mallList, mallPositions, floorUrls and floorNames are shared state whose index orders
 * must line up. The flags active, needReload and needsRefresh decide whether onResume reloads the
 * list.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvefen.util.AndroidVersion;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prilavan.widgetx.MaterialDialog;
import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.norralin.building.VFloors;
import com.norralin.nature.R;
import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.creator.view.MessageListAdapter;
import com.norralin.nature.creator.view.RefreshableListView;
import com.norralin.nature.creator.widget.MapAddMallOverlay;
import com.solvefen.ConnectionUtil;
import com.solvefen.UpdateChecker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingMapSourceActivity extends Activity {
	
	/**
	 * Static and shared by updateAddFloorButton, showBuilding and createPopupView: true picks the
	 * orange popup background for a building whose id is already in mallIds.
	 */
	public static boolean popupOrange = false;
	
	/**
	 * Static, so other code can ask for a reload; onResume reloads the list when it is set and
	 * then clears it.
	 */
	public static boolean needsRefresh = false;
	
	// 接收首选项
	private SharedPreferences prefs;
	
	private SharedPreferences.Editor prefsEditor;
	
	Resources resources;
	
	FileStorage pathHelper;
	
	MaterialDialog loadingDialog;
	
	private MapAddMallOverlay addMallOverlay;
	
	VFloor currentFloor;
	
	VBuilding currentBuilding;
	
	private RelativeLayout popupLayout;
	
	private TextView popupTitle;
	
	float downloadPercent;
	
	double latitude, longitude;
	
	// 下载文件
	private ConnectionUtil downloader;
	
	// 大楼列表文件名
	private static final String MALL_LIST_FILE = "json_source_list";
	
	// 商场列表的 JSON 对象
	private JSONArray mallJsonArray;
	
	// 楼层列表
	private ArrayList floorItems;
	
	// 楼层列表面板适配器
	MessageListAdapter floorListAdapter;

	ViewPager viewPager;

	BuildingPagerAdapter mallPagerAdapter;

	LayoutInflater inflater;

	RelativeLayout floorListLayout;

	RelativeLayout searchLayout;

	private TextView mallNameText;

	private TextView floorCountText;

	EditText searchEdit;

	private Button searchButton;

	private ImageButton addFloorButton, loadingMallButton,
			hintLeftButton, hintRightButton;

	ImageView courseView;

	int mallId;
	
	// POI 搜索
	PoiSearch poiSearch;

	boolean mallSelected = false;

	MagneticKitApplication app;

	private DisplayMetrics sm;

	private int pendingFloor = 0;

	private Bitmap storeFlagBitmap = null;

	private BitmapDescriptor storeFlagIcon = null;

	// 等着返回时间和返回次数
	private long lastBackPressTime = 0;

	private int backPressCount = 0;

	private DisplayMetrics dm = new DisplayMetrics();

	Class nextActivity = MagneticCollectActivity.class;

	boolean wasPaused = false;
	
	/**
	 * Formats with one fixed decimal place, so 12.34f gives "12.3" and 5f gives "5.0".
	 */
	String formatOneDecimal(float value) {
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(value);
	}

	// 刷新商场标记和页面
	final void refreshMallView() {
		// Redraws every marker from mallPositions, fills in the first building's floors from its
		// stored JSON, and refreshes the pager.
		if (mallPagerAdapter != null) {
			mallPagerAdapter.notifyDataSetChanged();
		}

		drawMallMarkers(mallPositions);

		if (mallList.size() > 0) {
			parseBuildingJson(mallList.get(0));
		}

		mallPagerAdapter.notifyDataSetChanged();
		
		// wasPaused only turns true in onPause while active, so after such a pause the handler
		// message is no longer sent.
		if (!wasPaused) {
			handler.sendEmptyMessage(1333);
		}
	}

	void showBuilding(int index) {
		// The index is a pager position and must be valid in mallList, because get throws
		// otherwise.
		VBuilding model = mallList.get(index);
		// Run before the popup background is chosen below, because it sets popupOrange for the
		// current mall id.
		updateAddFloorButton();
		if (baiduMap != null) {
			floorCountText.setText("已添加" + model.getFloorSize() + "层");
			mallNameText.setText(model.name);
			showInfoWindow(index);
			MapStatusUpdate msu = MapStatusUpdateFactory
					.newLatLng(new LatLng(model.latitude, model.longitude));
			baiduMap.animateMapStatus(msu);
			mallPagerAdapter.notifyDataSetChanged();
		}
		if (popupLayout != null)
			if (popupOrange) {
				popupLayout.setBackground(getResources().getDrawable(
						R.drawable.popup_orange));
			} else {
				popupLayout.setBackground(getResources().getDrawable(
						R.drawable.popup));
			}
	}
	
    void editFloor(int floorNum, String floorName) {
    	if (mallList != null && mallList.size() > 0) {
    		// The building being edited is handed over through the application object and not
    		// through the intent; AddFloorActivity gets only the floor number and name as extras.
    		app.setBuilding(mallList.get(viewPager.getCurrentItem()));
	    	Intent intent = new Intent();
	    	intent.setClass(getApplicationContext(), AddFloorActivity.class);
	    	intent.putExtra("isAlter", true);
	    	intent.putExtra("alterFloor", floorNum);
	    	intent.putExtra("alterName", floorName);
	    	startActivity(intent);
    	} else {
    		showToast("无法修改该楼层");
    	}
    }

	// 在 UI 线程上处理选中的楼层
	void addFloorOnUi(VFloor mainFloor, VBuilding building) {
		// Lets worker-thread callbacks hand a chosen floor and building to MapReadyRunnable on the
		// main thread.
		runOnUiThread(new MapReadyRunnable(this, mainFloor, building));
	}

	/**
	 * listView may be null, as onCreate and onResume pass it. The reply goes to DownloadCallback,
	 * which gets the list view and the manager.
	 */
	void loadMallList(RefreshableListView listView) {
		// The loading dialog is shown before the request is sent, so the callback path is the one
		// expected to dismiss it.
		loadingDialog.showMessage(resources
				.getString(R.string.loadingMapSrcDataLoading));
		loadingDialog.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		AuthManager manager = AuthManager
				.getInstance(getApplicationContext());
		manager.setListener(new DownloadCallback(this, manager, listView));
		// Load data from the source url
		manager.sendWithToken(AppConfig.mallListUrl, params);
	}

	private void showToast(String msg) {
		runOnUiThread(new ShowToastRunnable(this, msg));
	}

	/**
	 * positions holds LatLng objects in the same order as mallList, so the marker click listener
	 * can map a marker back to a building index.
	 */
	private void drawMallMarkers(ArrayList positions) {
		// Clearing first stops markers from piling up when the list is redrawn after a reload.
		baiduMap.clear();
		MarkerOptions options;
		for (int i = 0; i < positions.size(); i++) {
			// The anchor (0.5, 1) puts the bottom centre of the flag icon on the building's
			// coordinate, so the pin's tip marks the spot.
			options = new MarkerOptions().position(
					(LatLng) positions.get(i)).icon(storeFlagIcon)
					.zIndex(9).draggable(false).anchor(0.5f, 1f);
			baiduMap.addOverlay(options);
		}
		baiduMap.setOnMarkerClickListener(new MarkerClickListener(this, positions));
		if (baiduMap != null && viewPager != null) {
			viewPager.getCurrentItem();
		}
	}
	
	/**
	 * building.imageUrl holds the building's raw JSON object, stored by parseMallList. The hidden
	 * flag marks it as already parsed, so each building is filled in only once.
	 */
	boolean parseBuildingJson(VBuilding building) {
		if (!building.hidden) {
			try {
				// Any missing key throws JSONException. Floors added before the failure stay, and
				// hidden is still set below, so the building is not parsed again.
				JSONObject obj = new JSONObject(building.imageUrl);
				building.latitude = obj.getDouble("lat");
				building.longitude = obj.getDouble("lng");
				building.name = obj.getString("name");
				building.rotation = obj.getInt("angle");
				building.buildingType = obj.getInt("mall_id");
				building.scale = (float) obj.getDouble("scale");
				
				JSONArray floors = obj.getJSONArray("floors");
				if (floors != null && !floors.toString().equals("")) {
					for (int i = 0; i < floors.length(); i++) {
						JSONObject subObj = floors.getJSONObject(i);
						int floorNum = subObj.getInt("floor");
						int floorId = subObj.getInt("floor_id");
						float floorScale = (float) subObj.getDouble("scale");
						float floorAngle = (float) subObj.getDouble("floor_angle");
						String mapUrl = subObj.getString("map_url");
						String floorName = subObj.getString("floor_name");
						// Example: a map_url ending in ".../maps/abc.png" gives fractPath "abc"
						// and a local path of basePath + "images/" + toHexName("abc") + ".jpg".
						// The URL needs a '.' after its last '/' or substring throws an unchecked
						// exception that the catch does not handle.
						int startInd = mapUrl.lastIndexOf(".");
						String fractPath = mapUrl.substring(
								mapUrl.lastIndexOf("/") + 1, startInd);
						String floorPath = pathHelper
								.getBasePath()
								+ "images/"
								+ pathHelper.toHexName(fractPath) + ".jpg";
						VFloor floor = new VFloor(floorPath);
						// subtitle keeps the remote URL and title keeps the bare file name;
						// checkFloorImages and downloadFloorImages read both fields later.
						floor.subtitle = mapUrl;
						floor.title = fractPath;
						floor.floorName = floorName;
						floor.floorNumber = floorNum;
						floor.floorId = floorId;
						floor.scale = floorScale;
						floor.angle = floorAngle;
						building.addFloor(floorNum, floor);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			building.hidden = true;
		}
		return false;
	}

	/**
	 * Rebuilds the floor rows for the building at buildingPos and attaches a new adapter and
	 * refresh listener each time; it returns true only if the building has at least one floor.
	 */
	final boolean setupFloorList(RefreshableListView listView, String title, int buildingPos) {
		boolean hasFloors = false;
		
		floorItems = new ArrayList();
		if (mallList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
		}

		VBuilding model = mallList.get(buildingPos);
		VFloors floors = model.getFloors();
		
		for (int i = 0; i < floors.getFloorCount(); i++) {
			VFloor floor = floors.getFloorAt(i);
			Map<String, Object> map = new HashMap<String, Object>();
			// Positive numbers show as F plus the number, and zero or negative numbers show as B
			// plus the absolute value plus one: 3 gives "F3", 0 gives "B1", -1 gives "B2".
			String dispText = new StringBuilder().append(floor.floorNumber>0?"F"+floor.floorNumber:"B"+(Math.abs(floor.floorNumber)+1)).toString();
			map.put("floor", dispText);
			if (floor.floorName != null && !floor.floorName.equals("")) {
				map.put("describe", floor.floorName);
			} else {
				map.put("describe", "");
			}
			floorItems.add(map);
		}
		if (floorItems.size() > 0) {
			hasFloors = true;
		}
		floorListAdapter = new MessageListAdapter(this, floorItems);
		listView.setAdapter(floorListAdapter);
		listView.setCurrentAdapter(floorListAdapter);
		listView.setOnRefreshListener(new RefreshListener(this, listView, title, buildingPos));
		
		return hasFloors;
	}

	/**
	 * 加载大楼从 JSON 到对象布局。
	 * @param json 大楼属性
	 * @param reload 重新加载标志
	 * @return 返回加载标志
	 */
	boolean parseMallList(String json, boolean reload) {
		// With reload false the old lists are cleared and replaced. With reload true entries are
		// appended and each mall_id is also recorded in mallIds. The result is true whenever the
		// text is non-empty, even if parsing stops partway on a JSONException.
		boolean loadedSuccess = false;
		
		if (json != null && !json.equals("")) {
			if (!reload) {
				mallList.clear();
				mallPositions.clear();
			}
			
			try {
				mallJsonArray = new JSONArray(json);
				for (int j = 0; j < mallJsonArray.length(); j++) {
					JSONObject obj = mallJsonArray.getJSONObject(j);
					VBuilding model = new VBuilding();
					// Only a few fields are read here; the whole object is kept as text so
					// parseBuildingJson can read the floors later.
					model.imageUrl = obj.toString();
					model.buildingType = obj.getInt("mall_id");
					model.latitude = obj.getDouble("lat");
					model.longitude = obj.getDouble("lng");
					// Added in the same step as the mallList entry, so that marker index i matches
					// building i.
					mallPositions.add(new LatLng(model.latitude,
							model.longitude));
					model.name = obj.getString("name");
					if (reload) {
						mallIds.add(model.buildingType);
					}
					mallList.add(model);
				}
				// Publishes the list to the application object, which other activities use.
				app.setList(mallList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			loadedSuccess = true;
		}
		return loadedSuccess;
	}
	
	private View createPopupView(int num) {
		// A single popup view is built once and reused; later calls only change its title and
		// background, and the click listener is attached only when it is first created, bound to
		// that first index.
		if (popupLayout == null || popupTitle == null) {
			popupLayout = new RelativeLayout(
					getApplicationContext());
			popupTitle = new TextView(this);
			popupTitle.setText(mallList.get(num).name);
			popupLayout.addView(popupTitle);
			popupLayout.setGravity(Gravity.CENTER_VERTICAL);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			popupLayout.setBackgroundColor(Color
					.parseColor("#00000000"));
			if (popupOrange) {
				popupLayout.setBackground(getResources().getDrawable(
						R.drawable.popup_orange));
				
			} else {
				popupLayout.setBackground(getResources().getDrawable(
						R.drawable.popup));
			}
			popupLayout.setOnClickListener(new BuildingClickListener(this, num));
		} else {
			if (popupOrange) {
				popupLayout.setBackground(getResources().getDrawable(
						R.drawable.popup_orange));
			} else {
				popupLayout.setBackground(getResources().getDrawable(
						R.drawable.popup));
			}
			popupTitle.setText(mallList.get(num).name);
		}
		return popupLayout;
	}
	
	final void addFloor() {
		// Like editFloor, the target building is the current pager page, passed through
		// app.setBuilding.
		if (mallList != null && mallList.size() > 0) {
			app.setBuilding(mallList.get(viewPager.getCurrentItem()));
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					AddFloorActivity.class);
			startActivity(intent);
		} else {
			showMessage(R.string.loadingMapSrcNoBuilding);
		}
	}
	
	/**
	 * Rebuilds floorUrls and floorNames as parallel lists of the remote URL and file name of every
	 * floor image not found under "images/", and counts them in downloadCount. It returns true
	 * only when nothing is missing.
	 */
	boolean checkFloorImages(VBuilding model) {
		// 清除下载列表
		floorUrls.clear();
		floorNames.clear();
		downloadCount = 0;
		
		boolean floorChecked = true;
		
		VFloors floors = model.getFloors();
		// 检查每一层
		for (int i = 0; i < floors.getFloorCount(); i++) {
			VFloor floor = floors.getFloorAt(i);
			if (!pathHelper.fileExists("images/", floor.title, ".jpg")) {
				// 添加到下载列表
				floorUrls.add(floor.subtitle);
				floorNames.add(floor.title);
				// 记录下载数量
				downloadCount ++;
				//标志不完整
				floorChecked = false;
			}
		}
		return floorChecked;
	}

	// 在商场标记上方显示信息窗
	final void showInfoWindow(int index) {
		if (index >= 0 && index < mallList.size()) {
			// The y offset lifts the window by half the flag bitmap's height, so a 64-pixel flag
			// gives -32; storeFlagBitmap must already be decoded in onCreate.
			InfoWindow infoWindow = new InfoWindow(createPopupView(index),
					new LatLng(mallList.get(index).latitude,
							mallList.get(index).longitude),
					-storeFlagBitmap.getHeight() / 2);
			baiduMap.showInfoWindow(infoWindow);
		}
	}

	/**
	 * The outcome is handled in LoadCallback, and the result returned here is always false.
	 */
	private boolean downloadMallSource() {
		UpdateChecker updateChecker = new UpdateChecker(
				AppConfig.shareUrl, this);
		updateChecker.setUpdateListener(new LoadCallback(this));
		updateChecker.checkUpdate();
		return false;
	}

	/**
	 * Only configures the client; startLocation must come after it, because startLocation does
	 * nothing while locationClient is null.
	 */
	private void setupLocation() {
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// Ask for a fix every 500 ms, in bd09ll coordinates to match the map's LatLng values.
		option.setScanSpan(500);// 设置发起定位请求的间隔时间为 500 毫秒
		option.setNeedDeviceDirect(true);
		option.setOpenGps(true);
		locationClient.setLocOption(option);
	}
	
	final void prepareFloor(int position) {
		// Chosen again here so a calibration time saved since the last resume is taken into
		// account.
		chooseCollectActivity();
		// Cleared so that leaving for the next activity does not make onPause flag a reload;
		// onResume sets it back.
		active = false;
		currentBuilding = mallList.get(viewPager.getCurrentItem());
		currentFloor = currentBuilding.getFloor(position);
		
		// Fills floorUrls and floorNames as a side effect, which the download branch below then
		// reads.
		if (checkFloorImages(currentBuilding)) {
			currentFloor.loadImage(currentFloor.jsonData);
			MaterialDialog dialog = new MaterialDialog(this);
			dialog.showMessage(resources
					.getString(R.string.loadingMapSrcPrepareData));
			dialog.setCancelable(false);
			dialog.show();
			// StartTestRunnable runs after a one-second delay, with the dialog it is meant to
			// close.
			new Handler().postDelayed(new StartTestRunnable(this, dialog), 1000);
		} else if (!AndroidVersion.isNetworkAvailable(this)) {
			showMessage(R.string.noMobileData);
		} else {
			loadingDialog
					.showMessage(resources.getString(R.string.loadingMapSrcMapDownloading));
			loadingDialog.show();
			loadingDialog.setCancelable(false);
			// 下载地图
			downloadFloorImages();
		}
	}
	
	final void startLocation() {
		if (locationClient != null && !locationClient.isStarted()) {
			locationClient.start();
		}
	}
	
	final void showMessage(int msg) {
		runOnUiThread(new ShowToastResRunnable(this, msg));
	}
	
	final void stopLocation() {
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
	}
	
	private void updateAddFloorButton() {
		// Reset to the enabled state first, then switched off if the current mall id is already in
		// mallIds.
		addFloorButton.setImageResource(R.drawable.add_floor_btn_selector);
		addFloorButton.setEnabled(true);
		popupOrange = false;
		for (Integer type : (List<Integer>) mallIds) {
			if (currentMallId == type.intValue()) {
				addFloorButton.setImageResource(R.drawable.btn_add_floor_unselected);
				addFloorButton.setEnabled(false);
				popupOrange = true;
				break;
			}
		}
	}
	
	/**
	 * A raw list of Integer mall ids; parseMallList adds to it only when reload is true, and
	 * updateAddFloorButton reads it.
	 */
	public List mallIds = new ArrayList();
	
	Handler handler = new MapDownloadHandler(this);

	private boolean needReload = false;

	/**
	 * Cleared by prepareFloor and set again in onResume; onPause checks it to decide whether to
	 * flag a reload.
	 */
	boolean active = true;

	private long pauseTime = 0;

	ArrayList<VBuilding> mallList = new ArrayList<VBuilding>();
	
	int currentMallId = 0;
	
	int selectedIndex = -1;

	List floorUrls = new ArrayList();
	
	private List floorNames = new ArrayList();

	/**
	 * Counts missing floor images for the current download batch; checkFloorImages resets it to
	 * zero.
	 */
	float downloadCount = 0;
	
	private int pageIndex = 1;

	private LocationClient locationClient = null;
	
	private BDLocationListener locationListener = new LocationReceiver(this);

	private MapView mapView = null;
	
	BaiduMap baiduMap = null;
	
	/**
	 * LatLng of each building, kept in the same index order as mallList.
	 */
	private ArrayList mallPositions = new ArrayList();
	
	/**
	 * Atomic and volatile because download and map callbacks may update these values from threads
	 * other than the main one.
	 */
	volatile AtomicLong downloadLength = new AtomicLong(); 
	
	volatile AtomicLong lastMapStatusTime = new AtomicLong();
	
	volatile float downloadFraction = 0;
	
	// POI 搜索结果监听
	OnGetPoiSearchResultListener poiListener = new PoiSearchResultListener(this);
	
	final boolean isTutorialRead() {
        return prefs.getBoolean("readTutorial", false);
    }
	
	/**
	 * Saves the flag before opening the tutorial video, so isTutorialRead returns true even if the
	 * player is left early.
	 */
	final void markTutorialRead() {
        prefsEditor.putBoolean("readTutorial", true);
        prefsEditor.commit();
    	Intent intent = new Intent();
    	intent.setClass(getApplicationContext(), MediaPlayerActivity.class);
    	intent.putExtra("url", AppConfig.tutorialUrl);
    	intent.putExtra("tutorial", true);
    	startActivity(intent);
    }
	
	/**
	 * 选择下一个要打开的活动（校准或采集）
	 */
	private void chooseCollectActivity() {
        // If "ctime" was saved more than an hour ago (3,600,000 ms), or never (it defaults to 0),
        // calibration comes next; otherwise collection.
        if (System.currentTimeMillis() - prefs.getLong("ctime", 0) > 60*60*1000) {
        	nextActivity = MagneticCalibrateActivity.class;
        } else {
        	nextActivity = MagneticCollectActivity.class;
        }
	}
	
	final void moveToNearestMall() {
		// A coordinate of exactly 0 counts as "no fix yet", so nothing moves until the location
		// listener has set both values.
		if (latitude == 0 || longitude == 0) {
			return;
		}
		if (mallList == null || mallList.size() <= 0) {
			return;
		}
		double dist = Double.MAX_VALUE;
		int pos = 0;
		for (int i = 0; i < mallList.size(); i++) {
			VBuilding model = mallList.get(i);
			double itemDist = DistanceUtil.getDistance(
					new LatLng(latitude, longitude), new LatLng(
							model.latitude, model.longitude));
			// Using <= means a tie goes to the later index.
			if (itemDist <= dist) {
				dist = itemDist;
				pos = i;
			}

		}
		viewPager.setCurrentItem(pos);
		showInfoWindow(pos);
	}

	private void downloadFloorImages() {
		// 遍历下载列表
		for (int i = 0; i < floorUrls.size(); i++) {
			String url = (String) floorUrls.get(i);
			String name = (String) floorNames.get(i);
			downloader.downloadFile(url,
					new DownloadProgressListener(this, name),
					pathHelper.getBasePath()+"images/",pathHelper.toHexName(name) + ".jpg");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The dialog is dismissed for any returning activity, whatever the result.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		// Result codes other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 16 returns a chosen mall id; mallSelected then keeps onResume from
			// dismissing the loading dialog.
			case 16:
				mallId = data.getIntExtra("mallId", 0);
				mallSelected = true;
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 返回操作流程
		if (floorListLayout.getVisibility() == View.VISIBLE) {
			floorListLayout.setVisibility(View.GONE);
		} else {
			if (backPressCount == 0) {
				showMessage(R.string.loadingMapSrcPressAgainExit);
				lastBackPressTime = System.currentTimeMillis();
				backPressCount++;
			} else if (System.currentTimeMillis() - lastBackPressTime < 2000) {
				finish();
				System.exit(0);
			} else {
				backPressCount++;
				lastBackPressTime = System.currentTimeMillis();
				showMessage(R.string.loadingMapSrcPressAgainExit);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		resources = getResources();
		
		setContentView(R.layout.copy_of_loading_map_list);

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The action bar exists only from API level 11 up.
		if (AndroidVersion.getSdkVersion() >= 11) {
			ActionBar bar = getActionBar();
			bar.show();
			bar.setBackgroundDrawable(new ColorDrawable(resources
					.getColor(R.color.actionBarColor)));
		}
		loadingDialog = new MaterialDialog(this);
		app = (MagneticKitApplication) getApplication();
		// 下载器
		this.downloader = new ConnectionUtil();
		// 获取存储
		pathHelper = new FileStorage("NatureCreator");
		// 获取共享属性
		prefs = getSharedPreferences("NatureCreator", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// 定位 pin (气泡)
		storeFlagBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.store_flag);
		storeFlagIcon = BitmapDescriptorFactory.fromBitmap(storeFlagBitmap);

		sm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(sm);

		inflater = LayoutInflater.from(getApplicationContext());
		// 商场信息标题
		mallNameText = (TextView) findViewById(R.id.popTitleMallName);
		floorCountText = (TextView) findViewById(R.id.popTitleFloorCount);
		addMallOverlay = (MapAddMallOverlay) findViewById(R.id.addMallOverlay);
		addMallOverlay.setOnMapAddMallListener(new MapViewListener(this));

		courseView = (ImageView) findViewById(R.id.courseView);
		courseView.setOnClickListener(new HideViewClickListener(this));

		// "course" defaults to true, so the guide image is shown on the first launch only and the
		// flag is then written as false.
		if (prefs.getBoolean("course", true)) {
			courseView.setVisibility(View.VISIBLE);
			prefsEditor.putBoolean("course", false);
			prefsEditor.commit();
		} else {
			courseView.setVisibility(View.GONE);
		}

		// 商场搜索栏
		searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		searchEdit = (EditText) findViewById(R.id.searchEditText);
		searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new SearchClickListener(this));

		loadingMallButton = (ImageButton) findViewById(R.id.loadingMall);
		loadingMallButton.setOnClickListener(new ActionClickListener(this));

		floorListLayout = (RelativeLayout) findViewById(R.id.loadingMallDataBgLayout);
		floorListLayout.setOnClickListener(new HideBannerClickListener(this));

		// 添加楼层按钮
		addFloorButton = (ImageButton) findViewById(R.id.btnAddFloor);
		addFloorButton.setOnClickListener(new OpenAddFloorClickListener(this));

		hintLeftButton = (ImageButton) findViewById(R.id.hintHasFloorLeft);
		hintRightButton = (ImageButton) findViewById(R.id.hintHasFloorRight);
		hintLeftButton.setOnClickListener(new PreviousPageClickListener(this));
		hintRightButton.setOnClickListener(new NextPageClickListener(this));

		viewPager = (ViewPager) findViewById(R.id.mall_viewpager);
		viewPager.setOnPageChangeListener(new BuildingPageChangeListener(this));

		// Online, the list comes from the server and the adapter is set at once. Offline, the
		// cached "jsons/json_source_list.txt" is parsed with reload false, and the adapter is set
		// only if that text was non-empty.
		if (AndroidVersion.isNetworkAvailable(getApplicationContext())) {
			loadMallList(null);
			mallPagerAdapter = new BuildingPagerAdapter(this);
			viewPager.setAdapter(mallPagerAdapter);
		} else {
			if (parseMallList(
					pathHelper.readText("jsons/",
							LoadingMapSourceActivity.MALL_LIST_FILE, ".txt"),false)) {
				mallPagerAdapter = new BuildingPagerAdapter(this);
				viewPager.setAdapter(mallPagerAdapter);
			}
			// 没有连接到网络的对话框
			final MaterialDialog dialog = new MaterialDialog(this);
			dialog.setTitle(resources.getString(R.string.loadingMapSrcAlertOpenNetworkAndRefresh));
			dialog.setPositiveButton(resources.getString(R.string.loadingMapSrcPositiveBtn),
					new WaitForNetworkClickListener(this));
			dialog.setNegativeButton(resources.getString(R.string.loadingMapSrcNegativeBtn),
					new DialogDismissClickListener(this, dialog));
			dialog.show();
		}

		// 初始化主地图
		mapView = (MapView) findViewById(R.id.bmapsView);
		// 移除地图的子视图
		mapView.removeViewAt(2);
		// Index 2 is removed before index 1, so removing the first child does not shift the second
		// to a new index.
		mapView.removeViewAt(1);
		// 隐藏的比例尺控制
		mapView.showScaleControl(false);
		// 隐藏缩放控件
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		// 设置标准地图
		baiduMap.setMapType(baiduMap.MAP_TYPE_NORMAL);
		MapStatus.Builder builder = new MapStatus.Builder(
				baiduMap.getMapStatus());
		// 初始化地图图层级
		builder.zoom(20);
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(builder
				.build());
		baiduMap.animateMapStatus(msu);
		// 开启地图定位层
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setOnMapTouchListener(new MapTouchListener(this));
		baiduMap.setOnMapClickListener(new MapClickListener(this));
		baiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener(this));
		// Set up after baiduMap exists, because the update callback and the location listener may
		// use the map.
		downloadMallSource();
		setupLocation();
		startLocation();

		AuthManager.refreshSu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem accountItem = menu.add(resources.getString(R.string.loadingMapSrcAccount))
				.setOnMenuItemClickListener(new UserMenuListener(this));
		MenuItem settingItem = menu.add(
				resources.getString(R.string.loadingMapSrcSettingBtn))
				.setOnMenuItemClickListener(new SettingMenuListener(this));
		MenuItem logOffItem = menu.add(
				resources.getString(R.string.loadingMapSrcLogOff))
				.setOnMenuItemClickListener(new LogOffMenuListener(this));
		MenuItem searchItem = menu
				.add(getResources().getString(
						R.string.loadingMapSrcSearchMenuItem))
				.setOnMenuItemClickListener(new SearchMenuClickListener(this));
		searchItem.setIcon(getResources().getDrawable(
				R.drawable.titlebar_search_icon));
		// Action bar placement only applies from API 11; below it every item stays in the plain
		// options menu.
		if (AndroidVersion.getSdkVersion() >= 11) {
			searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			logOffItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			settingItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			accountItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		// The location client is stopped before the map view is destroyed.
		stopLocation();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
		// Set only when the activity was not leaving through prepareFloor, so coming back from the
		// floor flow skips the reload.
		if (active) {
			needReload = true;
			wasPaused = true;
		}
		pauseTime = System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置下一个活动
		chooseCollectActivity();
		
		if (mapView != null) {
			mapView.onResume();
		}
		
		// Seconds use integer division, so 120,999 ms still counts as 120 and passes. Since
		// pauseTime starts at 0, the first onResume after onCreate fails this test and leaves the
		// loading dialog up.
		if ((System.currentTimeMillis() - pauseTime) / 1000 <= 60 * 2
				&& !mallSelected && !needsRefresh && !needReload) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		// Passing null reloads without a list view; both flags are cleared so the next resume does
		// not load again.
		if (needReload || needsRefresh) {
			loadMallList(null);
			needReload = false;
			needsRefresh = false;
		}
		active = true;
	}

}
