/*
 * Passes item-list events to MagneticCollectActivity. A cancel hides the panel. A selected string
 * is stored as the centre coordinate and then shown through handler message 7.
 */
package com.norralin.nature.creator.magnetickit;

import com.norralin.nature.creator.widget.ItemSelectListener;

class CollectCallback implements ItemSelectListener {

		final MagneticCollectActivity activity;

		CollectCallback(MagneticCollectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCancel() {
			activity.hidePanel();
		}

		@Override
		public void onSelect(String s) {
			activity.centerCoordValue = s;
	        // Message 7 makes the handler copy centerCoordValue into centerCoordText on the
	        // handler's thread.
	        activity.handler.sendEmptyMessage(7);
		} 
		
	}
