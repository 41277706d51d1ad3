package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.solvefen.util.AndroidVersion;
import com.prilavan.widgetx.ButtonClickListener;

/**
 * Turns on Wi-Fi and mobile data on a button click. It then starts a NetworkWaitThread that
 * reloads the mall list once a connection exists.
 */
class WaitForNetworkClickListener implements ButtonClickListener
{
	WaitForNetworkClickListener(LoadingMapSourceActivity activity)
	{
		super();
		this.activity = activity;
	}

	final LoadingMapSourceActivity activity;
	
	@Override
	public void onClick(View view)
	{
		AndroidVersion.enableWifi(activity.getApplicationContext());
		AndroidVersion.enableMobileData(activity.getApplicationContext());
		// Each click starts a separate waiting thread.
		NetworkWaitThread networkWaitThread = new NetworkWaitThread(this);
		networkWaitThread.start();
	}

}
