/*
 * Relays download events to the activity. The progress fraction and byte counts go into shared
 * activity fields, and the activity's handler receives message codes for progress, completion and
 * error. On error it also shows a failure message and deletes the image file stored under this
 * download's name.
 */
package com.norralin.nature.creator.magnetickit;

import com.norralin.nature.R;
import com.solvefen.net.DownloadListener;

class DownloadProgressListener implements DownloadListener {

    private final String name;
    final LoadingMapSourceActivity activity;

    DownloadProgressListener(LoadingMapSourceActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onComplete() {
        activity.handler.sendEmptyMessage(1990);
    }

    @Override
    public void onBytesRead(long count) {
        // addAndGet keeps a running byte total across calls.
        activity.downloadLength.addAndGet(count);
    }

    @Override
    public void onProgress(long read, long count, float fraction) {
        activity.downloadFraction = fraction;

        activity.handler.sendEmptyMessage(1222);
    }

    @Override
    public void onError(Exception e) {

        activity.showMessage(R.string.loadingMapSrcDownloadMapFail);
        activity.handler.sendEmptyMessage(1992);
        activity.pathHelper.deleteFile("images/", name, ".jpg");

    }
}
