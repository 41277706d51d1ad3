/*
 * Cancel button of the delete-line dialog: it deletes nothing and only sends message 64 to the
 * activity's handler, reached through the owning adapter.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class DeleteLineCancelListener implements ButtonClickListener {

    final MagneticLineAdapter owner;

    DeleteLineCancelListener(MagneticLineAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.handler.sendEmptyMessage(64);
    }
}
