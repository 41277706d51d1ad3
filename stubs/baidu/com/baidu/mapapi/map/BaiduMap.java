// Stand-in for the Baidu map SDK, written for this project (see the README): status, markers, info window, listeners; touches on the MapView reach them.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	static final float MIN_ZOOM = 3, MAX_ZOOM = 21;
	/** A touch within this many pixels of a marker's position hits the marker. */
	static final int HIT_RADIUS = 40;
	/** A press that moves less than this many pixels is a click. */
	static final int TOUCH_SLOP = 8;

	private final MapView mapView;
	private final Projection projection;
	/** The SDK starts at Tian'anmen, Beijing, level 12. */
	private MapStatus status = new MapStatus(0, new LatLng(39.915119, 116.403963), 0, 12);
	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	InfoWindow infoWindow;

	private OnMapClickListener mapClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMapTouchListener touchListener;
	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;

	private Marker pressed;
	private float downX, downY;
	private boolean dragging;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
		this.projection = new Projection(this, mapView);
	}

	/**
	 * The map type is ignored here; the SDK's map switches its base layer by it.
	 */
	public final void setMapType(int mapType) {
	}

	/**
	 * Ignored here, while the SDK's map turns its location layer on or off.
	 */
	public final void setMyLocationEnabled(boolean enabled) {
	}

	public final MapStatus getMapStatus() {
		return status;
	}

	/** Applies the update at once (zoom kept within 3..21, rotation within 0..360) and tells the status listener. */
	public final void animateMapStatus(MapStatusUpdate update) {
		MapStatus next = update.applyTo(status);
		float rotate = next.rotate % 360;
		status = new MapStatus(rotate < 0 ? rotate + 360 : rotate, next.target, next.overlook,
				Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
		mapView.requestLayout();
		// told after the call returns, as the real map's animation does
		final MapStatus changed = status;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (statusChangeListener != null) {
					statusChangeListener.onMapStatusChangeStart(changed);
					statusChangeListener.onMapStatusChange(changed);
					statusChangeListener.onMapStatusChangeFinish(changed);
				}
			}
		});
	}

	public final Projection getProjection() {
		return projection;
	}

	public final Marker addOverlay(OverlayOptions options) {
		Marker marker = options.createOverlay();
		markers.add(marker);
		return marker;
	}

	/** Removes every marker and the info window. */
	public final void clear() {
		markers.clear();
		hideInfoWindow();
	}

	public final void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		mapView.addView(window.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public final void hideInfoWindow() {
		if (infoWindow != null)
			mapView.removeView(infoWindow.view);
		infoWindow = null;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public final void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	/**
	 * A touch on the map view: the touch listener sees every event; a press and release in place clicks
	 * the marker under it, or else the map; a draggable marker pressed and moved follows the finger.
	 */
	boolean onTouch(MotionEvent event) {
		if (touchListener != null)
			touchListener.onTouch(event);
		Point at = new Point((int) event.getX(), (int) event.getY());
		boolean moved = Math.hypot(event.getX() - downX, event.getY() - downY) > TOUCH_SLOP;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			pressed = markerAt(at);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && moved && pressed != null && pressed.draggable) {
				dragging = true;
				if (markerDragListener != null)
					markerDragListener.onMarkerDragStart(pressed);
			}
			if (dragging) {
				pressed.position = projection.fromScreenLocation(at);
				if (markerDragListener != null)
					markerDragListener.onMarkerDrag(pressed);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				pressed.position = projection.fromScreenLocation(at);
				if (markerDragListener != null)
					markerDragListener.onMarkerDragEnd(pressed);
			} else if (!moved) {
				if (pressed != null && markerClickListener != null)
					markerClickListener.onMarkerClick(pressed);
				else if (mapClickListener != null)
					mapClickListener.onMapClick(projection.fromScreenLocation(at));
			}
			pressed = null;
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = null;
			dragging = false;
			break;
		}
		return true;
	}

	/** The nearest marker within HIT_RADIUS of the point, the latest added first on a tie. */
	private Marker markerAt(Point at) {
		Marker hit = null;
		double best = HIT_RADIUS;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Point p = projection.toScreenLocation(markers.get(i).position);
			double d = Math.hypot(p.x - at.x, p.y - at.y);
			if (d <= best) {
				best = d;
				hit = markers.get(i);
			}
		}
		return hit;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}
}
