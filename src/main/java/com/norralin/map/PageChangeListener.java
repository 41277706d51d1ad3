package com.norralin.map;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final LoadingMapSourceActivity activity;

	PageChangeListener(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {

	}

	/**
	 * Selecting a page parses and shows the building at that same index in buildings.
	 */
	@Override
	public void onPageSelected(int index) {
		LoadingMapSourceActivity.parseBuildingJson(activity, activity.buildings.get(index));
		LoadingMapSourceActivity.showBuildingInfo(activity, index);
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

}
