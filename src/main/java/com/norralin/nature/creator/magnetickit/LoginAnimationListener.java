package com.norralin.nature.creator.magnetickit;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the sign-in area once its entrance animation finishes, for LoadAndSignAnimRunnable.
 */
class LoginAnimationListener implements Animation.AnimationListener
{

	LoginAnimationListener(LoadAndSignAnimRunnable owner)
	{
		this.owner = owner;
	}

	final LoadAndSignAnimRunnable owner;

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// The area stays as it was until the animation ends.
		owner.activity.signArea
				.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

}
