/*
 * Turns a changed selection rectangle into three corner points on the AdjustFloorScaleActivity,
 * then asks it to refresh its size labels.
 */
package com.norralin.map;

import android.graphics.Point;

import com.norralin.nature.creator.widget.RectChangeListener;

class FloorCornerCallback implements RectChangeListener {
    final AdjustFloorScaleActivity activity;

    FloorCornerCallback(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRectChanged(float startX, float startY, float endX, float endY) {
        // Coordinates are truncated to int. The height point shares the start x, and the width
        // point shares the start y.
        activity.originPoint = new Point((int) startX, (int) startY);
        activity.heightPoint = new Point((int) startX, (int) endY);
        activity.widthPoint = new Point((int) endX, (int) startY);
        activity.updateSizeLabels();
    }
}
