/*
 * Runnable that looks up a string resource through the activity's resources when run. It shows the
 * string as a toast with the duration given at construction.
 */
package com.norralin.nature.creator.magnetickit;

import com.prilavan.widgetx.ToastManager;

class ToastResourceDurationRunnable implements Runnable {
		
		private final int resId;
		private final int duration;

		final MagneticCollectActivity activity;

		ToastResourceDurationRunnable(MagneticCollectActivity a, int id, int len) {
			activity = a;
			resId = id;
			duration = len;
		}

		@Override
		public void run() {
        	ToastManager.makeText(activity.getApplicationContext(),
                    activity.res.getString(resId), duration).show();
			
		}
	}
