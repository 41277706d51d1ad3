/*
 * On a long press, fills the info panel with the building id and minRssi and shows it.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class InfoPanelLongClickListener implements android.view.View.OnLongClickListener {

		final MagneticCollectActivity activity;

		InfoPanelLongClickListener(MagneticCollectActivity a) {
			activity = a;
		}
		
		/**
		 * Shows the building id and the current minRssi in the info panel; returning true consumes
		 * the long press.
		 */
		@Override
		public boolean onLongClick(View v) {
			// buildingType and the static minRssi are turned into text by concatenation, and both
			// texts are set before the panel becomes visible.
			String buildId = activity.building.buildingType + "";
			activity.buildingIdText.setText(buildId);
			activity.rssiText.setText(MagneticCollectActivity.minRssi + "");
			activity.infoPanel.setVisibility(View.VISIBLE);
			return true;
		}
		
	}
