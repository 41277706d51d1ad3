/*
 * Handles a click on the current building page. It records that building's type as the activity's
 * current mall id, then shows the building's floor list, parsing the building's JSON first if it
 * has no floors yet.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class BuildingClickListener implements View.OnClickListener {

    private final int index;
    final LoadingMapSourceActivity activity;

    BuildingClickListener(LoadingMapSourceActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        activity.currentMallId = activity.mallList.get(activity.viewPager.getCurrentItem()).buildingType;
        if (activity.mallList.get(activity.viewPager.getCurrentItem()).getFloorSize() > 0) {
            activity.showBuilding(activity.viewPager.getCurrentItem());
            activity.floorListLayout.setVisibility(View.VISIBLE);
        } else {
            // With no floors yet, the building's JSON is parsed and the floor count checked again.
            // If it is still zero, addFloor runs instead of showing the list.
            activity.parseBuildingJson(activity.mallList.get(activity.viewPager.getCurrentItem()));
            if (activity.mallList.get(activity.viewPager.getCurrentItem()).getFloorSize() > 0) {
                activity.showBuilding(activity.viewPager.getCurrentItem());
                activity.floorListLayout.setVisibility(View.VISIBLE);
            } else {
                activity.addFloor();
            }
        }
    }

}
