/*
 * Floor list click handler. Until a floor image check passes, a click runs the check first, and on
 * failure it shows a loading dialog, stores the clicked position and starts the image download
 * instead of switching floors. Once the check has passed, a click stops a running collect or drops
 * drawn points and loads the clicked floor.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;
import android.widget.AdapterView;

import com.prilavan.widgetx.MaterialDialog;
import com.norralin.nature.R;

class LineItemClickListener implements AdapterView.OnItemClickListener {

    final MagneticCollectActivity activity;

    LineItemClickListener(MagneticCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long index) {
        if (!activity.uploading) {
            // uploading records a passed check, so later clicks skip the check and switch floors
            // directly.
            activity.uploading = activity.checkFloorImages(activity.building);
            if (!activity.uploading) {
                // The loading dialog is created only once and then reused.
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new MaterialDialog(activity);
                }
                activity.loadingDialog.showMessage(activity.res.getString(R.string.loadingMapSrcDataLoading));
                activity.loadingDialog.show();
                activity.loadingDialog.setCancelable(false);
                // The clicked position is kept in uploadIndex because this click returns without
                // loading any floor.
                activity.uploadIndex = position;
                activity.downloadFloorImages();
                return;
            } else {
                activity.uploading = true;
            }
        }
        // A running collect is stopped through toggleCollect, while an idle screen only loses its
        // drawn points.
        if (activity.collecting) {
            activity.toggleCollect();
        } else {
            activity.clearPoints();
        }
        activity.currentFloor = activity.building.getFloorKey(position);
        activity.loadFloor();
    }
}
