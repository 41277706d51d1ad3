/*
 * Writes the floor bitmap twice into the local "images/" folder. The first copy is named by
 * toHexName of the map name and the second by the plain map name.
 */
package com.norralin.nature.creator.magnetickit;

class ImageUploadThread extends Thread {
    final AdjustFloorScaleActivity activity;

    ImageUploadThread(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.localStore
                .saveBitmap(
                        "images/",
                        activity.localStore
                                .toHexName(activity.mapName)
                                + ".jpg",
                        activity.floorImage);
        activity.localStore
                .saveBitmap(
                        "images/",
                        activity.mapName + ".jpg",
                        activity.floorImage);
        // Sent after both saveBitmap calls return; AdjustFloorHandler takes it as the cue to
        // upload the floor.
        activity.handler.sendEmptyMessage(2);
    }
}
