/*
 * Dialog button handler that asks the activity to show its clean-cloud dialog and itself changes
 * no data and sends no handler message.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class CollectDrawClickListener implements ButtonClickListener {

    final MagneticCollectActivity activity;

    CollectDrawClickListener(MagneticCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCleanCloudDialog();
    }
}
