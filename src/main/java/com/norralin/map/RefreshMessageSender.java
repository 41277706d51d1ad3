/*
 * Refresh callback that posts message 1333 to the activity's handler, which MainHandler handles by
 * selecting the nearest mall.
 */
package com.norralin.map;

class RefreshMessageSender implements RefreshCallback {

	final LoadingMapSourceActivity activity;

	RefreshMessageSender(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void refresh() {
		activity.handler.sendEmptyMessage(1333);
	}

}
