/*
 * Each click starts a new CloudCoverThread that holds this listener, so the upload runs off the UI
 * thread and reaches the activity through this listener's field.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class CloudCoverClickListener implements ButtonClickListener {

    final MagneticCollectActivity activity;

    CloudCoverClickListener(MagneticCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new CloudCoverThread(this).start();
    }
}
