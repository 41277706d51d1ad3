package com.norralin.map;

import android.view.View;

class AddBuildingSubmitClickListener implements View.OnClickListener {
    final AddBuildingActivity activity;

    AddBuildingSubmitClickListener(AddBuildingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Asks mapController for a location fix.
        activity.mapController.startLocation();
    }
}
