package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.view.View;

/**
 * Leaves the guide for the login screen.
 */
class GuideToLoadAndSignClickListener implements View.OnClickListener
{

	GuideToLoadAndSignClickListener(GuideActivity activity)
	{
		this.activity = activity;
	}

	final GuideActivity activity;
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(
				activity.getApplicationContext(),
				LoadAndSignActivity.class);
		activity.startActivity(intent);
		// Finishing the guide removes it from the back stack.
		activity.finish();
	}

}
