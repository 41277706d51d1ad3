/*
 * Menu handler that clears the activity's keepState flag, opens SettingActivity, and returns false
 * so the menu click is not marked as consumed.
 */
package com.norralin.map;

import android.content.Intent;
import android.view.MenuItem;

import com.norralin.nature.creator.magnetickit.SettingActivity;

class SettingMenuListener implements MenuItem.OnMenuItemClickListener {

	final LoadingMapSourceActivity activity;

	SettingMenuListener(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		activity.keepState = false;
		Intent intent = new Intent(activity.getApplicationContext(), SettingActivity.class);
		activity.startActivity(intent);

		return false;
	}

}
