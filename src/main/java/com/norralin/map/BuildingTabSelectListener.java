package com.norralin.map;

import android.util.Log;

/**
 * Switches to the building at index. Always consumes the click.
 */
class BuildingTabSelectListener implements BuildingMarkerCallback {
    final LoadingMapSourceActivity activity;

    BuildingTabSelectListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onBuildingMarkerClick(int index) {

        Log.d("TouchBug", "current:" + activity.mallPager.getCurrentItem() + ",calc:" + index);

        if (activity.mallPager != null) {
            activity.mallPager.setCurrentItem(index);
        }
        // notifyDataSetChanged rebuilds every page because the adapter returns POSITION_NONE.
        activity.parseBuildingJson(activity.buildings.get(index));
        activity.pagerAdapter.notifyDataSetChanged();
        activity.focusBuilding(index);
        // currentMallId takes the building type, which holds its mall_id.
        activity.currentMallId = (activity.buildings.get(index).buildingType);
        return true;
    }
}
