/*
 * Dialog button handler that only dismisses the MaterialDialog it was built with, so each instance
 * is tied to one dialog.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;
import com.prilavan.widgetx.MaterialDialog;

class CollectDismissClickListener implements ButtonClickListener {

    final MagneticCollectActivity activity;

    /**
     * The dialog this button closes, fixed for the listener's lifetime.
     */
    private final MaterialDialog dialog;

    CollectDismissClickListener(MagneticCollectActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
