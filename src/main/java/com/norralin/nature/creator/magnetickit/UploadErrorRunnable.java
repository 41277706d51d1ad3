/*
 * Runs on the UI thread after a transport error, closing the progress dialog and showing the
 * failure toast.
 */
package com.norralin.nature.creator.magnetickit;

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
        // Unlike the progress update, this does no null check before dismissing the dialog.
        callback.activity.progressDialog.dismiss();
        ToastManager.makeText(callback.activity.getApplicationContext(), callback.activity.getResources().getString(R.string.loadingMapSrcImgComputingFail), Toast.LENGTH_SHORT).show();
    }
}
