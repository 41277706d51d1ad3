/*
 * Loads and shows a mall's building whenever the mall pager settles on a new page. Every step
 * reads the mallList entry at the selected position, so position must be a valid mallList index.
 */
package com.norralin.nature.creator.magnetickit;

import android.support.v4.view.ViewPager;


class BuildingPageChangeListener implements ViewPager.OnPageChangeListener
{	
	BuildingPageChangeListener(LoadingMapSourceActivity activity)
	{
		super();
		this.activity = activity;
	}

	final LoadingMapSourceActivity activity;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

	@Override
	public void onPageSelected(int position)
	{
		// Runs in a fixed order: parse the building JSON, record its buildingType as
		// currentMallId, check floor images, then show the page's building.
		activity.parseBuildingJson(activity.mallList.get(position));
		activity.currentMallId = activity.mallList.get(position).buildingType;
		activity.checkFloorImages(activity.mallList.get(position));
		activity.showBuilding(position);
	}

	@Override
	public void onPageScrollStateChanged(int state){}

}
