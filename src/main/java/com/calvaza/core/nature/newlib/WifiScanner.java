/*
 * Requests Wi-Fi scans at a fixed interval on its own thread and gets the results through
 * ScanResultReceiver, which reads results, processor, wifiManager and listener straight from this
 * object. start() holds a scan-only Wi-Fi lock, makes sure the receiver is registered and starts a
 * fresh scan thread. stop() clears the running flag, releases the lock, interrupts the thread and
 * unregisters the receiver. Results are processed on the main thread where the broadcast arrives,
 * not on the scan thread.
 */
package com.calvaza.core.nature.newlib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

@TargetApi(12)
class WifiScanner implements Runnable
{

    PositionListener listener;
    private Context context;
    private Thread scanThread;
    List results;
    WifiManager wifiManager;
    private final int scanIntervalMs;
    InterleaveDataProcessor processor;
    private ScanResultReceiver receiver;
    /**
     * Volatile because start and stop write it on the caller's thread while run reads it on the
     * scan thread.
     */
    private volatile boolean running;
    private boolean registered;
    private WifiManager.WifiLock wifiLock;

    public WifiScanner(Context context, int scanIntervalMs, int maxAccessPoints, int minLevel)
    {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        receiver = new ScanResultReceiver(this);
        // The receiver is registered as soon as this object exists; stop() unregisters it and a
        // later start() registers it again.
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        registered = true;
        // Scan-only lock; it is reference-counted by default, so start() acquires it only when it
        // is not held, and stop() releases it once.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY, "AcmeWiFiLock");
        this.scanIntervalMs = scanIntervalMs;
        // maxAccessPoints and minLevel are only passed on to the processor.
        this.processor = new InterleaveDataProcessor(maxAccessPoints, minLevel);
    }

    public void start()
    {
        this.running = true;
        if (!this.wifiLock.isHeld())
        {
            this.wifiLock.acquire();
        }
        if (!registered)
        {
            context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            registered = true;
        }

        // running was just set true, so the old thread can end only through this interrupt
        // breaking its sleep; if the interrupt lands during startScan, the next sleep throws at
        // once.
        if (scanThread != null && scanThread.isAlive())
        {
            scanThread.interrupt();
        }

        scanThread = new Thread(this);
        scanThread.start();
    }

    public void setListener(PositionListener listener)
    {
        this.listener = listener;
    }

    public void stop()
    {
        running = false;
        if (wifiLock != null)
        {
            synchronized (wifiLock)
            {
                try
                {
                    // Releasing a lock that is not held throws, and that is swallowed so stop()
                    // can run twice or before start().
                    wifiLock.release();
                }
                catch (Throwable ignore)
                {
                }
            }
        }

        // The interrupt ends the sleep at once, so the thread stops without waiting out a full
        // interval.
        if (scanThread != null && scanThread.isAlive())
        {
            scanThread.interrupt();
        }
        // unregisterReceiver throws IllegalArgumentException if the receiver is no longer
        // registered, so a second stop() leaves it alone.
        if (registered)
        {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    @Override
    public void run()
    {
        while (running)
        {
            // One scan request per interval; the results arrive later through the broadcast, not
            // from this call.
            wifiManager.startScan();
            try
            {
                TimeUnit.MILLISECONDS.sleep(scanIntervalMs);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the loop even if running is still true.
                break;
            }
        }
    }
}
