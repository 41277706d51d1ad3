/*
 * Runnable that looks up a string resource by id when run and shows it as a short toast on the
 * application context.
 */
package com.norralin.nature.creator.magnetickit;

import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;

class ToastResourceRunnable implements Runnable {
		
		private final int resId;

		final MagneticCollectActivity activity;

		ToastResourceRunnable(MagneticCollectActivity a, int id) {
			activity = a;
			resId = id;
		}

		@Override
		public void run() {
        	ToastManager.makeText(activity.getApplicationContext(),
                    activity.res.getString(resId), Toast.LENGTH_SHORT).show();
			
		}
	}
