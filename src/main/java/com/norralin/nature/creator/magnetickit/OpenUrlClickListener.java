package com.norralin.nature.creator.magnetickit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the update download link when the update dialog's confirm button is pressed.
 */
class OpenUrlClickListener implements DialogInterface.OnClickListener
{

	OpenUrlClickListener(
			UpdateDialogRunnable owner,
			String url)
	{
		super();
		this.owner = owner;
		this.url = url;
	}

	final UpdateDialogRunnable owner;
	
	private final String url;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The link opens with ACTION_VIEW in whatever app handles it. The settings screen, reached
		// via owner.owner, is then finished.
		Uri uri = Uri.parse(this.url);  
		Intent it = new Intent(Intent.ACTION_VIEW,uri);  
		owner.owner.activity.startActivity(it);
		owner.owner.activity.finish();
	}

}
