/*
 * Receives map status changes for AdjustFloorScaleActivity. It stores the angle as offsetAngle
 * along with the overlook, refreshes the size labels, and shows an error text while overlook is
 * nonzero.
 */
package com.norralin.map;

import android.util.Log;
import android.view.View;

class RotateAngleListener implements MapStatusCallback {
    final AdjustFloorScaleActivity activity;

    RotateAngleListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChange(float angle, float overlook) {
        Log.d("BaiduMapRotateAngle", angle + "");
        // FloorUploadCallback later saves this offsetAngle as the new floor's angle.
        activity.offsetAngle = angle;
        activity.overlook = overlook;
        activity.updateSizeLabels();
        // Any nonzero overlook shows the error text; INVISIBLE keeps its layout space.
        if ((overlook) != 0) {
            activity.overlookErrorText.setVisibility(View.VISIBLE);
        } else {
            activity.overlookErrorText.setVisibility(View.INVISIBLE);
        }
    }
}
