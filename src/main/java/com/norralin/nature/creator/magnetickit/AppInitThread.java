/*
 * Runs the application's initSdk call on a separate thread, so the thread that starts it is not
 * blocked.
 */
package com.norralin.nature.creator.magnetickit;

class AppInitThread extends Thread {

		final MagneticKitApplication application;

		AppInitThread(MagneticKitApplication application) {
			this.application = application;
		}
		
		@Override
		public void run() {
		    application.initSdk();
		}
	    
	}
