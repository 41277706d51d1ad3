/*
 * On click, shows floor info and the hint layer for the pager's current building if it has floors,
 * and otherwise opens the add-floor screen.
 */
package com.norralin.map;

import android.view.View;

class BuildingFloorClickListener implements View.OnClickListener {
    final LoadingMapSourceActivity activity;

    BuildingFloorClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The building is chosen by the pager's current page, so that index must be valid in
        // buildings.
        if ((activity.buildings.get(activity.mallPager.getCurrentItem())).getFloorSize() > 0) {
            activity.showBuildingInfo(activity.mallPager.getCurrentItem());
            activity.hintLayer.setVisibility(View.VISIBLE);
        } else {
            activity.openAddFloor();
        }
    }
}
