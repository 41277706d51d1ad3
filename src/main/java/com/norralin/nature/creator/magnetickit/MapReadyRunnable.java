/*
 * Opens the chosen floor once its image file exists on disk. It loads the image from the floor's
 * JSON, hands the floor number and building to the app object, and starts the next activity, or
 * MagneticTestActivity when popupOrange is set. Without the image file it shows a download-failed
 * message.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Intent;

import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.norralin.nature.R;
import com.norralin.nature.creator.loc.MagneticTestActivity;

class MapReadyRunnable implements Runnable {

    private final VBuilding building;
    private final VFloor floor;
    final LoadingMapSourceActivity activity;

    MapReadyRunnable(LoadingMapSourceActivity activity, VFloor floor, VBuilding building) {
        this.activity = activity;
        this.floor = floor;
        this.building = building;
    }

    @Override
    public void run() {
        if (activity.pathHelper.fileExists("images/", floor.title, ".jpg")) {
            floor.loadImage(floor.jsonData);
            Intent intent = new Intent();
            intent.setClass(activity, activity.nextActivity);
            activity.app.setFloor(floor.floorNumber);
            activity.app.setBuilding(building);
            // On the first run only the tutorial flag is set. No activity is started and the
            // loading dialog stays open, though the fade transition below is still applied.
            if (!activity.isTutorialRead()) {
                activity.markTutorialRead();
            } else {
                if (LoadingMapSourceActivity.popupOrange) {
                    intent.setClass(activity, MagneticTestActivity.class);
                }
                activity.startActivity(intent);
                activity.loadingDialog.dismiss();
            }
            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        } else {
            activity.showMessage(R.string.loadingMapSrcDownloadMapFail);
        }
    }
}
