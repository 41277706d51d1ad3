/*
 * Click handler for AddBuildingActivity that closes loadingDialog and then calls submitMall;
 * loadingDialog must already exist when the click arrives.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class SubmitMallClickListener implements android.view.View.OnClickListener {

		final AddBuildingActivity activity;

		SubmitMallClickListener(AddBuildingActivity activity) {
			this.activity = activity;
		}
		
		/**
		 * The dialog is dismissed before submitMall runs, so it is not left on screen.
		 */
		@Override
		public void onClick(View v) {
			activity.loadingDialog.dismiss();
			activity.submitMall();
		}
		
}
