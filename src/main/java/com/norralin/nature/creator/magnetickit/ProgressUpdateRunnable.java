/*
 * Runs on the UI thread to show upload progress as a percentage in the activity's dialog.
 */
package com.norralin.nature.creator.magnetickit;

import com.norralin.nature.R;

class ProgressUpdateRunnable implements Runnable {
    final FloorUploadCallback callback;
    private final float progress;

    ProgressUpdateRunnable(FloorUploadCallback callback, float progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        // The dialog may not exist yet, so the update is skipped when it is null.
        if (callback.activity.progressDialog != null) {
            // A fraction of 0.42 becomes 42.0, which is formatted by the activity and followed by
            // a percent sign.
            callback.activity.progressDialog.setMessage(String.valueOf(AdjustFloorScaleActivity.getStringResFor(callback.activity, R.string.loadingMapSrcUploadFinish)) + AdjustFloorScaleActivity.formatDecimalFor(callback.activity, progress * 100.0f) + "%");
        }
    }
}
