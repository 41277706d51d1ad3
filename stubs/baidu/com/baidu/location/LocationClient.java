// Stand-in for the Baidu location SDK, written for this project (see the README).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The fix source. start() reads the system properties baidu.location.lat and baidu.location.lng (bd09ll
 * degrees) and baidu.location.type (the fix type, default 161 = TypeNetWorkLocation) and hands one fix to
 * every registered listener on the main thread if the client is still started then (as the SDK does with a
 * scan span under 1000 ms, one fix a start). Without both coordinates no fix comes.
 */
public class LocationClient {
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is ignored here, whereas the SDK's client applies it to the fixes it delivers.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		String lat = System.getProperty("baidu.location.lat"), lng = System.getProperty("baidu.location.lng");
		if (lat == null || lng == null)
			return;
		final BDLocation fix = new BDLocation();
		fix.setLatitude(Double.parseDouble(lat));
		fix.setLongitude(Double.parseDouble(lng));
		fix.setLocType(Integer.parseInt(System.getProperty("baidu.location.type", "" + BDLocation.TypeNetWorkLocation)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(fix);
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
