/*
 * Handles each scan-results broadcast for its WifiScanner. It stores the latest results on the
 * scanner. When there is at least one result and a listener is set, the scanner's processor turns
 * the results into bytes, and these go to the listener with the result count.
 */
package com.calvaza.core.nature.newlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScanResultReceiver extends BroadcastReceiver
{
    final WifiScanner owner;

    ScanResultReceiver(WifiScanner owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The stored list is replaced even when it is empty or null.
        owner.results = owner.wifiManager.getScanResults();
        if ((owner.results != null) && (owner.results.size() > 0) && (owner.listener != null)) {
            byte[] data = this.owner.processor.processScanResult(owner.results);
            this.owner.listener.onPositionData(data, this.owner.results.size());
        }
    }
}
