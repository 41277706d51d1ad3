/*
 * Each click starts a new CloudUploadThread that holds this listener, so the upload runs off the
 * UI thread and reaches the activity through this listener's field.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class CloudUploadClickListener implements ButtonClickListener {

    final MagneticCollectActivity activity;

    CloudUploadClickListener(MagneticCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new CloudUploadThread(this).start();
    }
}
