/*
 * Click listener that forwards any click on its view to the activity's addFloor, whatever view was
 * clicked.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class OpenAddFloorClickListener implements View.OnClickListener {

    final LoadingMapSourceActivity activity;

    OpenAddFloorClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click calls the activity's addFloor.
        activity.addFloor();
    }
}
