/*
 * Click handler that hides the activity's floor list layout by setting it to GONE, so it takes no
 * space.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

class HideBannerClickListener implements View.OnClickListener {

    final LoadingMapSourceActivity activity;

    HideBannerClickListener(LoadingMapSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.floorListLayout.setVisibility(View.GONE);
    }
}
