/*
 * Reload button handler that turns on Wi-Fi and mobile data, then starts a ReloadThread that waits
 * for a network and reloads the mall list on the UI thread.
 */
package com.norralin.map;

import android.view.View;

import com.solvefen.util.AndroidVersion;
import com.prilavan.widgetx.ButtonClickListener;

class ReloadClickListener implements ButtonClickListener {

	final LoadingMapSourceActivity activity;

	ReloadClickListener(LoadingMapSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AndroidVersion.enableWifi(activity.getApplicationContext());
		AndroidVersion.enableMobileData(activity.getApplicationContext());

		new ReloadThread(this).start();
	}

}
