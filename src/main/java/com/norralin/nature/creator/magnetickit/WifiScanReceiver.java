/*
 * On each broadcast, takes the wifi manager's scan results while holding scanLock, but only if
 * sessionOpen is true. It filters out weak entries and posts message 123 so the handler builds a
 * scan record from them.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiScanReceiver extends BroadcastReceiver {

		final MagneticCollectActivity activity;

		WifiScanReceiver(MagneticCollectActivity a) {
			activity = a;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The lock keeps scanResults from being replaced while other code holding scanLock is
			// using it.
			activity.scanLock.lock();
			if (activity.sessionOpen) {
				activity.scanResults = activity.wifiManager.getScanResults();
		        activity.filterWeakScans(activity.scanResults);
		        activity.handler.sendEmptyMessage(123);
			}
			activity.scanLock.unlock();
		}
		
	}
