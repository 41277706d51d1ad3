/*
 * Timer-thread task that only posts an empty message, so the frame change runs on the handler's
 * thread.
 */
package com.norralin.nature.creator.loc;

import java.util.TimerTask;

class AnimTask extends TimerTask {

	final MagneticTestActivity activity;

	AnimTask(MagneticTestActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.animHandler.sendEmptyMessage(1);
	}
}
