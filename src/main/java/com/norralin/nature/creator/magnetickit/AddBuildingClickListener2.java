package com.norralin.nature.creator.magnetickit;

import android.view.View;

class AddBuildingClickListener2 implements android.view.View.OnClickListener {

		final AddBuildingActivity activity;

		AddBuildingClickListener2(AddBuildingActivity a) {
			activity = a;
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
