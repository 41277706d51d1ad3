/*
 * Runs on the UI thread after an upload transport error. It closes the loading dialog and shows
 * the image-computing-failed toast, the same text UploadFailRunnable shows.
 */
package com.norralin.map;

import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

class UploadErrorRunnable implements Runnable {
    final FloorUploadCallback callback;

    UploadErrorRunnable(FloorUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.loadingDialog.dismiss();
        ToastManager.makeText(callback.activity.getApplicationContext(), callback.activity.getResources().getString(R.string.loadingMapSrcImgComputingFail), Toast.LENGTH_SHORT).show();
    }
}
