package com.norralin.nature.creator.loc;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns true for every event, so touches on the walk-hint overlay never reach the views beneath
 * it.
 */
class TouchBlocker implements View.OnTouchListener {
	
	final MagneticTestActivity activity;

	TouchBlocker(MagneticTestActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
