package com.norralin.nature.creator.magnetickit;

import com.solvefen.util.AndroidVersion;

/**
 * Waits on a background thread for a network connection after WaitForNetworkClickListener enables
 * radios. It then hands the mall list reload to the UI thread.
 */
class NetworkWaitThread extends Thread
{
	final WaitForNetworkClickListener owner;
	
	NetworkWaitThread(final WaitForNetworkClickListener owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		// busy-waits until a network connection is available
		while (!AndroidVersion.isNetworkAvailable(owner.activity.getApplicationContext())) 
		{
		}
		// Views may only be changed on the UI thread, so the adapter work is posted there.
		owner.activity.runOnUiThread(new SetAdapterRunnable(this));
	}
}
