/*
 * On click, saves the search field text and asks mapController to find a building by it, with
 * misses handled by BuildingSearchFailCallback.
 */
package com.norralin.map;

import android.view.View;

class BuildingSearchClickListener implements View.OnClickListener {
    /**
     * Package-visible so the failure callback can reach the activity's uiHandler through this
     * listener.
     */
    final AdjustFloorScaleActivity activity;

    BuildingSearchClickListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The search text is stored in searchKeyword.
        activity.searchKeyword = activity.searchInput.getText().toString();
        // The failure callback is set before the search, so a miss reports through it.
        activity.mapController.setFailureCallback(new BuildingSearchFailCallback(this));
        activity.mapController.searchBuilding(activity.searchKeyword);
    }
}
