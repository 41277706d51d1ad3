package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.view.View;

/**
 * Leaves the guide for the registration screen.
 */
class GuideToRegisterClickListener implements View.OnClickListener
{

	GuideToRegisterClickListener(GuideActivity activity)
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
				RegisterActivity.class);
		activity.startActivity(intent);
		// Finishing the guide removes it from the back stack.
		activity.finish();
	}

}
