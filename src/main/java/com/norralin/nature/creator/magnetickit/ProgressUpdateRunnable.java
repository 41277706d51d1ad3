package com.norralin.nature.creator.magnetickit;

import com.norralin.nature.R;

class ProgressUpdateRunnable implements Runnable {
    final FloorUploadCallback activity;
    private final float progress;

    ProgressUpdateRunnable(FloorUploadCallback callback, float progress) {
        activity = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Skips the update while the dialog is null.
        if (activity.activity.progressDialog != null) {
            // Progress is a fraction, so 0.42 is passed to formatDecimal as 42.
            activity.activity.progressDialog.setMessage(String.valueOf(AdjustFloorScaleActivity.getStringResFor(activity.activity, R.string.loadingMapSrcUploadFinish)) + AdjustFloorScaleActivity.formatDecimalFor(activity.activity, progress * 100.0f) + "%");
        }
    }
}
