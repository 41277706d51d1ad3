/*
 * Runs on the UI thread after a floor image download completes, and first closes the loading
 * dialog. If the image is now stored, it loads the floor, records floor and building on the app
 * object, and opens the next screen or the tutorial with a fade. If the image is missing, it shows
 * the download-failed toast.
 */
package com.norralin.map;

import android.content.Intent;

import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.norralin.nature.R;

class MapDownloadReadyRunnable implements Runnable {
    final MapDownloadCallback callback;
    private final VFloor floor;
    private final VBuilding building;

    MapDownloadReadyRunnable(MapDownloadCallback callback, VFloor floor, VBuilding building) {
        this.callback = callback;
        this.floor = floor;
        this.building = building;
    }

    @Override
    public void run() {
        callback.listener.pagerAdapter.activity.loadingDialog.dismiss();
        if (callback.listener.pagerAdapter.activity.storage.fileExists("images/", floor.title, ".png")) {
            floor.loadImage(floor.jsonData);
            Intent intent = new Intent();
            // Unlike FloorOpenRunnable, this intent carries no STEPLENGTH extra.
            intent.setClass(callback.listener.pagerAdapter.activity, callback.listener.pagerAdapter.activity.nextActivityClass);
            callback.listener.pagerAdapter.activity.app.setFloor(floor.floorNumber);
            callback.listener.pagerAdapter.activity.app.setBuilding(building);
            if (!callback.listener.pagerAdapter.activity.isTutorialRead()) {
                callback.listener.pagerAdapter.activity.openTutorial();
            } else {
                callback.listener.pagerAdapter.activity.startActivity(intent);
            }
            // The fade transition is applied on both the tutorial branch and the next-screen
            // branch.
            callback.listener.pagerAdapter.activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        } else {
            callback.listener.pagerAdapter.activity.runOnUiThread(new MapDownloadFailToastRunnable(this));
        }
    }
}
