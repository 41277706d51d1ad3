/*
 * Turns the map 45 degrees the other way on each click, keeping the running angle on the activity.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class RotateRightClickListener implements View.OnClickListener {
    final AdjustFloorScaleActivity activity;

    RotateRightClickListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The angle is not wrapped, so eight clicks reach 360; this shares its field with the left
        // button.
        activity.mapRotation += 45.0f;
        AdjustFloorScaleActivity.rotateMapFor(activity, activity.mapRotation);
    }
}
