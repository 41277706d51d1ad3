/*
 * Shows the search bar, on the activity reached through the toggle listener, as soon as the show
 * animation starts.
 */
package com.norralin.map;

import android.view.View;
import android.view.animation.Animation;

class SearchShowAnimationListener implements Animation.AnimationListener {

	/**
	 * The activity's searchLayout is reached through this listener's activity field.
	 */
	final SearchToggleListener toggleListener;

	SearchShowAnimationListener(SearchToggleListener toggleListener) {
		this.toggleListener = toggleListener;
	}

	/**
	 * The bar joins the layout as the push-up-in animation starts, so it is seen from its first
	 * frame.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		toggleListener.activity.searchLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Nothing happens at the end, so the bar stays visible once shown.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
