package com.norralin.nature.creator.magnetickit;

import android.view.View;

class StopClickListener implements android.view.View.OnClickListener {

		final MagneticCollectActivity activity;

		StopClickListener(MagneticCollectActivity a) {
			activity = a;
		}
		
		/**
		 * Stop button; all work is left to floorList.switchRight().
		 */
		@Override
		public void onClick(View paramView) {
			activity.floorList.switchRight();
		}
		
	}
