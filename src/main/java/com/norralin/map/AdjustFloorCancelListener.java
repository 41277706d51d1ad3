/*
 * Dismisses a dialog when its negative button is clicked. The stored menu listener is kept
 * alongside the dialog, but onClick uses only the dialog.
 */
package com.norralin.map;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;
import com.prilavan.widgetx.MaterialDialog;

class AdjustFloorCancelListener implements ButtonClickListener{
    final AdjustFloorMenuItemListener menuItemListener;
    private final MaterialDialog dialog;

    AdjustFloorCancelListener(AdjustFloorMenuItemListener menuItemListener, MaterialDialog dialog) {
        this.menuItemListener = menuItemListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only closes the warning. startComputing is not called, so the activity stays as it was
        // before the menu click.
        dialog.dismiss();

    }

}
