/*
 * Cancel-button handler for a MaterialDialog shown by UserActivity. The dialog given at
 * construction is the one closed, so it must be the dialog this button belongs to.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;
import com.prilavan.widgetx.MaterialDialog;

/**
 * Closes the dialog passed in at construction and does nothing else.
 */
class UserLogOffCancelListener implements ButtonClickListener {
    final UserActivity activity;
    
    private final MaterialDialog dialog;
    
    UserLogOffCancelListener(UserActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
    
}
