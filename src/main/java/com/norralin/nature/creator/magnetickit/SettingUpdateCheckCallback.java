/*
 * Turns the result of an update check into UI for SettingActivity: no update posts
 * NoNewVersionRunnable, an available update posts SettingUpdateDialogRunnable with the force flag
 * and URL, and an error shows nothing.
 */
package com.norralin.nature.creator.magnetickit;

import com.solvefen.UpdateCallback;

/**
 * Update check results for SettingActivity; UI work is posted with runOnUiThread, so any calling
 * thread is fine.
 */
class SettingUpdateCheckCallback implements UpdateCallback {
    final SettingActivity activity;
    
    SettingUpdateCheckCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoUpdate() {
        activity.runOnUiThread(new NoNewVersionRunnable(this));
    }

    @Override
    public void onUpdateAvailable(boolean isForce,
            int versionCode,
            String versionName,
            String releaseNotes,
            String url) {
        // Only isForce and url are used; the version code, name and release notes are dropped.
        activity.runOnUiThread(new SettingUpdateDialogRunnable(this, isForce, url));
    }

    /**
     * Errors are silently ignored.
     */
    @Override
    public void onError() {
    }
    
}
