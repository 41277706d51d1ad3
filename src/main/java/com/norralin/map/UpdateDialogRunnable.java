/*
 * Builds and shows the update dialog for a DownloadListener owner, with a positive button that
 * opens url and a cancel button. When finishOnCancel is true, the dialog cannot be cancelled, it
 * shows the update message, and cancelling it finishes the activity.
 */
package com.norralin.map;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.R;

class UpdateDialogRunnable implements Runnable {
    final DownloadListener owner;
    private final boolean finishOnCancel;
    private final String url;

    UpdateDialogRunnable(DownloadListener owner, boolean finishOnCancel, String url) {
        this.owner = owner;
        this.finishOnCancel = finishOnCancel;
        this.url = url;
    }

    @Override
    public void run() {
        MaterialDialog updateDialog = new MaterialDialog(owner.activity);
        // When finishOnCancel is false, the dialog keeps its default cancelability and has only a
        // title, with no message.
        if (finishOnCancel) {
            updateDialog.setCancelable(false);
        }
        updateDialog.setTitle(owner.activity.resources.getString(R.string.configAlertUpdate));
        if (finishOnCancel) {
            updateDialog.showMessage(owner.activity.resources.getString(R.string.configAlertUpdateMessage));
        }

        updateDialog.setPositiveButton(owner.activity.resources.getString(R.string.configAlertUpdatePositiveBtnMsg), new UpdateOpenUrlListener(this, url));
        updateDialog.setNegativeButton(owner.activity.resources.getString(R.string.dialogCancel), new UpdateCancelListener(this, updateDialog, finishOnCancel));
        updateDialog.show();
    }
}
