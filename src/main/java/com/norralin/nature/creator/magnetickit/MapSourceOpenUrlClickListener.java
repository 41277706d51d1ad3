/*
 * Positive-button handler of the map-source update dialog: it keeps the update URL from
 * MapSourceUpdateDialogRunnable and, on click, hands it to the system viewer through the activity
 * held by that runnable's LoadCallback.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prilavan.widgetx.ButtonClickListener;

class MapSourceOpenUrlClickListener implements ButtonClickListener {

    /**
     * Read as parent.parent.activity, so the runnable's LoadCallback must hold the activity that
     * starts the viewer and is then finished.
     */
    final MapSourceUpdateDialogRunnable parent;
    private final String url;

    MapSourceOpenUrlClickListener(MapSourceUpdateDialogRunnable parent, String url) {
        this.parent = parent;
        this.url = url;
    }

    /**
     * Opens the URL with ACTION_VIEW, then finishes the current activity so it is not left behind
     * the viewer.
     */
    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        parent.parent.activity.startActivity(intent);
        parent.parent.activity.finish();
    }
}
