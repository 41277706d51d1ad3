/*
 * Runs on the UI thread after a collect save succeeds. It shows all lines again, resets the
 * activity's collect state, closes the progress dialog and hides the hint text.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.MaterialDialog;

class DrawDoneRunnable implements Runnable {

    final SaveCollectThread task;

    private final MaterialDialog dialog;

    DrawDoneRunnable(SaveCollectThread owner, MaterialDialog dialog) {
        this.task = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        task.activity.mapSurface.hideUnselected = false;
        task.activity.resetCollect();
        dialog.dismiss();
        task.activity.hintText.setVisibility(View.GONE);
    }
}
