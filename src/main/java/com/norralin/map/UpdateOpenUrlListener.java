/*
 * Positive button handler of the update dialog. It opens url with an ACTION_VIEW intent and then
 * finishes the owner's activity in every case, whatever finishOnCancel was.
 */
package com.norralin.map;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class UpdateOpenUrlListener implements ButtonClickListener {
    final UpdateDialogRunnable owner;
    private final String url;

    UpdateOpenUrlListener(UpdateDialogRunnable owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        owner.owner.activity.startActivity(intent);
        owner.owner.activity.finish();
    }
}
