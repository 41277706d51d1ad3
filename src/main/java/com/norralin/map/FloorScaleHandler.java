/*
 * Handler for AdjustFloorScaleActivity messages. Message 1 shows a floor-not-found toast, and any
 * other value starts a new FloorScaleComputeThread, which runs uploadFloor in the background.
 */
package com.norralin.map;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

class FloorScaleHandler extends Handler {
    final AdjustFloorScaleActivity activity;

    FloorScaleHandler(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ToastManager.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.addFloorNotFound), Toast.LENGTH_SHORT).show();
        } else {
            new FloorScaleComputeThread(this).start();
        }
    }
}
