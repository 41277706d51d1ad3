/*
 * Starts a location fix through the given activity's mapController when clicked.
 */
package com.norralin.map;

import android.view.View;

class AddBuildingLocateClickListener implements View.OnClickListener {
    /**
     * Read on every click, so mapController must be set by then.
     */
    final AddBuildingActivity activity;

    AddBuildingLocateClickListener(AddBuildingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Asks mapController for a location fix.
        activity.mapController.startLocation();
    }
}
