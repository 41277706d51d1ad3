/*
 * Runs after the mall list is reloaded, telling the pager its data changed and then restoring a
 * selection. If a mall was selected, it moves to the page whose building type equals mallId, or to
 * page 0 if none matches, then calls addFloor. If the activity was paused, it reopens the building
 * matching currentMallId.
 */
package com.norralin.nature.creator.magnetickit;

import com.norralin.building.VBuilding;

class ListRefreshRunnable implements Runnable {

    final DownloadCallback parent;

    ListRefreshRunnable(DownloadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Nothing is done when the adapter is missing or empty, which also keeps mallList.get(0)
        // below from running on an empty list.
        if (parent.activity.mallPagerAdapter == null || parent.activity.mallPagerAdapter.getCount() <= 0)
            return;

        parent.activity.mallPagerAdapter.notifyDataSetChanged();

        if (parent.activity.mallSelected) {
            boolean found = false;
            for (int i = 0; i < parent.activity.mallPagerAdapter.getCount(); i++) {
                if (parent.activity.mallList.get(i).buildingType == parent.activity.mallId) {
                    found = true;
                    parent.activity.currentMallId = parent.activity.mallId;
                    parent.activity.viewPager.setCurrentItem(i, true);
                    parent.activity.showInfoWindow(i);
                    break;
                }
            }
            if (!found)
                parent.activity.viewPager.setCurrentItem(0, true);
            parent.activity.addFloor();

            // Each flag is cleared after use, so each restore runs once per reload.
            parent.activity.mallSelected = false;


        }

        if (parent.activity.wasPaused) {
            // Falls back to the first building, at index 0, when no type matches currentMallId.
            VBuilding building = parent.activity.mallList.get(0);
            int index = 0;
            for (int i = 0; i < parent.activity.mallList.size(); i++) {
                if (parent.activity.mallList.get(i).buildingType == parent.activity.currentMallId) {
                    building = parent.activity.mallList.get(i);
                    index = i;
                    break;
                }
            }
            parent.activity.viewPager.setCurrentItem(index);
            parent.activity.parseBuildingJson(building);
            parent.activity.showBuilding(index);
            parent.activity.wasPaused = false;
        }
    }

}
