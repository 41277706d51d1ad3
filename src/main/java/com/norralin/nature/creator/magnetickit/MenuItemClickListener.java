/*
 * Menu item handler that toggles the activity's panel and posts message 64 to redraw the map.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.MenuItem;

class MenuItemClickListener implements android.view.MenuItem.OnMenuItemClickListener {

		final MagneticCollectActivity activity;

		MenuItemClickListener(MagneticCollectActivity a) {
			activity = a;
		}
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
            activity.togglePanel();
            activity.handler.sendEmptyMessage(64);
		    // Returning false leaves the click unconsumed, so the menu's normal handling of the
		    // item still runs.
		    return false;
		}
		
	}
