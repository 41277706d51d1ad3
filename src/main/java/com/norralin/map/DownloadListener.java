/*
 * Update checker callback: when a newer version exists, it posts UpdateDialogRunnable to the UI
 * thread with the importance flag and the download URL. No-update and error results are ignored.
 */
package com.norralin.map;

import com.solvefen.UpdateCallback;

class DownloadListener implements UpdateCallback {

	final LoadingMapSourceActivity activity;

	DownloadListener(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateAvailable(final boolean important, int newVersion, String from, String newLog, final String url) {
		activity.runOnUiThread(new UpdateDialogRunnable(this, important, url));
	}

	@Override
	public void onNoUpdate() {

	}

	@Override
	public void onError() {

	}

}
