/*
 * Forwards a click on the view it is attached to straight to the activity's startLocation method,
 * and keeps no state of its own.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final LoadingMapSourceActivity activity;

    ActionClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startLocation();
    }
}
