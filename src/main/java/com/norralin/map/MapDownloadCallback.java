/*
 * Listens to a floor image download started by FloorItemClickListener. Progress and errors reach
 * the activity's handler as messages 1222 and 1992, and completion runs MapDownloadReadyRunnable
 * on the UI thread.
 */
package com.norralin.map;

import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.solvefen.net.DownloadListener;

class MapDownloadCallback implements DownloadListener {
    final FloorItemClickListener listener;
    private final VFloor floor;
    private final VBuilding building;

    MapDownloadCallback(FloorItemClickListener listener, VFloor floor, VBuilding building) {
        this.listener = listener;
        this.floor = floor;
        this.building = building;
    }

    @Override
    public void onBytesRead(long fileSize) {
    }

    @Override
    public void onProgress(long progress, long fileSize, float rate) {
        // The rate is stored in downloadRate for the handler to read on message 1222.
        listener.pagerAdapter.activity.downloadRate = rate;
        listener.pagerAdapter.activity.handler.sendEmptyMessage(1222);
    }

    @Override
    public void onError(Exception e) {
        // After the error is reported, the floor's image entry is deleted so that a later
        // fileExists check does not find it.
        listener.pagerAdapter.activity.handler.sendEmptyMessage(1992);
        listener.pagerAdapter.activity.storage.deleteFile("images/", floor.title, ".png");
    }

    @Override
    public void onComplete() {
        listener.pagerAdapter.activity.runOnUiThread(new MapDownloadReadyRunnable(this, floor, building));
    }
}
