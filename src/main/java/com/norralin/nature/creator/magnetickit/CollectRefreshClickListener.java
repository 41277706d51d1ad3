/*
 * Shows the activity's clean-all dialog and then sends empty message 64 to the activity's handler,
 * as the other collect listeners do after acting.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class CollectRefreshClickListener implements ButtonClickListener {

    final MagneticCollectActivity activity;

    CollectRefreshClickListener(MagneticCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCleanAllDialog();
        activity.handler.sendEmptyMessage(64);
    }
}
