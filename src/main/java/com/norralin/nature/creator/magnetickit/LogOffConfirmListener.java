package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

/**
 * Handles the confirm button of the log-off dialog. It logs the app out and goes back to the login
 * screen.
 */
class LogOffConfirmListener implements ButtonClickListener
{

	LogOffConfirmListener(LogOffMenuListener owner)
	{
		this.owner = owner;
	}

	final LogOffMenuListener owner;
	
	@Override
	public void onClick(View view)
	{
		owner.activity.app.logout();
		Intent intent = new Intent(
				owner.activity,
				LoadAndSignActivity.class);
		// Passes "fromMain" = true to tell LoadAndSignActivity it was opened after a log-off.
		intent.putExtra(
				"fromMain",
				true);
		owner.activity.startActivity(intent);
		// Finishing the map screen removes it from the back stack behind the login screen.
		owner.activity.finish();
	}
}
