/*
 * Runnable that shows its stored message as a short toast on the application context when run.
 */
package com.norralin.nature.creator.magnetickit;

import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;

class ToastMessageRunnable implements Runnable {
		
		private final String message;

		final MagneticCollectActivity activity;

		ToastMessageRunnable(MagneticCollectActivity a, String msg) {
			activity = a;
			message = msg;
		}

		@Override
		public void run() {
        	ToastManager.makeText(activity.getApplicationContext(),
        			message, Toast.LENGTH_SHORT).show();
			
		}
	}
