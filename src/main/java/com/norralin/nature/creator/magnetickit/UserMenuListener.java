package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.view.MenuItem;

/**
 * Opens the user screen from the map menu.
 */
class UserMenuListener implements MenuItem.OnMenuItemClickListener
{	
	UserMenuListener(LoadingMapSourceActivity activity)
	{
		super();
		this.activity = activity;
	}

	final LoadingMapSourceActivity activity;
	
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Marks the map screen inactive before it is covered by the user screen.
		activity.active = false;
		Intent intent = new Intent(
				activity,
				UserActivity.class);
		activity.startActivity(intent);
		return false;
	}
}
