/*
 * Runs on the UI thread from FloorUploadCallback's progress events and shows the upload percentage
 * in the loading dialog.
 */
package com.norralin.map;

import android.util.Log;

import com.norralin.nature.R;

class UploadProgressRunnable implements Runnable {
    final FloorUploadCallback callback;
    private final float progress;

    UploadProgressRunnable(FloorUploadCallback callback, float progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        Log.d("Uploading", progress + "");
        // The update is skipped if loadingDialog is not set. Progress arrives as a fraction: 0.42
        // is multiplied to 42, formatted by formatDecimal, and followed by the % sign.
        if (callback.activity.loadingDialog != null) {
            callback.activity.loadingDialog.setMessage(AdjustFloorScaleActivity.getStringRes(callback.activity, R.string.loadingMapSrcUploadFinish) + AdjustFloorScaleActivity.formatDecimal(callback.activity, progress * 100) + "%");
        }
    }
}
