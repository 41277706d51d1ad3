/*
 * Pull-to-refresh handler for one floor list page. It saves the current page's building type and
 * sets wasPaused so ListRefreshRunnable can restore that building after the reload. It then calls
 * loadMallList with this page's list and rebuilds the list from the stored title and index.
 */
package com.norralin.nature.creator.magnetickit;

import com.norralin.nature.creator.view.RefreshableListView;

class RefreshListener implements com.norralin.nature.creator.view.RefreshListener {

    final LoadingMapSourceActivity activity;
    private final RefreshableListView listView;
    private final String title;
    private final int index;

    RefreshListener(LoadingMapSourceActivity activity, RefreshableListView listView, String title, int index) {
        this.activity = activity;
        this.listView = listView;
        this.title = title;
        this.index = index;
    }

    @Override
    public void onRefresh(RefreshableListView listView) {
        activity.currentMallId = activity.mallList.get(activity.viewPager.getCurrentItem()).buildingType;
        activity.wasPaused = true;
        activity.loadMallList(this.listView);

        activity.mallPagerAdapter.notifyDataSetChanged();
        activity.setupFloorList(this.listView, this.title, this.index);
        activity.floorListAdapter.notifyDataSetChanged();
    }
}
