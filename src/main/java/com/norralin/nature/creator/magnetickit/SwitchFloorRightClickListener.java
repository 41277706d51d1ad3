/*
 * Forwards a click to floorList.switchRight on MagneticCollectActivity; floorList must be set
 * before the first click, or the call meets a null reference.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class SwitchFloorRightClickListener implements android.view.View.OnClickListener {

		final MagneticCollectActivity activity;

		SwitchFloorRightClickListener(MagneticCollectActivity a) {
			activity = a;
		}
		
		/**
		 * Right arrow of the floor strip; all work is left to floorList.switchRight().
		 */
		@Override
		public void onClick(View v) {
			activity.floorList.switchRight();
		}
		
	}
