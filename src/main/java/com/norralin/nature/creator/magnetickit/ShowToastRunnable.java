/*
 * Shows a short toast with a ready-made message string using the application context.
 * ShowToastResRunnable differs by resolving a resource id first.
 */
package com.norralin.nature.creator.magnetickit;

import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;

class ShowToastRunnable implements Runnable {

    private final String message;
    final LoadingMapSourceActivity activity;

    ShowToastRunnable(LoadingMapSourceActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        ToastManager.makeText(activity.getApplicationContext(), message,
                Toast.LENGTH_SHORT).show();
    }
}
