/*
 * Button handler whose onClick has an empty body, so a click runs no code in this class.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class CollectNoopClickListener implements ButtonClickListener {

    final MagneticCollectActivity activity;

    CollectNoopClickListener(MagneticCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
