/*
 * Shows the activity's clean-floor dialog and then sends empty message 64 to the activity's
 * handler, as the other collect listeners do after acting.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class CollectResetClickListener implements ButtonClickListener {

    final MagneticCollectActivity activity;

    CollectResetClickListener(MagneticCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCleanFloorDialog();
        activity.handler.sendEmptyMessage(64);
    }
}
