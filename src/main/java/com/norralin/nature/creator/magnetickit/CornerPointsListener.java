/*
 * Records three corners of the rectangle reported by the selection widget on the activity, then
 * asks the activity to recompute its scale info.
 */
package com.norralin.nature.creator.magnetickit;

import android.graphics.Point;

import com.norralin.nature.creator.widget.RectChangeListener;

class CornerPointsListener implements RectChangeListener {
    final AdjustFloorScaleActivity activity;

    CornerPointsListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRectChanged(float topLeftScreenX, float topLeftScreenY, float bottomRightScreenX, float bottomRightScreenY) {
        // A is top-left, B is bottom-left and C is top-right; the int casts truncate, so 12.9
        // becomes 12.
        activity.pointA = new Point((int) topLeftScreenX, (int) topLeftScreenY);
        activity.pointB = new Point((int) topLeftScreenX, (int) bottomRightScreenY);
        activity.pointC = new Point((int) bottomRightScreenX, (int) topLeftScreenY);
        // Runs only after all three points are set, so the recompute never sees a mix of old and
        // new corners.
        activity.updateScaleInfo();
    }
}
