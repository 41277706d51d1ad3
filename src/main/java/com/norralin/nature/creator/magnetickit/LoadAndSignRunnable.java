package com.norralin.nature.creator.magnetickit;

/**
 * Starts a login on the login screen when run, typically posted to a thread or handler.
 */
class LoadAndSignRunnable implements Runnable
{

	LoadAndSignRunnable(LoadAndSignActivity activity)
	{
		this.activity = activity;
	}

	final LoadAndSignActivity activity;
	
	@Override
	public void run()
	{
		this.activity.login();
	}
}
