/*
 * Listener on the search bar's slide-in animation, created by SearchMenuClickListener. It reaches
 * searchLayout through parent.activity and acts only on start; repeat and end are empty.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {

    final SearchMenuClickListener parent;

    ShowAnimationListener(SearchMenuClickListener parent) {
        this.parent = parent;
    }

    /**
     * The bar joins the layout as the slide-in starts, so the animation is seen from its first
     * frame.
     */
    public void onAnimationStart(Animation animation) {
        parent.activity.searchLayout.setVisibility(View.VISIBLE);
    }


    public void onAnimationRepeat(Animation animation) {

    }


    public void onAnimationEnd(Animation animation) {

    }
}
