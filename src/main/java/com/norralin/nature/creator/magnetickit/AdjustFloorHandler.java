/*
 * Runs AdjustFloorScaleActivity's follow-up work on the handler's thread, keyed on the message
 * code.
 */
package com.norralin.nature.creator.magnetickit;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

class AdjustFloorHandler extends Handler {
    final AdjustFloorScaleActivity activity;

    AdjustFloorHandler(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1 toasts that the floor was not found; every other code, such as the 2 that
        // ImageUploadThread sends after saving the images, starts the floor upload.
        if (msg.what == 1) {
            ToastManager.makeText(
                    this.activity.getApplicationContext(),
                    this.activity.getResources().getString(
                            R.string.addFloorNotFound),
                    Toast.LENGTH_SHORT).show();
        } else {
            activity.uploadFloor();
        }
    }

}
