package com.norralin.map;

import com.solvefen.util.AndroidVersion;

class ReloadThread extends Thread {

	final ReloadClickListener listener;

	ReloadThread(ReloadClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Polls without pause until connected, then posts the reload to the UI thread.
		while (true) {
			boolean status = AndroidVersion.isNetworkAvailable(listener.activity.getApplicationContext());
			if (status) {
				break;
			}
		}

		listener.activity.runOnUiThread(new ReloadRunnable(this));
	}

}
