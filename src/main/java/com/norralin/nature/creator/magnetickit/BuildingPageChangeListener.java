package com.norralin.nature.creator.magnetickit;

import android.support.v4.view.ViewPager;

import com.norralin.building.VBuilding;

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
		activity.parseBuildingJson((VBuilding) activity.mallList.get(position));
		activity.currentMallId = ((VBuilding) activity.mallList.get(position)).buildingType;
		activity.checkFloorImages((VBuilding) activity.mallList.get(position));
		activity.showBuilding(position);
	}

	@Override
	public void onPageScrollStateChanged(int state){}

}
