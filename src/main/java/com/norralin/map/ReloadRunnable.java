/*
 * UI-thread step of a reload: it requests the mall list with no list view, then gives the pager a
 * new BuildingPagerAdapter.
 */
package com.norralin.map;

class ReloadRunnable implements Runnable {

	final ReloadThread thread;

	ReloadRunnable(ReloadThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		LoadingMapSourceActivity.loadMallList(thread.listener.activity, null);

		thread.listener.activity.pagerAdapter = new BuildingPagerAdapter(thread.listener.activity);
		thread.listener.activity.mallPager.setAdapter(thread.listener.activity.pagerAdapter);
	}

}
