package com.norralin.nature.creator.magnetickit;

import com.solvefen.net.DownloadListener;

/**
 * Floor image download callback. File lengths and written bytes accumulate in the activity's atomic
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
    public void onBytesRead(long length) {
        activity.downloadTotalBytes.addAndGet(length);
    }

    @Override
    public void onProgress(long read, long count, float fraction) {
        // Each step's byte count is added, so the counter holds the bytes written so far over all
        // downloads.
        activity.downloadedBytes.addAndGet(count);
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
