package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.view.MenuItem;

/**
 * Opens the settings screen from the map menu.
 */
class SettingMenuListener implements MenuItem.OnMenuItemClickListener
{
	SettingMenuListener(LoadingMapSourceActivity activity)
	{
		super();
		this.activity = activity;
	}

	final LoadingMapSourceActivity activity;
	
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Marks the map screen inactive before it is covered by the settings screen.
		activity.active = false;
		Intent intent = new Intent(
				activity.getApplicationContext(),
				SettingActivity.class);
		activity.startActivity(intent);
		return false;
	}

}
