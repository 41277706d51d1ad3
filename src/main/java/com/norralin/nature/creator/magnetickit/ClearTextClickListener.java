/*
 * On any click, clears the mall name edit field of the activity passed to the constructor, leaving
 * the field empty.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {

    final AddBuildingActivity activity;

    ClearTextClickListener(AddBuildingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mallNameEdit.setText("");
    }
}
