/*
 * Pager listener that, whenever a page is selected, parses the JSON of the building at that index
 * and shows its details; scroll progress and scroll state changes are ignored.
 */
package com.norralin.map;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final LoadingMapSourceActivity activity;

	PageChangeListener(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		LoadingMapSourceActivity.parseBuildingJson(activity, activity.buildings.get(index));
		LoadingMapSourceActivity.showBuildingInfo(activity, index);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
