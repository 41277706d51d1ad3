package com.norralin.map;

import android.util.Log;

/**
 * Switches to the building at index key. Always accepts.
 */
class BuildingTabSelectListener implements KeyFilter {
    final LoadingMapSourceActivity activity;

    BuildingTabSelectListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(int key) {

        Log.d("TouchBug", "current:" + activity.mallPager.getCurrentItem() + ",calc:" + key);

        if (activity.mallPager != null) {
            activity.mallPager.setCurrentItem(key);
        }
        // notifyDataSetChanged rebuilds every page because the adapter returns POSITION_NONE.
        activity.parseBuildingJson(activity.buildings.get(key));
        activity.pagerAdapter.notifyDataSetChanged();
        activity.focusBuilding(key);
        // currentMallId takes the building type, which holds its mall_id.
        activity.currentMallId = (activity.buildings.get(key).buildingType);
        return true;
    }
}
