package com.norralin.nature.creator.magnetickit;

import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

/**
 * Runs on the UI thread for a non-200 status, an auth other than ok or a reply that does not
 * parse; closes the dialog and shows the failure message.
 */
class UploadFailedRunnable implements Runnable {
    final FloorUploadCallback activity;

    UploadFailedRunnable(FloorUploadCallback callback) {
        activity = callback;
    }

    @Override
    public void run() {
        activity.activity.progressDialog.dismiss();
        ToastManager.makeText(activity.activity.getApplicationContext(), activity.activity.getResources().getString(R.string.loadingMapSrcImgComputingFail), Toast.LENGTH_SHORT).show();
    }
}
