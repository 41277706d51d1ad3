/*
 * Dialog button handler that dismisses the MaterialDialog given at construction. It is created for
 * a LogOffMenuListener and does nothing else on click.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;
import com.prilavan.widgetx.MaterialDialog;

class DialogDismissListener implements ButtonClickListener {

    private final MaterialDialog dialog;
    final LogOffMenuListener owner;

    DialogDismissListener(LogOffMenuListener owner, MaterialDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
