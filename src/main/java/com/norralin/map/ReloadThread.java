package com.norralin.map;

import com.common.system.AndroidVersion;

class ReloadThread extends Thread {

	final ReloadClickListener listener;

	ReloadThread(ReloadClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Polls without pause until connected, then posts the reload to the UI thread.
		while (true) {
			boolean status = AndroidVersion.isConnected(listener.activity.getApplicationContext());
			if (status) {
				break;
			}
		}

		listener.activity.runOnUiThread(new ReloadRunnable(this));
	}

}
