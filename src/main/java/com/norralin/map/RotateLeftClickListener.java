/*
 * Subtracts 45 from the activity's rotation and applies the total to the map. The value never
 * wraps, so four clicks from 0 give -180.
 */
package com.norralin.map;

import android.view.View;

class RotateLeftClickListener implements View.OnClickListener {
    final AdjustFloorScaleActivity activity;

    RotateLeftClickListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rotation -= 45f;
        activity.mapController.rotateMap(activity.rotation);
    }
}
