package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.AnimationLoader;

/**
 * Switches the login screen to its error state with the given message. It records the state code
 * for the retry button.
 */
class LoadAndSignStateRunnable implements Runnable
{

	LoadAndSignStateRunnable(
			LoadAndSignActivity activity,
			final int state,
			boolean animation,
			String message)
	{
		this.activity = activity;
		this.state = state;
		this.showAnimation = animation;
		this.message = message;
	}

	final LoadAndSignActivity activity;
	
	private final int state;
	private final boolean showAnimation;
	private final String message;
	
	@Override
	public void run()
	{
		// The stored status decides what the retry button does. For example, 1 means retry the
		// login and 2 means show the sign-in form.
		this.activity.status = this.state;
		this.activity.signArea.setVisibility(View.INVISIBLE);
		this.activity.progressArea.setVisibility(View.INVISIBLE);
		this.activity.errorArea.setVisibility(View.VISIBLE);
		// The shake starts before the text is set. Both happen in the same run, so the new message
		// is what appears shaking.
		if(showAnimation)
		{
			this.activity.errorText.startAnimation(AnimationLoader
					.loadShake(activity.getApplicationContext()));
		}
		this.activity.errorText.setText(
				message);
	}
	
}
