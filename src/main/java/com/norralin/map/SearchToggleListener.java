/*
 * Menu handler that toggles the search bar. When the bar is visible, it hides the keyboard and
 * animates the bar out, and SearchAnimationListener hides it at the end. Otherwise it focuses the
 * search field, toggles the keyboard and animates the bar in with SearchShowAnimationListener.
 */
package com.norralin.map;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.prilavan.widgetx.AnimationLoader;

class SearchToggleListener implements MenuItem.OnMenuItemClickListener {

	final LoadingMapSourceActivity activity;

	SearchToggleListener(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Animation animation;
		// Visibility decides the direction, and it only becomes GONE after the out animation ends,
		// so a second tap during that animation starts another hide.
		if (activity.searchLayout.getVisibility() == View.VISIBLE) {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
			animation = AnimationLoader.loadPushUpOut(activity.getApplicationContext());
			animation.setAnimationListener(new SearchAnimationListener(this));
			activity.searchLayout.startAnimation(animation);
		} else {
			activity.searchEditText.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			animation = AnimationLoader.loadPushUpIn(activity.getApplicationContext());
			animation.setAnimationListener(new SearchShowAnimationListener(this));
			activity.searchLayout.startAnimation(animation);
		}

		return false;
	}

}
