/*
 * Menu action that saves the adjusted floor. With translateOffset at zero it computes straight
 * away. Otherwise it first shows a warning dialog whose continue button computes and whose cancel
 * button only closes it.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.MenuItem;
import android.view.View;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.R;

class AdjustFloorMenuClickListener implements
        MenuItem.OnMenuItemClickListener {
    final AdjustFloorScaleActivity activity;

    AdjustFloorMenuClickListener(
            AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(
            MenuItem item) {
        // Any nonzero offset, positive or negative, leads to the warning.
        if (activity.translateOffset == 0) {
            activity.startComputing();
        } else {
            MaterialDialog dialog = new MaterialDialog(
                    activity);
            dialog.setProgressVisibility(View.GONE);
            dialog.setTitle(activity.getString(R.string.adjustFloorLessPrecise));
            dialog.showMessage(activity.getString(R.string.adjustFloorSaveHint));
            dialog.setPositiveButton(activity
                    .getString(R.string.dialogContinue),
                    new AdjustFloorContinueListener(
                            this));
            dialog.setNegativeButton(activity
                    .getString(R.string.dialogCancel),
                    new AdjustFloorCancelListener(
                            this, dialog));
            dialog.show();
            dialog.setCancelable(false);
        }
        // Returning false does not mark the item click as consumed, so normal menu processing may
        // continue.
        return false;
    }

}
