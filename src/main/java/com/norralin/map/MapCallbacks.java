/*
 * Reacts to the map's press and add-mall gestures for LoadingMapSourceActivity. A press hides
 * courseView and focuses the current building. Entering a floor recentres the map only when the
 * page has changed. Adding a mall opens the add-building screen for the pressed point, and
 * cancelling reopens the add-floor control.
 */
package com.norralin.map;

import android.content.Intent;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

import com.norralin.nature.creator.widget.MapAddMallListener;

class MapCallbacks implements MapAddMallListener {

	final LoadingMapSourceActivity activity;

	MapCallbacks(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPressStart() {
		activity.courseView.setVisibility(View.GONE);
		activity.focusBuilding(activity.mallPager.getCurrentItem());
	}

	@Override
	public void onRelease() {

	}

	@Override
	public void onEnterFloor() {
		// lastSelectedIndex holds the last recentred page; ResetCurrentListener sets it to -1 so
		// the next call moves the map again.
		if (activity.lastSelectedIndex != activity.mallPager.getCurrentItem()) {
			//有改变
			activity.mapHelper.moveTo(
					activity.buildings.get(activity.mallPager.getCurrentItem()).latitude,
					activity.buildings.get(activity.mallPager.getCurrentItem()).longitude);

			activity.lastSelectedIndex = activity.mallPager.getCurrentItem();
		}
	}

	@Override
	public void onMallAdded(Point clickPoint) {
		Intent intent = activity.mapHelper.createAddBuildingIntent(clickPoint);

		Log.d("22222", "" + intent);
		activity.startActivityForResult(intent, 16);
	}

	@Override
	public void onCancelAdd() {
		activity.openAddFloor();
	}

}
