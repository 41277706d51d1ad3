package com.norralin.nature.creator.magnetickit;

import com.solvefen.UpdateCallback;

/**
 * Receives the result of an update check for the settings screen.
 */
class UpdateCheckCallback implements UpdateCallback
{

	UpdateCheckCallback(ConfigActivity activity)
	{
		this.activity = activity;
	}

	final ConfigActivity activity;
	
	@Override
	public void onUpdateAvailable(boolean force,int newVersionCode,
			String newVersionName,String lastModified, String downloadUrl)
	{
		// The dialog is built on the UI thread because this callback may arrive on another thread.
		// Only force and downloadUrl are passed on.
		activity.runOnUiThread(new UpdateDialogRunnable(
				this,
				force,
				downloadUrl));
	}
	
	/**
	 * Errors and up-to-date results show nothing.
	 */
	@Override
	public void onError()
	{
	}
	
	@Override
	public void onNoUpdate()
	{
	}
}
