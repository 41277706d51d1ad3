/*
 * Connects the start button to the activity's floor list. The listener keeps no state of its own
 * and forwards every click.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class CollectStartClickListener implements android.view.View.OnClickListener {

		final MagneticCollectActivity activity;

		CollectStartClickListener(MagneticCollectActivity activity) {
			this.activity = activity;
		}

		/**
		 * Start button; all work is left to floorList.switchLeft().
		 */
		@Override
		public void onClick(View v) {
			activity.floorList.switchLeft();
		}
		
	}
