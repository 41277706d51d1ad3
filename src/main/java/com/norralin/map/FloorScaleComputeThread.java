/*
 * Background thread that runs the activity's uploadFloor; FloorScaleHandler starts one for each
 * message other than 1.
 */
package com.norralin.map;

class FloorScaleComputeThread extends Thread {
    final FloorScaleHandler handler;

    FloorScaleComputeThread(FloorScaleHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.uploadFloor();
    }
}
