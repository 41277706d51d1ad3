package com.norralin.nature.creator.magnetickit;

class LocationThread extends Thread{
            
		final DeleteCloudDataClickListener thread;

		LocationThread(DeleteCloudDataClickListener a) {
			thread = a;
		}
		
        /**
         * The refresh is requested only after deleteCloudData returns.
         */
        @Override
        public void run(){
        	
            thread.activity.deleteCloudData();
        	
            thread.activity.handler.sendEmptyMessage(64);
        }
    }
