/*
 * Runs on the UI thread after a floor image download fails. It shows the failure message and
 * finishes the activity only while the static popupOrange flag of LoadingMapSourceActivity is set.
 */
package com.norralin.nature.creator.magnetickit;

import com.norralin.nature.R;

class MapDownloadFailRunnable implements Runnable {

    final MapDownloadCallback callback;

    MapDownloadFailRunnable(MapDownloadCallback owner) {
        this.callback = owner;
    }

    @Override
    public void run() {
        callback.activity.showMessageRes(R.string.loadingMapSrcDownloadMapFail);
        if (LoadingMapSourceActivity.popupOrange)
            callback.activity.finish();
    }
}
