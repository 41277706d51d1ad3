/*
 * Sets lastSelectedIndex to -1, which matches no page, so MapCallbacks.onEnterFloor recentres the
 * map on its next call.
 */
package com.norralin.map;

class ResetCurrentListener implements ResetCallback {

	final LoadingMapSourceActivity activity;

	ResetCurrentListener(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void reset() {
		activity.lastSelectedIndex = -1;
	}

}
