/*
 * Button handler for the map-source update dialog. It dismisses the dialog and, when built with
 * finishActivity true, also finishes the activity reached through the
 * MapSourceUpdateDialogRunnable's parent.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;
import com.prilavan.widgetx.MaterialDialog;

class DismissFinishClickListener implements ButtonClickListener {

    final MapSourceUpdateDialogRunnable parent;
    private final MaterialDialog dialog;
    private final boolean finishActivity;

    DismissFinishClickListener(MapSourceUpdateDialogRunnable parent, MaterialDialog dialog, boolean finishActivity) {
        this.parent = parent;
        this.dialog = dialog;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onClick(View view) {
        // Dismissal happens first, so the dialog closes whether or not the activity is finished.
        dialog.dismiss();
        if (finishActivity) {
            parent.parent.activity.finish();
        }
    }
}
