/*
 * Animation listener that hides the activity's whole container only when the animation ends, so
 * the views stay visible while it plays. Its start and repeat callbacks do nothing.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;
import android.view.animation.Animation;

class PanelHideAnimListener implements Animation.AnimationListener {

    final MagneticCollectActivity activity;

    PanelHideAnimListener(MagneticCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.allContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
