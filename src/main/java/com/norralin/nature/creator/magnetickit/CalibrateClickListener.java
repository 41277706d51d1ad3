/*
 * Click handler that ends calibration by calling finishCalibration on the activity given to its
 * constructor, whatever view was clicked.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class CalibrateClickListener implements View.OnClickListener {

    final MagneticCalibrateActivity activity;

    CalibrateClickListener(MagneticCalibrateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishCalibration();
    }
}
