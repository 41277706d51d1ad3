package com.norralin.map;

import android.support.v4.view.dd;

class PageChangeListener implements dd {

	final LoadingMapSourceActivity activity;

	PageChangeListener(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(int i, float v, int i2) {

	}

	/**
	 * Selecting a page parses and shows the building at that same index in buildings.
	 */
	@Override
	public void a(int index) {
		LoadingMapSourceActivity.parseBuildingJson(activity, activity.buildings.get(index));
		LoadingMapSourceActivity.showBuildingInfo(activity, index);
	}

	@Override
	public void b(int i) {

	}

}
