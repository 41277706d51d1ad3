package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class EmptyDialogListener implements ButtonClickListener {

		final MagneticCollectActivity activity;

		EmptyDialogListener(MagneticCollectActivity a) {
			activity = a;
		}
		
		@Override
		public void onClick(View v) {
			
		}

	}
