package com.norralin.map;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

/**
 * Positive button of the less-precise warning. It starts computing even though the overlook is
 * nonzero.
 */
class AdjustFloorSaveConfirmListener implements ButtonClickListener {
    final AdjustFloorMenuItemListener menuItemListener;

    AdjustFloorSaveConfirmListener(AdjustFloorMenuItemListener menuItemListener) {
        this.menuItemListener = menuItemListener;
    }

    @Override
    public void onClick(View v) {
        menuItemListener.activity.startComputing();
    }
}
