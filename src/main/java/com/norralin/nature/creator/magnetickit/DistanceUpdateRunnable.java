/*
 * UI-thread task that writes one collect distance, converted to meters, into the activity's hint
 * text.
 */
package com.norralin.nature.creator.magnetickit;

class DistanceUpdateRunnable implements Runnable {

    final MagneticCollectActivity activity;

    private final float distance;

    DistanceUpdateRunnable(MagneticCollectActivity activity, float distance) {
        this.activity = activity;
        this.distance = distance;
    }

    @Override
    public void run() {
        // Dividing by the floor scale turns map units into meters, e.g. 250 map units at scale 50
        // give 5 before formatting.
        float meters = distance / activity.floor.scale;
        String distanceText = activity.formatFloat(meters);
        activity.hintText.setText("\u672c\u6b21\u91c7\u96c6:" + distanceText + "\u7c73");
    }

}
