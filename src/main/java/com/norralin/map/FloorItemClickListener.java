/*
 * Handles a tap on a floor in the current building's list. If the floor image is already stored,
 * it loads the floor, shows a non-cancelable preparing dialog and opens the floor through
 * FloorOpenRunnable one second later. Otherwise it starts downloading the image and leaves the
 * next step to MapDownloadCallback.
 */
package com.norralin.map;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.building.VBuilding;
import com.norralin.building.VFloor;
import com.norralin.nature.R;

class FloorItemClickListener implements AdapterView.OnItemClickListener {
    final BuildingPagerAdapter pagerAdapter;

    FloorItemClickListener(BuildingPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        pagerAdapter.activity.updateCalibrationMode();
        pagerAdapter.activity.keepState = false;
        // The building comes from the pager's current page, and the tapped position indexes that
        // building's floors.
        final VBuilding building = pagerAdapter.activity.buildings.get(pagerAdapter.activity.mallPager.getCurrentItem());
        final VFloor floor = building.getFloor(position);
        if (pagerAdapter.activity.storage.fileExists("images/", floor.title, ".png")) {
            floor.loadImage(floor.jsonData);
            final MaterialDialog dialog = new MaterialDialog(pagerAdapter.activity);
            dialog.showMessage(pagerAdapter.activity.resources.getString(R.string.loadingMapSrcPrepareData));
            dialog.setCancelable(false);
            dialog.show();
            dialog.setCancelable(false);
            // The 1000 ms delay is posted to a Handler on the clicking thread. FloorOpenRunnable
            // dismisses this dialog when it runs.
            new Handler().postDelayed(new FloorOpenRunnable(this, building, floor, dialog), 1000);
        } else {
            pagerAdapter.activity.loadingDialog.showMessage(pagerAdapter.activity.resources.getString(R.string.loadingMapSrcMapDownloading));
            pagerAdapter.activity.loadingDialog.show();
            // This is the activity's shared loadingDialog, which MapDownloadReadyRunnable
            // dismisses once the download completes.
            pagerAdapter.activity.loadingDialog.setCancelable(false);
            // The image is downloaded from floor.subtitle into images/ as toHexName(title) +
            // ".png".
            pagerAdapter.activity.requestQueue.downloadFile(floor.subtitle, new MapDownloadCallback(this, floor, building), pagerAdapter.activity.storage.getBasePath() + "images/", pagerAdapter.activity.storage.toHexName(floor.title) + ".png");
        }
    }
}
