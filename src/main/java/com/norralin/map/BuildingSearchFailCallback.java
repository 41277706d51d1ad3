/*
 * Turns a failed building search into an empty message on the activity's uiHandler, reached
 * through the click listener; the message is handled on the handler's own thread, whichever thread
 * reports the failure.
 */
package com.norralin.map;

class BuildingSearchFailCallback implements FailureCallback {
    final BuildingSearchClickListener listener;

    BuildingSearchFailCallback(BuildingSearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure() {
        // Message 1 is the code FloorScaleHandler turns into the not-found toast.
        listener.activity.uiHandler.sendEmptyMessage(1);
    }
}
