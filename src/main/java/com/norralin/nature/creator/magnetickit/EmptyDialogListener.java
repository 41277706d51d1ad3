/*
 * Dialog button listener with an empty onClick, so pressing that button runs no activity code.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class EmptyDialogListener implements ButtonClickListener {

		final MagneticCollectActivity activity;

		EmptyDialogListener(MagneticCollectActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			
		}

	}
