package com.norralin.nature.creator.magnetickit;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.R;

/**
 * Shows the update dialog. The success field carries the versionControlled flag. When it is set,
 * the dialog cannot be cancelled, shows an extra message, and Cancel finishes the activity.
 */
class MapSourceUpdateDialogRunnable implements Runnable {

    final LoadCallback parent;
    private final boolean success;
    private final String message;

    MapSourceUpdateDialogRunnable(LoadCallback parent, boolean success, String message) {
        this.parent = parent;
        this.success = success;
        this.message = message;
    }

    @Override
    public void run() {
        MaterialDialog dialog = new MaterialDialog(parent.activity);
        if (success) {
            dialog.setCancelable(false);
        }
        dialog.setTitle(parent.activity.resources.getString(R.string.configAlertUpdate));
        if (success) {
            dialog.showMessage(parent.activity.resources.getString(R.string.configAlertUpdateMessage));
        }
        // The message field holds the URL that the positive button opens.
        dialog.setPositiveButton(parent.activity.resources.getString(R.string.configAlertUpdatePositiveBtnMsg),
                new MapSourceOpenUrlClickListener(this, message));
        dialog.setNegativeButton(parent.activity.resources.getString(R.string.dialogCancel),
                new DismissFinishClickListener(this, dialog, success));
        dialog.show();
    }
}
