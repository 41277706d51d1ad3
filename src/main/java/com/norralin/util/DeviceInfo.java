/*
 * Static helper that reads the WiFi MAC address from WifiManager's current connection info, using
 * the application context.
 */
package com.norralin.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class DeviceInfo {

    /**
     * The WiFi MAC address; Android 6 and later report 02:00:00:00:00:00 to apps.
     */
    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // Returns null when the WiFi service or its connection info is unavailable.
        return info == null ? null : info.getMacAddress();
    }
}
