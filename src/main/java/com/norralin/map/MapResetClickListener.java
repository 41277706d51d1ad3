/*
 * Click listener that restarts location through the LoadingMapSourceActivity's mapHelper and has
 * no other effect on the map or the pager.
 */
package com.norralin.map;

import android.view.View;

class MapResetClickListener implements View.OnClickListener {
    final LoadingMapSourceActivity activity;

    MapResetClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Asks mapHelper for a new location fix.
        activity.mapHelper.startLocation();
    }
}
