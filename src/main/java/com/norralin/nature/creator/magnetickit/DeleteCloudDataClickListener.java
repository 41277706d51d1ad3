/*
 * Starts a new LocationThread, passing this listener, each time the button is clicked.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class DeleteCloudDataClickListener implements ButtonClickListener {

		/**
		 * Quick repeated clicks start several threads, each with this same listener.
		 */
		final MagneticCollectActivity activity;

		DeleteCloudDataClickListener(MagneticCollectActivity a) {
			activity = a;
		}
		
		/**
		 * Each click starts a new thread, so deleteCloudData never runs on the click callback.
		 */
		@Override
		public void onClick(View v) {
            (new LocationThread(this)).start();
		}

	}
