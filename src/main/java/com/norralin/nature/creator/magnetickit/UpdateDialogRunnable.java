package com.norralin.nature.creator.magnetickit;

import android.app.AlertDialog;

import com.norralin.nature.R;

/**
 * Builds and shows the update dialog. Confirm opens the download link and closes the settings
 * screen. Cancel dismisses, and also closes the screen when the update is forced.
 */
class UpdateDialogRunnable implements Runnable
{

	UpdateDialogRunnable(
			UpdateCheckCallback owner,
			boolean force,String url)
	{
		this.owner = owner;		
		this.force = force;
		this.url = url;
	}

	final UpdateCheckCallback owner;
	
	private final boolean force;
	
	private final String url;
	
	@Override
	public void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
		
		// A forced update cannot be dismissed with back or an outside tap, and it gets an extra
		// message. An optional update shows only the title and buttons.
		if(force)
		{
			builder.setCancelable(false);
		}
		
		builder.setTitle(owner.activity.resources.getString(R.string.configAlertUpdate));
		
		if(force)
		{
			builder.setMessage(owner.activity.resources.getString(R.string.configAlertUpdateMessage));	
		}
		
		builder.setPositiveButton(
				owner.activity.resources.getString(R.string.configAlertUpdatePositiveBtnMsg),
				new OpenUrlClickListener(
						this,
						url));
		// The builder and force flag go to the cancel handler, which finishes the activity only
		// for a forced update.
		builder.setNegativeButton(
				owner.activity.resources.getString(R.string.dialogCancel),
				new DismissDialogClickListener(
						this,
						builder,
						force));
		builder.show();
	}
}
