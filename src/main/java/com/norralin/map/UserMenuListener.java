/*
 * Menu handler that clears keepState before opening UserActivity; returning false leaves the click
 * unconsumed for default menu handling.
 */
package com.norralin.map;

import android.content.Intent;
import android.view.MenuItem;

import com.norralin.nature.creator.magnetickit.UserActivity;

class UserMenuListener implements MenuItem.OnMenuItemClickListener {

	final LoadingMapSourceActivity activity;

	UserMenuListener(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		activity.keepState = false;
		Intent intent = new Intent(activity, UserActivity.class);
		activity.startActivity(intent);

		return false;
	}

}
