/*
 * Click listener that opens the add-floor screen, the same action BuildingFloorClickListener takes
 * for a building without floors.
 */
package com.norralin.map;

import android.view.View;

class MapSourceActionClickListener implements View.OnClickListener {
    final LoadingMapSourceActivity activity;

    MapSourceActionClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAddFloor();
    }
}
