/*
 * Action whose perform method posts message 64, so the collect activity redraws its map on the
 * handler's thread.
 */
package com.norralin.nature.creator.magnetickit;

import com.norralin.nature.creator.widget.Action;

class MagneticRefreshCallback extends Action {

		final MagneticCollectActivity activity;

		MagneticRefreshCallback(MagneticCollectActivity a) {
			activity = a;
		}

		@Override
		public void perform() {
			activity.handler.sendEmptyMessage(64);
		}
		
}
