/*
 * Setting-screen choice that stores location type 1 under "LOC_KEY" joined with the account email,
 * so each account keeps its own choice, then updates the preference summary.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class MagneticLocationClickListener implements ButtonClickListener {
    final SettingActivity activity;
    
    MagneticLocationClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editor.putInt("LOC_KEY" + activity.email, 1);
        activity.editor.commit();  
        activity.locTypePref.setSummary("\u5730\u78c1\u5b9a\u4f4d");
    }
    
}
