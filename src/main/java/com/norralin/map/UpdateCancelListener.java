/*
 * Negative button handler for the update dialog. It dismisses the dialog and, when finishOnCancel
 * is set, also finishes the activity reached through the owning UpdateDialogRunnable and its
 * DownloadListener owner.
 */
package com.norralin.map;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;
import com.prilavan.widgetx.MaterialDialog;

class UpdateCancelListener implements ButtonClickListener {
    final UpdateDialogRunnable owner;
    private final MaterialDialog dialog;
    private final boolean finishOnCancel;

    UpdateCancelListener(UpdateDialogRunnable owner, MaterialDialog dialog, boolean finishOnCancel) {
        this.owner = owner;
        this.dialog = dialog;
        this.finishOnCancel = finishOnCancel;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (finishOnCancel) {
            owner.owner.activity.finish();
        }
    }
}
