/*
 * Adapts the Baidu map, search and location SDKs to the MapController interface. A caller first
 * binds a MapView with bindMapView, then calls initMap to get the BaiduMap that most other methods
 * draw on or animate. Some callback setters install SDK listeners right away (marker click, marker
 * drag, touch, status change). Others only store an object that a later call needs:
 * setRefreshCallback before initLocationClient, and setFailureCallback before searchBuilding.
 * Building positions accumulate in buildingCoordinates, where drawBuildingMarkers renders them and
 * putBuildingCoordinate reads one by index.
 */
package com.norralin.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatus.Builder;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;

public class BaiduMapController implements MapController {
	Resources resources;
	Context context;
	BaiduMap baiduMap;
	private MapView mapView;
	ActionCallback actionCallback = null;
	LatLngCallback latLngCallback = null;
	private BitmapDescriptor buildingIcon;
	private PoiSearch poiSearch;
	private LocationClient locationClient = null;
	private LocationUpdateListener locationListener;
	private OnGetPoiSearchResultListener poiBuildingListener;
	float zoomLevel = 15;
	/**
	 * Both start at 0.0 until assigned. distanceToCurrent measures from this pair.
	 */
	double currentLatitude, currentLongitude;
	/**
	 * A raw list of LatLng entries in insertion order. A position given to putBuildingCoordinate
	 * refers to the entry added at that index.
	 */
	ArrayList buildingCoordinates = new ArrayList();

	BaiduMapController(Context context, Resources resources) {
		this.context = context;
		this.resources = resources;
		Log.d("实例化Base","实例化Base");
	}

	@Override
	public double distance(Point startP, Point endP) {
		// Both screen points go through the current projection into LatLng before DistanceUtil
		// measures between them. The result therefore depends on the zoom and rotation at call
		// time.
		return DistanceUtil.getDistance(baiduMap.getProjection().fromScreenLocation(startP),
				baiduMap.getProjection().fromScreenLocation(endP));
	}

	@Override
	public Intent putBuildingCoordinate(Intent intent, int position) {
		// position must be in 0..size-1, or ArrayList.get throws IndexOutOfBoundsException.
		// Latitude and longitude are read from the same entry.
		intent.putExtra("lat", ((LatLng) buildingCoordinates.get(position)).latitude);
		intent.putExtra("lng", ((LatLng) buildingCoordinates.get(position)).longitude);
		Log.d("get", "1次");
		return intent;
	}

	@Override
	public Intent createAddBuildingIntent(Point point) {
		// The tapped screen point becomes a coordinate through the current projection. The current
		// zoom goes into the intent as a float under "zoom".
		LatLng latLng = baiduMap.getProjection().fromScreenLocation(point);
		Intent intent = new Intent();
		intent.putExtra("lat", latLng.latitude);
		intent.putExtra("lng", latLng.longitude);
		intent.putExtra("zoom", baiduMap.getMapStatus().zoom);
		intent.setClass(context, AddBuildingActivity.class);
		Log.d("intent", intent + "");
		return intent;
	}

	@Override
	public ViewTreeObserver bindMapView(View view) {
		// The view must be a MapView, or the cast throws ClassCastException. The MapView's tree
		// observer is returned to the caller.
		mapView = (MapView) view;
		return mapView.getViewTreeObserver();
	}

	@Override
	public Object createBuildingIcon(Bitmap buildingIcon) {
		this.buildingIcon = BitmapDescriptorFactory.fromBitmap(buildingIcon);
		return this.buildingIcon;
	}

	@Override
	public void initMap() {
		// bindMapView must have run first, since mapView is read here. Methods that use baiduMap
		// depend on this call.
		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	@Override
	public void moveTo(double lat, double lng) {
		MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
		baiduMap.animateMapStatus(mapUpdate);
	}

	@Override
	public void showMarkerAt(double lat, double lng, float zoom, int markerDrawableId) {
		LatLng toLatLng = new LatLng(lat, lng);
		// clear removes every overlay, including building markers drawn earlier. Only the new
		// marker remains afterwards.
		baiduMap.clear();
		MarkerOptions overlayOptions = new MarkerOptions().position(toLatLng)
				.icon(BitmapDescriptorFactory.fromResource(markerDrawableId)).zIndex(9).draggable(true);// 设置可否拖拽
		baiduMap.addOverlay(overlayOptions);
		// The builder copies the current status, so only zoom and target change. Rotation and the
		// other settings carry over.
		Builder builder = new MapStatus.Builder(baiduMap.getMapStatus());
		builder.zoom(zoom);
		builder.target(toLatLng);
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
		baiduMap.animateMapStatus(statusUpdate);// 状态改变动画
	}

	@Override
	public void rotateMap(float orientation) {
		// Starts from the current status, so only the rotation changes. Zoom and target stay as
		// they are.
		Builder builder = new MapStatus.Builder(baiduMap.getMapStatus());
		builder.rotate(orientation);
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
		baiduMap.animateMapStatus(statusUpdate);
	}

	@Override
	public void removeMapViewAt(int index) {
		mapView.removeViewAt(index);
	}

	@Override
	public void showInfoWindow(View view, double lat, double lng, int yOffset) {
		InfoWindow infoWindow = new InfoWindow(view, new LatLng(lat, lng), yOffset);
		baiduMap.showInfoWindow(infoWindow);
	}

	@Override
	public void setActionCallback(ActionCallback actionCallback) {
		this.actionCallback = actionCallback;
	}

	@Override
	public void setBuildingMarkerCallback(BuildingMarkerCallback markerCallback) {
		baiduMap.setOnMarkerClickListener(new MarkerClickListener(this, markerCallback));
	}

	@Override
	public void setLatLngCallback(LatLngCallback callback) {
		latLngCallback = callback;
		// The callback is kept in a field as well as being wrapped in the drag listener. The
		// marker from showMarkerAt is draggable, so dragging it reaches this listener.
		baiduMap.setOnMarkerDragListener(new MarkerDragListener(this, callback));
	}

	@Override
	public void setResetCallback(ResetCallback resetCallback) {
		// Animates to zoom 20 and leaves the target where it is.
		Builder builder = new MapStatus.Builder(baiduMap.getMapStatus());
		builder.zoom(20);
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
		baiduMap.animateMapStatus(statusUpdate);
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setOnMapTouchListener(new MapTouchForwarder(this, resetCallback));
		baiduMap.setOnMapClickListener(new MapClickListener(this));
		// This method and setMapStatusCallback both call setOnMapStatusChangeListener. Their call
		// order decides which listener is installed last.
		baiduMap.setOnMapStatusChangeListener(new ResetMapStatusListener(this));
	}

	@Override
	public void setRefreshCallback(RefreshCallback refreshCallback) {
		// Only stored here. initLocationClient registers it, so this call has to come first.
		locationListener = new LocationUpdateListener(this, refreshCallback);
	}

	@Override
	public void setFailureCallback(FailureCallback failureCallback) {
		// Only stored here. searchBuilding attaches it to each new PoiSearch it creates.
		poiBuildingListener = new PoiSearchListener(this, failureCallback);
	}

	@Override
	public void setMapStatusCallback(MapStatusCallback statusCallback) {
		baiduMap.setOnMapStatusChangeListener(new MapStatusListener(this, statusCallback));
	}

	@Override
	public void searchPoi(String keyword) {
		// Each search releases the previous poiSearch before replacing it, so destroySearch and
		// releasePoiSearch have only the latest instance to act on.
		releasePoiSearch();
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiResultListener);
		// Requests page 0 of the results. They reach poiResultListener, which centers the map on
		// the first POI.
		poiSearch.searchInCity((new PoiCitySearchOption()).city("").keyword(keyword)
				.pageNum(0));
	}

	@Override
	public void setScaleControlVisible(boolean visibility) {
		mapView.showScaleControl(visibility);
	}

	@Override
	public void setMapType(int type) {
		mapView.getMap().setMapType(type);
	}

	@Override
	public void addBuildingCoordinate(double lat, double lng) {
		// Appends at the end, so the new entry's index equals the previous size. For example, the
		// third call is read back with position 2.
		buildingCoordinates.add(new LatLng(lat, lng));
		Log.d("添加", "buildingCoordinates");
	}

	@Override
	public void searchBuilding(String buildingName) {
		// Same sequence as searchPoi. The difference is that results go to the listener built by
		// setFailureCallback instead of poiResultListener.
		releasePoiSearch();
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiBuildingListener);
		poiSearch.searchInCity((new PoiCitySearchOption()).city("").keyword(buildingName)
				.pageNum(0));
	}

	@Override
	public void setZoomControlsVisible(boolean visibility) {
		mapView.showZoomControls(visibility);
	}

	@Override
	public boolean isMapViewReady() {
		// True once bindMapView has stored a view.
		return !(mapView == null);
	}

	@Override
	public double distanceToCurrent(double lat, double lng) {
		return DistanceUtil.getDistance(new LatLng(currentLatitude, currentLongitude), new LatLng(
				lat, lng));
	}

	@Override
	public void resumeMap() {
		// The guard lets lifecycle calls arrive before bindMapView without touching a null
		// mapView.
		if (isMapViewReady())
			mapView.onResume();
	}
	@Override
	public void pauseMap() {
		if (isMapViewReady())
			mapView.onPause();
	}

	@Override
	public void zoomToLocation(double lat, double lng) {
		Builder builder = new MapStatus.Builder(baiduMap.getMapStatus());
		builder.zoom(20);
		builder.target(new LatLng(lat, lng));
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
		baiduMap.animateMapStatus(statusUpdate);
	}

	@Override
	public void destroySearch() {
		// Unlike releasePoiSearch, this also requires a bound mapView before it destroys the
		// search.
		if(isMapViewReady()&&poiSearch!=null)
			poiSearch.destroy();
	}

	@Override
	public void clearMap() {
		baiduMap.clear();
	}

	@Override
	public void drawBuildingMarkers() {
		// Every stored coordinate gets a non-draggable marker using buildingIcon, which
		// createBuildingIcon sets. anchor(0.5f, 1) places the icon's bottom center on the
		// coordinate.
		for (int i = 0; i < buildingCoordinates.size(); i++) {
			OverlayOptions option = new MarkerOptions()
					.position((LatLng) buildingCoordinates.get(i)).icon(buildingIcon).zIndex(9)
					.draggable(false).anchor(0.5f, 1);
			baiduMap.addOverlay(option);
		}
	}

	@Override
	public void releasePoiSearch() {
		if (poiSearch != null) {
			poiSearch.destroy();
		}
	}

	@Override
	public void clearBuildingCoordinates() {
		buildingCoordinates.clear();
	}

	@Override
	public void initLocationClient() {
		// the missing callback is thrown unchecked, the interface method declares no exception
		if (locationListener == null)
			throw sneakyThrow(new Exception("MyReceiveLocationListener 定位回调对象为空,请设置回调"));
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(locationListener);
		// Requests high-accuracy mode, bd09ll coordinates, device direction and GPS, with a scan
		// span of 500. setupLocationClient uses the same options.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(500);
		option.setNeedDeviceDirect(true);// 设置返回信息方向
		option.setOpenGps(true);
		locationClient.setLocOption(option);
	}

	@Override
	public void startLocation() {
		// The isStarted check makes repeated calls no-ops. A client must exist, from
		// initLocationClient or setupLocationClient.
		if (locationClient != null && !locationClient.isStarted())
			locationClient.start();
	}

	@Override
	public void stopLocation() {
		if (locationClient != null && locationClient.isStarted())
			locationClient.stop();
	}

	@Override
	public void setupLocationClient() {
		locationClient = new LocationClient(context);
		// Differs from initLocationClient only in its listener. It registers a new
		// LocationReceiver on this controller, so no refresh callback is required.
		locationClient.registerLocationListener(new LocationReceiver(this));
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(500);
		option.setNeedDeviceDirect(true);// 设置返回信息方向
		option.setOpenGps(true);
		locationClient.setLocOption(option);
	}

	@Override
	public boolean isProjectionReady() {
		// baiduMap is dereferenced here, so initMap must have run.
		return !(baiduMap.getProjection()==null);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists as soon as
	 * construction finishes.
	 */
	private OnGetPoiSearchResultListener poiResultListener=new PoiSearchResultListener(this);
}
