/*
 * Sends the feedback when its menu item is tapped.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.MenuItem;

class FeedbackMenuListener implements MenuItem.OnMenuItemClickListener
{

	FeedbackMenuListener(FeedBackActivity activity)
	{
		this.activity = activity;
	}

	final FeedBackActivity activity;
	
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		this.activity.submitFeedback();
		// Returning false leaves the click unconsumed, so normal menu handling continues.
		return false;
	}
}
