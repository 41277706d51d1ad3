/*
 * Stores location type 3 under "LOC_KEY" plus the account email, next to the magnetic (1) and
 * mixed (2) choices, then updates the summary.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class WifiLocationClickListener implements ButtonClickListener {
    final SettingActivity activity;
    
    WifiLocationClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editor.putInt("LOC_KEY" + activity.email, 3);
        activity.editor.commit();
        activity.locTypePref.setSummary("Wifi\u5b9a\u4f4d");
    }
    
}
