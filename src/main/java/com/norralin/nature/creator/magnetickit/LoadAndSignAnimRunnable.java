package com.norralin.nature.creator.magnetickit;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solvefen.util.AndroidVersion;
import com.norralin.nature.R;

/**
 * Brings back the sign-in form after an error. It hides the error area and clears the password
 * field.
 */
class LoadAndSignAnimRunnable implements Runnable
{

	LoadAndSignAnimRunnable(LoadAndSignActivity activity)
	{
		this.activity = activity;
	}

	final LoadAndSignActivity activity;
	
	@Override
	public void run()
	{
		// SDK 10 and below shows the form at once without animation. Newer versions animate it in.
		if (AndroidVersion.getSdkVersion() <= 10)
		{
			this.activity.errorArea
					.setVisibility(View.INVISIBLE);
			this.activity.signArea.setVisibility(View.VISIBLE);
			this.activity.passwordEdit.setText("");
		}
		else
		{
			Animation loginShow = AnimationUtils
					.loadAnimation(activity.app,
							R.anim.login_show_animation);
			// The listener makes signArea visible only when the animation ends.
			loginShow
					.setAnimationListener(new LoginAnimationListener(
							this));
			this.activity.signArea.startAnimation(loginShow);
			this.activity.errorArea
					.setVisibility(View.INVISIBLE);
			// The progress area is hidden only in this branch.
			this.activity.progressArea
					.setVisibility(View.INVISIBLE);
			this.activity.passwordEdit.setText("");

		}
	}
}
