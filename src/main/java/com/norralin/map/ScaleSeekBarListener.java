/*
 * Sets the floor overlay's scale from the seek bar's progress, as a fraction of 100.
 */
package com.norralin.map;

import android.widget.SeekBar;

class ScaleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AdjustFloorScaleActivity activity;

    ScaleSeekBarListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 150 gives a scale of 1.5 and 0 gives 0; the bar's own range sets the limits.
        activity.floorOverlay.setScale(progress / 100.0f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
