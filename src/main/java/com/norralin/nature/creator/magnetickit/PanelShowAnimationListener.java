/*
 * Animation listener for the side panel of MagneticCollectActivity. Only the start callback acts,
 * making allContainer visible so the slide-in is drawn from its first frame; end and repeat do
 * nothing.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the side panel container when its slide-in animation starts.
 */
class PanelShowAnimationListener implements Animation.AnimationListener {

    final MagneticCollectActivity activity;

    PanelShowAnimationListener(MagneticCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.allContainer.setVisibility(View.VISIBLE);
    }
}
