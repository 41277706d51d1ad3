package com.norralin.nature.creator.magnetickit;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final LoadingMapSourceActivity activity;

    RefreshClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click calls the activity's addFloor.
        activity.addFloor();
    }
}
