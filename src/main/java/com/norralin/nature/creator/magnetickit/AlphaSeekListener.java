/*
 * Turns the seek bar's progress into the overlay's paint alpha, reading progress as a percentage
 * of 255; touch start and stop do nothing.
 */
package com.norralin.nature.creator.magnetickit;

import android.widget.SeekBar;

class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AdjustFloorScaleActivity activity;

    AlphaSeekListener(AdjustFloorScaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A progress of 50 gives 255 * 0.5 = 127.5, which is passed as a float with no rounding or
        // clamping here.
        activity.overlay.setPaintAlpha(255.0f * (progress / 100.0f));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
