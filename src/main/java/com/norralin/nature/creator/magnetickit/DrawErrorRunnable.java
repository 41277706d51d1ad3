/*
 * Runs on the UI thread when a save aborts because a sample fell outside every segment. It drops
 * the drawn points, shows all lines again, resets collect state, closes the dialog, hides the hint
 * and shows a long error toast.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;
import android.widget.Toast;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.R;

class DrawErrorRunnable implements Runnable {

    final SaveCollectThread task;

    private final MaterialDialog dialog;

    DrawErrorRunnable(SaveCollectThread owner, MaterialDialog dialog) {
        this.task = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The drawn points are cleared first, so the failed trajectory is not carried into the
        // next collect.
        task.activity.clearPoints();
        task.activity.mapSurface.hideUnselected = false;
        task.activity.resetCollect();
        dialog.dismiss();
        task.activity.hintText.setVisibility(View.GONE);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        task.activity.showToastRes(R.string.collectDrawMarkError, Toast.LENGTH_LONG);
    }
}
