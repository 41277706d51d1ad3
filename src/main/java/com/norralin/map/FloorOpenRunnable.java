/*
 * Runs after the preparing dialog's delay to open the selected floor. It picks a step length from
 * the building type and records the floor and building on the app object. It then starts
 * nextActivityClass carrying that step length, or opens the tutorial instead if it has not been
 * read, and finally dismisses the dialog.
 */
package com.norralin.map;

import android.content.Intent;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;

class FloorOpenRunnable implements Runnable {
    final FloorItemClickListener listener;
    private final VBuilding building;
    private final VFloor floor;
    private final MaterialDialog dialog;

    FloorOpenRunnable(FloorItemClickListener listener, VBuilding building, VFloor floor, MaterialDialog dialog) {
        this.listener = listener;
        this.building = building;
        this.floor = floor;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        // step length passed on depends on the building
        int stepLength = 8;
        // Types not listed keep the default of 8. For example, type 50 gives 5 and type 51 gives
        // 12.
        switch (building.buildingType) {
            case 47:
            case 52:
                stepLength = 6;
                break;
            case 50:
                stepLength = 5;
                break;
            case 51:
                stepLength = 12;
                break;
            case 56:
                stepLength = 10;
                break;
            case 60:
                stepLength = 7;
                break;
            case 63:
                stepLength = 3;
                break;
        }
        intent.putExtra("STEPLENGTH", stepLength);
        intent.setClass(listener.pagerAdapter.activity, listener.pagerAdapter.activity.nextActivityClass);

        // Floor and building are recorded before the branch, so both paths get them, but the
        // STEPLENGTH extra only reaches the next activity on the startActivity path.
        listener.pagerAdapter.activity.app.setFloor(floor.floorNumber);
        listener.pagerAdapter.activity.app.setBuilding(building);
        if (!listener.pagerAdapter.activity.isTutorialRead()) {
            listener.pagerAdapter.activity.openTutorial();
        } else {
            listener.pagerAdapter.activity.startActivity(intent);
        }
        dialog.dismiss();
    }
}
