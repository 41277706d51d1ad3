/*
 * Stores location type 2 under "LOC_KEY" plus the account email, next to the magnetic (1) and Wifi
 * (3) choices, then updates the summary.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class MixedLocationClickListener implements ButtonClickListener {
    final SettingActivity activity;
    
    MixedLocationClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editor.putInt("LOC_KEY" + activity.email, 2);
        activity.editor.commit();  
        activity.locTypePref.setSummary("\u6df7\u5408\u5b9a\u4f4d");
    }
    
}
