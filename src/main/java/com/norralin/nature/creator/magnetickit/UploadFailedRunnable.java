package com.norralin.nature.creator.magnetickit;

import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

/**
 * Runs on the UI thread for a non-200 status, an auth other than ok or a reply that does not
 * parse; closes the dialog and shows the failure message.
 */
class UploadFailedRunnable implements Runnable {
    final FloorUploadCallback callback;

    UploadFailedRunnable(FloorUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.progressDialog.dismiss();
        ToastManager.makeText(callback.activity.getApplicationContext(), callback.activity.getResources().getString(R.string.loadingMapSrcImgComputingFail), Toast.LENGTH_SHORT).show();
    }
}
