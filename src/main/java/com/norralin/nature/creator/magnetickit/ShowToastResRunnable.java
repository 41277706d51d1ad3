/*
 * Shows a short toast whose text is looked up from a string resource id through the activity's
 * resources. As a Runnable, it can be posted to the UI thread.
 */
package com.norralin.nature.creator.magnetickit;

import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;

class ShowToastResRunnable implements Runnable {

    private final int resId;
    final LoadingMapSourceActivity activity;

    ShowToastResRunnable(LoadingMapSourceActivity activity, int resId) {
        this.activity = activity;
        this.resId = resId;
    }

    @Override
    public void run() {
        ToastManager.makeText(activity.getApplicationContext(),
                activity.resources.getString(resId),
                Toast.LENGTH_SHORT).show();
    }
}
