/*
 * Shows the map-download-failed toast, reaching the activity through the ready runnable, its
 * download callback, the floor click listener and the pager adapter.
 */
package com.norralin.map;

import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

class MapDownloadFailToastRunnable implements Runnable {
    final MapDownloadReadyRunnable task;

    MapDownloadFailToastRunnable(MapDownloadReadyRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastManager.makeText(task.callback.listener.pagerAdapter.activity.getApplicationContext(), task.callback.listener.pagerAdapter.activity.resources.getString(R.string.loadingMapSrcDownloadMapFail), Toast.LENGTH_SHORT).show();
    }
}
