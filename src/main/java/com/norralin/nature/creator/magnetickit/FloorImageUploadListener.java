/*
 * Runs after the floor image has been picked and uploaded. It packs the mall position, the ids
 * from shared preferences, the image URL and a map name into an intent. It then opens
 * AdjustFloorScaleActivity and finishes the add-floor screen.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Context;
import android.content.Intent;

import com.norralin.building.VBuilding;
import com.norralin.nature.creator.widget.PhotoPicker;

import java.io.File;
import java.util.Map;

class FloorImageUploadListener extends PhotoPicker {
    final AddFloorActivity activity;

    FloorImageUploadListener(AddFloorActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onComplete(String imageUrl, Map params) {
        Intent intent = new Intent();
        intent.putExtra("lat", activity.mall.latitude);
        intent.putExtra("lng", activity.mall.longitude);
        // Both ids fall back to 1 when the preference is missing.
        intent.putExtra("mall_id", activity.prefs.getInt("mall_id", 1));
        intent.putExtra("floor", activity.prefs.getInt("photo_area", 1));
        intent.putExtra("image_url", imageUrl);
        String imageName = new File(imageUrl).getName();
        // Keeps the file name up to its first dot, so "f2.v1.jpg" gives "f2". A name with no dot
        // makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
        intent.putExtra("map_name", imageName.substring(0, imageName.indexOf(".")));
        intent.putExtra("mall_name", activity.mall.name);
        intent.putExtra("isAlter", activity.isAlter);
        // An empty description is replaced by VBuilding.floorLabel of photoArea, and that value is
        // also written back to the activity's mapName.
        if (activity.mapName.equals(""))
            activity.mapName = VBuilding.floorLabel(
                    activity.photoArea);
        intent.putExtra("floor_describe", activity.mapName);
        intent.setClass(activity, AdjustFloorScaleActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

}
