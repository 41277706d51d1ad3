package com.norralin.nature.creator.magnetickit;

import com.solvefen.net.DownloadListener;

/**
 * Floor image download callback. Byte counts and speeds accumulate in the activity's atomic
 * counters, and progress is signalled through the handler.
 */
class MapDownloadCallback implements DownloadListener {

    final MagneticCollectActivity activity;

    private final String fileName;

    MapDownloadCallback(MagneticCollectActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onComplete() {
        activity.handler.sendEmptyMessage(4);
    }

    @Override
    public void onBytesRead(long bytes) {
        activity.scanCount.addAndGet(bytes);
    }

    @Override
    public void onProgress(long totalProgress, long speed, float progress) {
        // Speed is added on every progress call, so the counter grows with each update rather than
        // holding the latest speed.
        activity.scanTimestamp.addAndGet(speed);
        activity.handler.sendEmptyMessage(8);
    }

    @Override
    public void onError(Exception error) {
        // The failure message runs on the UI thread; message 5 is also posted.
        activity.runOnUiThread(new MapDownloadFailRunnable(this));
        activity.handler.sendEmptyMessage(5);
        activity.fileStore.deleteFile("images/", fileName, ".jpg");
    }
}
