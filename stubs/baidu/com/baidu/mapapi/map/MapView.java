// Stand-in for the Baidu map SDK, written for this project (see the README): a plain map surface plus logo, zoom and scale controls as children 0..3; an info window is laid out above its position.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {
	private final BaiduMap map = new BaiduMap(this);
	private final View zoomControls, scaleControl;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View surface = new View(context);
		surface.setBackgroundColor(Color.rgb(0xF3, 0xF1, 0xEC));
		addView(surface);
		addView(new View(context));
		addView(zoomControls = new View(context));
		addView(scaleControl = new View(context));
	}

	public final BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		scaleControl.setVisibility(show ? VISIBLE : GONE);
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * These lifecycle calls do nothing here; the SDK's map view pauses, resumes and releases its
	 * rendering through them.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		InfoWindow window = map.infoWindow;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (window != null && child == window.view) {
				Point p = map.getProjection().toScreenLocation(window.position);
				int left = p.x - child.getMeasuredWidth() / 2, bottom = p.y + window.yOffset;
				child.layout(left, bottom - child.getMeasuredHeight(), left + child.getMeasuredWidth(), bottom);
			} else {
				child.layout(0, 0, r - l, b - t);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return map.onTouch(event);
	}
}
