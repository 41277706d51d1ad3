/*
 * Touch listener that returns true for every event, marking it consumed. This stops the attached
 * view's own touch handling from receiving it.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements android.view.View.OnTouchListener {

		final MagneticCollectActivity activity;

		TouchBlockListener(MagneticCollectActivity a) {
			activity = a;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
		
	}
