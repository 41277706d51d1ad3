/*
 * Contract for a map backend used by the map screens. It covers the map view's lifecycle, POI and
 * building search, building markers and their coordinates, location tracking, camera moves, info
 * windows and distance measurement. It also has setters for the callbacks a backend reports
 * through. The location and search listeners here work with BaiduMapController directly.
 */
package com.norralin.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;

public interface MapController {
	
	void initMap();
	
	boolean isMapViewReady();
	
	ViewTreeObserver bindMapView(View mapView);
	
	void setMapStatusCallback(MapStatusCallback cb);
	
	void pauseMap();
	
	void resumeMap();
	
	void clearMap();
	
	void searchPoi(String query);
	
	void destroySearch();
	
	void releasePoiSearch();
	
	void setRefreshCallback(RefreshCallback cb);
	
	void setFailureCallback(FailureCallback cb);
	
	void drawBuildingMarkers();
	
	void clearBuildingCoordinates();
	
	void addBuildingCoordinate(double latitude, double longitude);
	
	void initLocationClient();
	
	void startLocation();
	
	void stopLocation();
	
	void setupLocationClient();
	
	void setLatLngCallback(LatLngCallback cb);
	
	void setActionCallback(ActionCallback cb);
	
	void setResetCallback(ResetCallback cb);
	
	void removeMapViewAt(int index);
	
	boolean isProjectionReady();
	
	void zoomToLocation(double latitude, double longitude);
	
	void rotateMap(float angle);
	
	Object createBuildingIcon(Bitmap bitmap);
	
	void showInfoWindow(View infoView, double latitude, double longitude, int yOffset);
	
	void showMarkerAt(double latitude, double longitude, float zoom, int markerRes);
	
	void moveTo(double latitude, double longitude);
	
	Intent createAddBuildingIntent(Point point);
	
	void searchBuilding(String query);
	
	double distanceToCurrent(double latitude, double longitude);
	
	double distance(Point a, Point b);
	
	/**
	 * Callers here pass the pager's current page as selectedIndex and keep the returned intent
	 * rather than the argument, so an implementation may return a different intent object.
	 */
	Intent putBuildingCoordinate(Intent intent, int selectedIndex);
	
	void setBuildingMarkerCallback(BuildingMarkerCallback markerCallback);
	
	void setZoomControlsVisible(boolean visible);
	
	void setScaleControlVisible(boolean visible);
	
	void setMapType(int type);

}
