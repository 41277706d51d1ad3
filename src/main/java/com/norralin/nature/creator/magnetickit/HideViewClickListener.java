/*
 * Click handler that sets the activity's courseView to GONE. MapViewListener.onPressStart hides
 * the same view.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class HideViewClickListener implements View.OnClickListener {

    final LoadingMapSourceActivity activity;

    HideViewClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.courseView.setVisibility(View.GONE);
    }
}
