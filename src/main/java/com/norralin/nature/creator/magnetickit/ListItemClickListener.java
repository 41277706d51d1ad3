/*
 * Floor list item click handler created by BuildingPagerAdapter. It passes the clicked row
 * position to the activity's prepareFloor through the adapter's activity reference.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

    final BuildingPagerAdapter adapter;

    ListItemClickListener(BuildingPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        adapter.activity.prepareFloor(pos);

    }
}
