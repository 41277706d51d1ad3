package com.norralin.map;

import android.util.Log;
import android.view.View;

class RotateAngleListener implements PointCallback {
    final AdjustFloorScaleActivity activity;

    RotateAngleListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPoint(float angle, float rotation) {
        Log.d("BaiduMapRotateAngle", angle + "");
        activity.offsetAngle = angle;
        activity.offsetShift = rotation;
        activity.updateSizeLabels();
        // Any nonzero rotation shows the error text; INVISIBLE keeps its layout space.
        if ((rotation) != 0) {
            activity.overlookErrorText.setVisibility(View.VISIBLE);
        } else {
            activity.overlookErrorText.setVisibility(View.INVISIBLE);
        }
    }
}
