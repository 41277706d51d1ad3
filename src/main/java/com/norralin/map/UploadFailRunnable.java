package com.norralin.map;

import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

/**
 * Upload rejected by status or auth, or an unreadable reply. It closes the loading dialog and shows
 * the failure toast.
 */
class UploadFailRunnable implements Runnable {
    final FloorUploadCallback callback;

    UploadFailRunnable(FloorUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.loadingDialog.dismiss();
        ToastManager.makeText(callback.activity.getApplicationContext(), callback.activity.getResources().getString(R.string.loadingMapSrcImgComputingFail), Toast.LENGTH_SHORT).show();
    }
}
