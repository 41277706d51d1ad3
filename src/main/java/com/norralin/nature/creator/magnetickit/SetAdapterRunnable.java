package com.norralin.nature.creator.magnetickit;

/**
 * Reloads the mall list and gives the pager a fresh adapter, run on the UI thread once a network
 * is back.
 */
class SetAdapterRunnable implements Runnable
{
	
	SetAdapterRunnable(NetworkWaitThread owner)
	{
		this.owner = owner;
	}

	final NetworkWaitThread owner;
	
	@Override
	public void run()
	{
		// The list is loaded before the adapter is created, so the adapter is built after the
		// reload.
		owner.owner.activity.loadMallList(null);
		owner.owner.activity.mallPagerAdapter = new BuildingPagerAdapter(owner.owner.activity);
		owner.owner.activity.viewPager.setAdapter(owner.owner.activity.mallPagerAdapter);
	}
}
