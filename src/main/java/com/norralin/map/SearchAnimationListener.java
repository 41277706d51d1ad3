/*
 * Listener for the search bar's push-up-out animation: searchLayout is set to GONE only when the
 * animation ends, so the bar stays visible while it animates and disappears afterwards.
 */
package com.norralin.map;

import android.view.View;
import android.view.animation.Animation;

class SearchAnimationListener implements Animation.AnimationListener {

	final SearchToggleListener toggleListener;

	SearchAnimationListener(SearchToggleListener toggleListener) {
		this.toggleListener = toggleListener;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		toggleListener.activity.searchLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
