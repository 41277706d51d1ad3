/*
 * Background thread that runs the activity's deleteCloudData through the listener. It then posts
 * message 64 so the map redraws on the handler's thread.
 */
package com.norralin.nature.creator.magnetickit;

class LocationThread extends Thread{
            
		final DeleteCloudDataClickListener listener;

		LocationThread(DeleteCloudDataClickListener listener) {
			this.listener = listener;
		}
		
        @Override
        public void run(){
        	
            listener.activity.deleteCloudData();
        	
            listener.activity.handler.sendEmptyMessage(64);
        }
    }
