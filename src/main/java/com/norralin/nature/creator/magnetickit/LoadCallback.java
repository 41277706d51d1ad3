/*
 * Update-check callback that reacts only when an update is available. It then posts a
 * MapSourceUpdateDialogRunnable to the UI thread with the versionControlled flag and the URL. The
 * no-update and error outcomes do nothing.
 */
package com.norralin.nature.creator.magnetickit;

import com.solvefen.UpdateCallback;

class LoadCallback implements UpdateCallback {

    final LoadingMapSourceActivity activity;

    LoadCallback(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoUpdate() {

    }

    @Override
    public void onUpdateAvailable(boolean versionControlled, int latestVersion, String locale, String currentVersion, String url) {
        activity.runOnUiThread(new MapSourceUpdateDialogRunnable(this, versionControlled, url));

    }

    @Override
    public void onError() {

    }
}
