/*
 * Click handler that passes each click to the activity's applyRssiInput, which reads the entered
 * RSSI value.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class CollectClickListener implements android.view.View.OnClickListener {

		final MagneticCollectActivity activity;

		CollectClickListener(MagneticCollectActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			activity.applyRssiInput();
		}
		
}
