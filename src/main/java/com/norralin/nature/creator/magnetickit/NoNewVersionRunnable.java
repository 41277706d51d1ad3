package com.norralin.nature.creator.magnetickit;

import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;
import com.norralin.nature.R;

/**
 * Toast shown when no update exists; run on the UI thread by SettingUpdateCheckCallback.
 */
class NoNewVersionRunnable implements Runnable {
    final SettingUpdateCheckCallback owner;
    
    NoNewVersionRunnable(SettingUpdateCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastManager.makeText(this.owner.activity.getApplicationContext(), this.owner.activity.getResources().getString(R.string.updateNoNewVersion), Toast.LENGTH_SHORT).show();
    }
    
}
