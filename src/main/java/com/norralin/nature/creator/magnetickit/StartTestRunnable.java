/*
 * Starts the next activity for the current building and floor, passing a step length chosen by
 * building type as the STEPLENGTH extra. The floor number and building are stored on the app
 * object first, and MagneticTestActivity replaces the target when popupOrange is set. The given
 * dialog is dismissed at the end.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Intent;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.creator.loc.MagneticTestActivity;

class StartTestRunnable implements Runnable {

    private final MaterialDialog dialog;
    final LoadingMapSourceActivity activity;

    StartTestRunnable(LoadingMapSourceActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Intent stepLengthIntent = new Intent();
        // Default for any building type not listed below. For example, type 56 gives 10, while an
        // unlisted type keeps 8.
        int stepLength = 8;
        // step length depends on the building type code
        switch (activity.currentBuilding.buildingType) {
            case 47:
            case 52:
                stepLength = 6;
                break;
            case 60:
                stepLength = 7;
                break;
            case 56:
                stepLength = 10;
                break;
            case 50:
                stepLength = 5;
                break;
            case 51:
                stepLength = 12;
                break;
            case 63:
                stepLength = 3;
                break;
        }
        stepLengthIntent.putExtra("STEPLENGTH", stepLength);
        stepLengthIntent.setClass(activity, activity.nextActivity);

        activity.app.setFloor(activity.currentFloor.floorNumber);
        activity.app.setBuilding(activity.currentBuilding);

        // The first run only marks the tutorial as read and starts nothing. The dialog is
        // dismissed either way.
        if (!activity.isTutorialRead()) {
            activity.markTutorialRead();
        } else {
            if (LoadingMapSourceActivity.popupOrange) {
                stepLengthIntent.setClass(activity, MagneticTestActivity.class);
            }
            activity.startActivity(stepLengthIntent);
        }
        dialog.dismiss();
    }
}
