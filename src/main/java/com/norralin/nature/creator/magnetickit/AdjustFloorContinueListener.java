/*
 * Positive button of the low-precision warning dialog: it starts the floor computation on
 * AdjustFloorScaleActivity, reached through the owning menu listener, with the offset as it
 * stands.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class AdjustFloorContinueListener implements
        ButtonClickListener {
    final AdjustFloorMenuClickListener owner;

    AdjustFloorContinueListener(
            AdjustFloorMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.startComputing();
    }

}
