/*
 * Menu item handler that toggles the search bar. When the bar is visible, the keyboard is hidden
 * and a push-up-out animation plays, with HideAnimationListener setting the bar to GONE at the
 * end. Otherwise the edit box gets focus, the keyboard is toggled and a push-up-in animation plays
 * with ShowAnimationListener.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.prilavan.widgetx.AnimationLoader;

class SearchMenuClickListener implements MenuItem.OnMenuItemClickListener {

    final LoadingMapSourceActivity activity;

    SearchMenuClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // The bar stays VISIBLE until the hide animation ends, so a tap during that animation
        // takes this branch again.
        if (activity.searchLayout.getVisibility() == View.VISIBLE) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);

            Animation pushUpOut = AnimationLoader.loadPushUpOut(activity.getApplicationContext());
            pushUpOut.setAnimationListener(new HideAnimationListener(this));
            activity.searchLayout.startAnimation(pushUpOut);
        } else {
            activity.searchEdit.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            Animation pushUpIn = AnimationLoader.loadPushUpIn(activity.getApplicationContext());
            pushUpIn.setAnimationListener(new ShowAnimationListener(this));
            activity.searchLayout.startAnimation(pushUpIn);
        }
        // Returning false leaves the click unconsumed, so other menu handling can still run.
        return false;
    }
}
