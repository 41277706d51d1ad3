/*
 * Negative button of the low-precision warning dialog. It only dismisses that dialog, so no
 * computation starts. The owner reference is stored but not read here.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;
import com.prilavan.widgetx.MaterialDialog;

class AdjustFloorCancelListener implements
        ButtonClickListener {
    final AdjustFloorMenuClickListener owner;

    private final MaterialDialog dialog;

    AdjustFloorCancelListener(
            AdjustFloorMenuClickListener owner,
            MaterialDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
