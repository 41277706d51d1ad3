/*
 * Click handler for the dialog's positive button: it calls the caller's listener when one was
 * given, then dismisses the dialog either way.
 */
package com.prilavan.widgetx;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final MaterialDialog dialog;
    private final ButtonClickListener listener;

    PositiveClickListener(MaterialDialog dialog, ButtonClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {
        if(listener!=null)
            listener.onClick(v);
        dialog.dialog.dismiss();
    }
}
