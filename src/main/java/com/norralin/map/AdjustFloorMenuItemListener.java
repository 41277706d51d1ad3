/*
 * Handles a menu item click for the floor-scale activity. A zero overlook calls startComputing at
 * once. Any other value opens a warning dialog first. Its continue button goes to
 * AdjustFloorSaveConfirmListener, which calls startComputing. Its cancel button goes to
 * AdjustFloorCancelListener, which only dismisses the dialog.
 */
package com.norralin.map;

import android.view.MenuItem;
import android.view.View;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.R;

class AdjustFloorMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final AdjustFloorScaleActivity activity;

    AdjustFloorMenuItemListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // With no overlook, computing starts at once. Otherwise the user must first confirm
        // through a warning dialog.
        if (activity.overlook == 0) {
            activity.startComputing();
            return false;
        }
        // The progress indicator is hidden because the dialog only asks for a choice. Title,
        // message and button labels are resolved through the activity's getStringRes helper.
        MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setProgressVisibility(View.GONE);
        dialog.setTitle(AdjustFloorScaleActivity.getStringRes(activity, R.string.adjustFloorLessPrecise));
        dialog.showMessage(AdjustFloorScaleActivity.getStringRes(activity, R.string.adjustFloorSaveHint));
        dialog.setPositiveButton(AdjustFloorScaleActivity.getStringRes(activity, R.string.dialogContinue), new AdjustFloorSaveConfirmListener(this));
        dialog.setNegativeButton(AdjustFloorScaleActivity.getStringRes(activity, R.string.dialogCancel), new AdjustFloorCancelListener(this, dialog));
        dialog.show();
        // This runs after show(). With it, back and outside touches cannot close the dialog, so
        // the user has to pick one of the two buttons.
        dialog.setCancelable(false);
        return false;
    }

}
