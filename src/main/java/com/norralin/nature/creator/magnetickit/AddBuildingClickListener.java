/*
 * Routes a click to AddBuildingActivity.startLocating. The listener holds only a reference to that
 * activity and adds no logic.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class AddBuildingClickListener implements View.OnClickListener {

    final AddBuildingActivity activity;

    AddBuildingClickListener(AddBuildingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startLocating();
    }

}
