/*
 * Turns the seek bar's progress into the paint alpha of the AdjustFloorScaleActivity's floor
 * overlay.
 */
package com.norralin.map;

import android.widget.SeekBar;

class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AdjustFloorScaleActivity activity;

    AlphaSeekBarListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 100 maps to 255, and progress 50 gives 50 / 100 * 255 = 127.5, which is passed
        // as a float without rounding.
        activity.floorOverlay.setPaintAlpha(progress / 100.0f * 255);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
