/*
 * Click handler for the dialog's negative button: it calls the caller's listener when one was
 * given, then dismisses the dialog either way.
 */
package com.prilavan.widgetx;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final MaterialDialog dialog;
    private final ButtonClickListener listener;

    NegativeClickListener(MaterialDialog dialog, ButtonClickListener listener) {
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
