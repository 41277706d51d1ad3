/*
 * Builds an AlertDialog through the SettingActivity held by SettingUpdateCheckCallback. The title
 * is always set and the message only when forced; the download button goes to
 * UpdateDownloadClickListener with the URL, and the cancel button goes to
 * UpdateCancelClickListener.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.AlertDialog;

import com.norralin.nature.R;

/**
 * Shows the update dialog. When the flag is set, back cannot dismiss it, an extra message is
 * shown, and cancelling finishes the activity.
 */
class SettingUpdateDialogRunnable implements Runnable {
    /**
     * Listeners reach SettingActivity through owner.activity, so owner must keep its activity for
     * as long as the dialog is up.
     */
    final SettingUpdateCheckCallback owner;
    
    private final String url;
    private final boolean force;
    
    SettingUpdateDialogRunnable(SettingUpdateCheckCallback owner, boolean force, String url) {
        this.owner = owner;
        this.force = force;
        this.url = url;
    }

    @Override
    public void run() {
        // Must run on the UI thread; SettingUpdateCheckCallback posts it there with runOnUiThread.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                owner.activity);
        // With the flag set, only the two buttons can close the dialog.
        if (force) {
            builder.setCancelable(false);
        }
        builder.setTitle(owner.activity
                .getResources().getString(
                        R.string.configAlertUpdate));

        if (force) {
            builder.setMessage(owner.activity
                    .getResources().getString(
                            R.string.configAlertUpdateMessage));
        }

        builder.setPositiveButton(
                owner.activity
                        .getResources()
                        .getString(
                                R.string.configAlertUpdatePositiveBtnMsg),
                new UpdateDownloadClickListener(this, url));
        // The same flag is passed on so cancelling also finishes the activity in that mode.
        builder.setNegativeButton(
                owner.activity
                        .getResources()
                        .getString(
                                R.string.dialogCancel),
                new UpdateCancelClickListener(this, builder, force));
        // show creates and displays the dialog in one step; the cancel listener holds only the
        // builder, not the dialog that is shown.
        builder.show();
    }
    
}
