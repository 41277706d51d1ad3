/*
 * Adds 45 to the activity's rotation and applies the total to the map. The value never wraps, so
 * eight clicks from 0 give 360.
 */
package com.norralin.map;

import android.view.View;

class RotateRightClickListener implements View.OnClickListener {
    final AdjustFloorScaleActivity activity;

    RotateRightClickListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rotation += 45f;
        activity.mapController.rotateMap(activity.rotation);
    }
}
