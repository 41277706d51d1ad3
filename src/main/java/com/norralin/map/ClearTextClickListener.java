/*
 * Clears the AddBuildingActivity's mall name input on click by setting it to an empty string.
 */
package com.norralin.map;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final AddBuildingActivity activity;

    ClearTextClickListener(AddBuildingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mallNameInput.setText("");
    }
}
