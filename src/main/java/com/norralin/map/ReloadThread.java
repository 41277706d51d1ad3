/*
 * Worker thread that checks network availability again and again until a network is available,
 * then posts ReloadRunnable to the UI thread.
 */
package com.norralin.map;

import com.solvefen.util.AndroidVersion;

class ReloadThread extends Thread {

	final ReloadClickListener listener;

	ReloadThread(ReloadClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		while (true) {
			if (AndroidVersion.isNetworkAvailable(listener.activity.getApplicationContext())) {
				break;
			}
		}

		listener.activity.runOnUiThread(new ReloadRunnable(this));
	}

}
