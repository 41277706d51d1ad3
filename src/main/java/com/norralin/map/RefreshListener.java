/*
 * Pull-to-refresh handler for the floor list. It records the current building's type and marks the
 * screen suspended. It then reloads the mall list, refreshes the pager, and rebinds the floor list
 * for the building name and index given at construction.
 */
package com.norralin.map;

import android.util.Log;

import com.norralin.nature.creator.view.RefreshableListView;

class RefreshListener implements com.norralin.nature.creator.view.RefreshListener {

	final LoadingMapSourceActivity activity;
	private final RefreshableListView view;
	private final String buildingName;
	private final int buildingIndex;

	RefreshListener(LoadingMapSourceActivity activity, RefreshableListView view, String buildingName, int buildingIndex) {
		this.activity = activity;
		this.view = view;
		this.buildingName = buildingName;
		this.buildingIndex = buildingIndex;
	}

	@Override
	public void onRefresh(RefreshableListView refreshableListView) {
		// currentMallId holds the current building's buildingType. With suspended set,
		// ListUpdateRunnable uses it to show the same building again after the reload.
		activity.currentMallId = activity.buildings.get(activity.mallPager.getCurrentItem()).buildingType;
		Log.d("RefreshBug", "" + activity.currentMallId);
		activity.suspended = true;
		LoadingMapSourceActivity.loadMallList(activity, view);

		activity.pagerAdapter.notifyDataSetChanged();
		// buildingName and buildingIndex are fixed when the listener is created, so the rebind
		// uses them even if the pager page has changed since.
		activity.bindFloorList(view, buildingName, buildingIndex);
		activity.floorListAdapter.notifyDataSetChanged();
	}

}
