/*
 * Turns seek bar progress into the overlay's scale factor, reading progress as hundredths; touch
 * start and stop do nothing.
 */
package com.norralin.nature.creator.magnetickit;

import android.widget.SeekBar;

class ScaleSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AdjustFloorScaleActivity activity;

    ScaleSeekListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A progress of 150 gives a scale of 1.5, and 0 gives 0.
        activity.overlay.setScale(((float) progress) / 100.0f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
