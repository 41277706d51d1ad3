/*
 * Handles the cancel button of the update dialog built by UpdateDialogRunnable. It can also close
 * the settings screen.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener
{

	DismissDialogClickListener(
			UpdateDialogRunnable owner,
			AlertDialog.Builder builder,
			boolean finishOnClose)
	{
		super();
		this.owner = owner;
		this.builder = builder;
		this.finishOnClose = finishOnClose;
	}

	/**
	 * Reaches the ConfigActivity through owner.owner, the UpdateCheckCallback.
	 */
	final UpdateDialogRunnable owner;
	
	private final AlertDialog.Builder builder;
	private final boolean finishOnClose;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		builder.create().dismiss();
		// finishOnClose carries the update's force flag. A forced update therefore leaves the
		// screen when cancelled.
		if(finishOnClose)
		{
			owner.owner.activity.finish();
		}
	}

}
