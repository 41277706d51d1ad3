/*
 * Hides the LoadingMapSourceActivity's hint layer on click, setting it to GONE so it also gives up
 * its layout space.
 */
package com.norralin.map;

import android.view.View;

class HideOverlayClickListener implements View.OnClickListener {
    final LoadingMapSourceActivity activity;

    HideOverlayClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hintLayer.setVisibility(View.GONE);
    }
}
