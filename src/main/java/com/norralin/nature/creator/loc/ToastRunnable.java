/*
 * Shows a short toast for a string resource; posted through runOnUiThread, so the request may come
 * from any thread.
 */
package com.norralin.nature.creator.loc;

import android.widget.Toast;

import com.prilavan.widgetx.ToastManager;

class ToastRunnable implements Runnable {
	private final int resID;

	ToastRunnable(MagneticTestActivity activity, int resID) {
		this.activity = activity;
		this.resID = resID;
	}

	@Override
	public void run() {
		ToastManager.makeText(activity.getApplicationContext(), activity.getResources().getString(resID), Toast.LENGTH_SHORT).show();
	}

	final MagneticTestActivity activity;
}
