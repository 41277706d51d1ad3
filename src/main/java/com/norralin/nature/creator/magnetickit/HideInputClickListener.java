/*
 * Closes the info panel on click. If the RSSI editor is still visible, its value is applied first
 * so typed input is not lost.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class HideInputClickListener implements android.view.View.OnClickListener {

		final MagneticCollectActivity activity;

		HideInputClickListener(MagneticCollectActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			if (activity.rssiEdit.getVisibility() == View.VISIBLE) {
				activity.applyRssiInput();
			}
			activity.infoPanel.setVisibility(View.GONE);
		}
		
}
