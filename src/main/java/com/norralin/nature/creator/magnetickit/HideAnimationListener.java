/*
 * Animation listener for the search bar's push-up-out animation. When the animation ends it sets
 * the activity's search layout to GONE, so the bar stays visible while it animates out.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    final SearchMenuClickListener parent;

    HideAnimationListener(SearchMenuClickListener parent) {
        this.parent = parent;
    }

    public void onAnimationStart(Animation animation) {

    }


    public void onAnimationRepeat(Animation animation) {

    }


    public void onAnimationEnd(Animation animation) {
        parent.activity.searchLayout.setVisibility(View.GONE);
    }
}
