/*
 * Loop thread that asks the wifi manager to start a scan about every 1.5 seconds until running is
 * set to false.
 */
package com.norralin.nature.creator.magnetickit;

class ScanThread extends Thread {

	final MagneticCollectActivity activity;
	
    /**
     * The field is volatile so a false written by another thread is seen by the loop.
     */
    volatile boolean running = true;
	
	ScanThread(MagneticCollectActivity a) {
		activity = a;
	}
	
	@Override
    public void run() {
        while (running) {
        	activity.wifiManager.startScan();
        	try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
	}
	
}
