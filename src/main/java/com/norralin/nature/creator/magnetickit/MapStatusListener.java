/*
 * Mirrors the map's rotation and overlook into the activity as the map moves, refreshes the scale
 * info, and switches between the normal hint and the error hint. Only the in-progress change
 * callback does work.
 */
package com.norralin.nature.creator.magnetickit;

import android.util.Log;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final AdjustFloorScaleActivity activity;

    MapStatusListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        // Both values are copied before the updateScaleInfo call, so that call reads this frame's
        // rotation and overlook.
        activity.rotationAngle = status.rotate;
        Log.d("BaiduMapRotateAngle", new StringBuilder().append(activity.rotationAngle).toString());
        activity.translateOffset = status.overlook;
        activity.updateScaleInfo();
        // Any overlook other than exactly 0 counts as tilted and shows the error hint.
        if (activity.translateOffset != 0.0f) {
            activity.hintText.setVisibility(View.GONE);
            activity.errorHintText.setVisibility(View.VISIBLE);
            return;
        }
        // The normal hint is shown while the error hint is made INVISIBLE rather than GONE, so it
        // keeps its layout space.
        activity.hintText.setVisibility(View.VISIBLE);
        activity.errorHintText.setVisibility(View.INVISIBLE);
    }
}
