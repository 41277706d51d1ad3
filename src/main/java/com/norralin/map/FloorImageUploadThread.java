/*
 * Background thread that saves the floor bitmap into images/ twice, under the hex name of mapName
 * and under mapName itself, and then posts message 2.
 */
package com.norralin.map;

class FloorImageUploadThread extends Thread {
    final AdjustFloorScaleActivity activity;

    FloorImageUploadThread(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.magneticStore.saveBitmap("images/", activity.magneticStore.toHexName(activity.mapName) + ".png", activity.floorBitmap);
        activity.magneticStore.saveBitmap("images/", activity.mapName + ".png", activity.floorBitmap);
        activity.uiHandler.sendEmptyMessage(2);
    }

}
