/*
 * Forwards a click on its view to the owning AddBuildingActivity's submitBuilding and does nothing
 * else.
 */
package com.norralin.map;

import android.view.View;

class AddBuildingClickListener implements View.OnClickListener {
    final AddBuildingActivity activity;

    AddBuildingClickListener(AddBuildingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitBuilding();
    }
}
