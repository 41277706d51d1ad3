/*
 * Cancel button of the update dialog. It dismisses a dialog created from the stored builder. When
 * finishOnCancel is set, it also finishes the activity reached through the owning runnable's
 * owner.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.AlertDialog;
import android.content.DialogInterface;

class UpdateCancelClickListener implements DialogInterface.OnClickListener {
    final SettingUpdateDialogRunnable owner;
    
    private final boolean finishOnCancel;
    private final AlertDialog.Builder builder;
    
    UpdateCancelClickListener(SettingUpdateDialogRunnable owner, AlertDialog.Builder builder, boolean finishOnCancel) {
        this.owner = owner;
        this.builder = builder;
        this.finishOnCancel = finishOnCancel;
    }

    @Override
    public void onClick(DialogInterface dialog,
            int which) {
        builder.create().dismiss();
        if (finishOnCancel) {
            owner.owner.activity.finish();
        }
    }
    
}
