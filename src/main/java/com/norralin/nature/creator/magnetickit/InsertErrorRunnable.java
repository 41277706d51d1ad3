/*
 * Runs on the UI thread when writing the samples throws. It shows a long toast with the exception
 * message and closes the progress dialog if it is still showing.
 */
package com.norralin.nature.creator.magnetickit;

import android.widget.Toast;

import com.prilavan.widgetx.MaterialDialog;
import com.prilavan.widgetx.ToastManager;

class InsertErrorRunnable implements Runnable {

    final SaveCollectThread task;

    private final Exception error;

    private final MaterialDialog dialog;

    InsertErrorRunnable(SaveCollectThread owner, Exception error, MaterialDialog dialog) {
        this.task = owner;
        this.error = error;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // getMessage may return null, and string concatenation then renders it as "null" in the
        // toast.
        ToastManager.makeText(task.activity, "insert error (" + error.getMessage() + ")",
                Toast.LENGTH_LONG).show();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
